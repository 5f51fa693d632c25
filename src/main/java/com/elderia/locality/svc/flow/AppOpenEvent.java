/*
 * Holds process details (name, numeric id, version, image id) in a mutable bean whose setters
 * return the same instance, so a record can be filled in one chained expression such as new
 * AppOpenEvent().setProcessName(n).setProcessId(7).
 */
package com.elderia.locality.svc.flow;

import java.text.MessageFormat;

public class AppOpenEvent {

  private String processName;
  private long processId;
  private String version;
  private String imageId;

  public String getProcessName() {
    return this.processName;
  }

  public AppOpenEvent setProcessName(String processName) {
    this.processName = processName;
    return this;
  }

  public long getProcessId() {
    return this.processId;
  }

  public AppOpenEvent setProcessId(long processId) {
    this.processId = processId;
    return this;
  }

  public String getVersion() {
    return this.version;
  }

  public AppOpenEvent setVersion(String version) {
    this.version = version;
    return this;
  }

  public String getImageId() {
    return this.imageId;
  }

  public AppOpenEvent setImageId(String imageId) {
    this.imageId = imageId;
    return this;
  }

  @Override
  public String toString() {
    // imageId is not printed, and MessageFormat formats the long processId with the default
    // locale's number grouping, so 12345 may appear as "12,345".
    return MessageFormat.format(
        "Process name {0}, processId {1}, version {2}",
            this.getProcessName(),
            this.getProcessId(),
            this.getVersion()
    );
  }
}

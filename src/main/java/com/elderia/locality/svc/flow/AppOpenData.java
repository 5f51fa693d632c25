/*
 * Holds a process name, process id, version and image id, each set through a setter that returns
 * this instance so calls can chain; unset fields stay null or 0.
 */
package com.elderia.locality.svc.flow;

import java.io.Serializable;
import java.text.MessageFormat;

import lombok.Getter;

public class AppOpenData implements Serializable {
    @Getter private String processName;
    @Getter private long processId;
    @Getter private String version;
    @Getter private String imageId;

    public AppOpenData setProcessName(final String processName) {
        this.processName = processName;
        return this;
    }

    public AppOpenData setProcessId(final long processId) {
        this.processId = processId;
        return this;
    }

    public AppOpenData setVersion(final String version) {
        this.version = version;
        return this;
    }

    public AppOpenData setImageId(final String imageId) {
        this.imageId = imageId;
        return this;
    }

    @Override
    public String toString() {
        // imageId is left out of the text, and MessageFormat formats processId with the locale's
        // grouping, so 12345 prints as "12,345" in an English locale.
        return MessageFormat.format("Process name {0}, processId {1}, version {2}", getProcessName(), getProcessId(), getVersion());
    }
}

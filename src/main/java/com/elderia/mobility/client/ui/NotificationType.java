package com.elderia.mobility.client.ui;

/**
 * Identifiers of the notifications posted to the user.
 */
public class NotificationType {
  /** Default notification type used for most user messages */
  public static final int DEFAULT = 1;

  /** Notification type used for background connection messages */
  public static final int CONNECTING = 2;

  /** Notification type used for server messages showing it is unreachable */
  public static final int UNREACHABLE = 3;

  /** Notification type used for sending periodic update reports messages */
  public static final int PROGRESS_REPORT = 4;

  /** Notification type used for capturing logs */
  public static final int CAPTURING_LOGS = 5;
}

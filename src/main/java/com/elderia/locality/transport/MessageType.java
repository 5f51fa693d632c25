/*
 * Lists message kinds as plain constants with no behaviour attached.
 */
package com.elderia.locality.transport;

public enum MessageType {
    Unknown,
    CAS,
    CAR,
    events
}

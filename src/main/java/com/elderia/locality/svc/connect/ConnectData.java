/*
 * Holds one vip string, set through a setter that returns this instance so calls can chain;
 * toString prints "Vip" and the value, or "null" if unset.
 */
package com.elderia.locality.svc.connect;

import java.io.Serializable;
import java.text.MessageFormat;

import lombok.Getter;

public class ConnectData implements Serializable {
    @Getter private String vip;

    public ConnectData setVip(final String vip) {
        this.vip = vip;
        return this;
    }

    @Override
    public String toString() {
        return MessageFormat.format("Vip {0}", vip);
    }
}

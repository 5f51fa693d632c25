/*
 * Holds one interface POP string, set through a setter that returns this instance so calls can
 * chain; toString prints "Interface POP" and the value, or "null" if unset.
 */
package com.elderia.locality.svc.connect;

import java.io.Serializable;
import java.text.MessageFormat;

import lombok.Getter;

public class RoamData implements Serializable {
    @Getter private String ifacePop;

    public RoamData setIfacePop(final String ifacePop) {
        this.ifacePop = ifacePop;
        return this;
    }

    @Override
    public String toString() {
        return MessageFormat.format("Interface POP {0}", ifacePop);
    }
}

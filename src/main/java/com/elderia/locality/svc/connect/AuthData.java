/*
 * Holds one authentication id, set through a setter that returns this instance so calls can chain;
 * toString prints "auth id" and the value, or "null" if unset.
 */
package com.elderia.locality.svc.connect;

import java.io.Serializable;
import java.text.MessageFormat;

import lombok.Getter;

public class AuthData implements Serializable {
    @Getter private String authId;

    public AuthData setAuthId(final String authId) {
        this.authId = authId;
        return this;
    }

    @Override
    public String toString() {
        return MessageFormat.format("auth id {0}", authId);
    }
}

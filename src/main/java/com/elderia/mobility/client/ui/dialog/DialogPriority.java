/*
 * Ranks dialogs by declaration order, FAILOVER lowest and VPN highest; greaterOrEqual treats null
 * as outranked.
 */
package com.elderia.mobility.client.ui.dialog;

public enum DialogPriority {
    FAILOVER,
    PROBLEM,
    DIAGNOSTICS,
    PROMPT,
    VPN;

    public boolean greaterOrEqual(DialogPriority priority) {
        return (priority == null) || (this.ordinal() >= priority.ordinal());
    }
}

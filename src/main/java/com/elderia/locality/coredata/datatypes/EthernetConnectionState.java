/*
 * Gives each Ethernet connection state its rendered text, with UNKNOWN rendering as null.
 */
package com.elderia.locality.coredata.datatypes;

public enum EthernetConnectionState implements RenderableEnum {

    UNKNOWN(null),
    CONNECTED("Connected"),
    DISCONNECTED("Disconnected");

    private EthernetConnectionState(String renderedForm) {
        this.renderedForm = renderedForm;
    }

    @Override
    public String getRenderedForm() {
        return renderedForm;
    }

    private final String renderedForm;
}

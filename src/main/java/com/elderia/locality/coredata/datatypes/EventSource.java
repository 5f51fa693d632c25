/*
 * Gives each event source its rendered text, mostly lower-case, with API kept upper-case.
 */
package com.elderia.locality.coredata.datatypes;

public enum EventSource implements RenderableEnum {

    SCHEDULED("scheduled"),
    BUTTON("button"),
    API("API"),
    POLICY("policy");

    private EventSource(String renderedForm) {
        this.renderedForm = renderedForm;
    }

    @Override
    public String getRenderedForm() {
        return renderedForm;
    }

    private final String renderedForm;

}

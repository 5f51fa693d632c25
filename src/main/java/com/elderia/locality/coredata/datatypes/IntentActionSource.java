/*
 * Lists where an intent action came from, and each constant holds the text that getRenderedForm
 * returns.
 */
package com.elderia.locality.coredata.datatypes;

public enum IntentActionSource implements RenderableEnum {

  SCHEDULED("scheduled"),
  BUTTON("button"),
  API("API"),
  POLICY("policy");

  private String renderedForm;

  private IntentActionSource(String renderedForm) {
    this.renderedForm = renderedForm;
  }

  @Override
  public String getRenderedForm() {
    return renderedForm;
  }

}

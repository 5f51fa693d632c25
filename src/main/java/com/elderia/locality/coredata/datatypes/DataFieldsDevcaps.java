/*
 * Gives typed get and set access to a NAC level (Long) and a NAC rule set (String), stored under
 * the two key constants through the base class's field storage. Setters return this, so calls can
 * be chained.
 */
package com.elderia.locality.coredata.datatypes;

public class DataFieldsDevcaps extends BaseDataFields {
  public static final String DEVCAPS_NAC_LEVEL = "nacLevel";
  public static final String DEVCAPS_NAC_RULESET = "nacRuleSet";

  /**
   * Casts the result of putImpl back to this subtype.
   */
  private DataFieldsDevcaps put(final String fieldName, final Object value) {
    return (DataFieldsDevcaps) putImpl(fieldName, value);
  }


  public Long getNacLevel() {
    return getLongValue(DEVCAPS_NAC_LEVEL);
  }

  public DataFieldsDevcaps setNacLevel(final Long nacLevel) {
    put(DEVCAPS_NAC_LEVEL, nacLevel);
    return this;
  }



  public String getNacRuleset() {
    return getStringValue(DEVCAPS_NAC_RULESET);
  }

  public DataFieldsDevcaps setNacRuleset(final String nacRuleset) {
    put(DEVCAPS_NAC_RULESET, nacRuleset);
    return this;
  }


}

/*
 * Holds a rule set string under the "RuleSet" key of the inherited data map.
 */
package com.elderia.locality.coredata.datatypes;

public class DataFieldsRuleset extends BaseDataFields {

    /**
     * The field name of the rule set in this message.
     */
    public static final String RULESET = "RuleSet";

    private DataFieldsRuleset put(String key, Object value) {
        return (DataFieldsRuleset) super.putImpl(key, value);
    }

    public String getRuleset() {
        return getStringValue(RULESET);
    }

    public DataFieldsRuleset setRuleset(String value) {
        // The setter returns this directly rather than putImpl's result.
        put(RULESET, value);
        return this;
    }
}

/*
 * Builds a record of a compliance level and two ruleset names from JSON text through the static
 * parseJson factory; the class has no setters, so the fields are only written inside parseJson and
 * are read through the Lombok getters.
 */
package com.elderia.locality.svc.connect;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.io.Serializable;

import lombok.Getter;

import org.json.JSONException;
import org.json.JSONObject;

public class DevcapsData implements Serializable {
    private static final String NAC_LEVEL = "complianceLevel";
    private static final String NAC_RULESET = "nacRulesetName";
    private static final String POLICY_RULESET = "policyRulesetName";

    @Getter private Long nacLevel;
    @Getter private String nacRuleSet;
    @Getter private String policyRuleSet;

    /**
     * Returns null instead of throwing when the text is not a JSON object or a present value has
     * the wrong type (for example a non-numeric complianceLevel), so callers must null-check the
     * result.
     */
    public static DevcapsData parseJson(final String json) {
        try {
            DevcapsData data = new DevcapsData();
            JSONObject devcapsJson = new JSONObject(json);

            // A missing key leaves its field null rather than 0 or empty, which is why the level
            // is a boxed Long; {"nacRulesetName":"x"} gives nacLevel null, nacRuleSet "x" and
            // policyRuleSet null.
            data.nacLevel = devcapsJson.has(NAC_LEVEL) ? devcapsJson.getLong(NAC_LEVEL) : null;
            data.nacRuleSet = devcapsJson.has(NAC_RULESET) ? devcapsJson.getString(NAC_RULESET) : null;
            data.policyRuleSet = devcapsJson.has(POLICY_RULESET) ? devcapsJson.getString(POLICY_RULESET) : null;

            return data;
        } catch (JSONException e) {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_COULD_NOT_PARSE_DEVCAPS, e);
            return null;
        }
    }
}

/*
 * Turns a JSON array of diagnostics test definitions into TestConfig objects. parseBuiltinTests
 * reads each object's description, optional description code, test and category fields, and
 * gathers every other key into a custom parameter map. It passes these to the TestConfig
 * constructor, which rejects null values. parseDescription swaps in a localized string resource
 * when one matches the description code, and parseTest and parseCategory map the raw strings to
 * enums. JSON errors are rethrown as ConfigException, so callers deal with a single exception
 * type.
 */
package com.elderia.locality.cldiag.config;

import android.content.Context;
import android.content.res.Resources;

import com.elderia.locality.cldiag.ClDiagCategories;
import com.elderia.locality.cldiag.ClDiagTests;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.configuration.locality.ConfigException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser {
    static final String NAME_DESCRIPTION = "description";
    static final String NAME_DESCRIPTION_CODE = "description-code";
    static final String NAME_TEST = "test";
    static final String NAME_CATEGORY = "category";
    
    /**
     * Keys that are read into dedicated TestConfig fields; any key outside this set becomes a
     * custom test parameter.
     */
    private static final Set<String> WELL_KNOWN_NAMES;
    
    static {
        WELL_KNOWN_NAMES = new HashSet<String>();
        WELL_KNOWN_NAMES.add(NAME_DESCRIPTION);
        WELL_KNOWN_NAMES.add(NAME_DESCRIPTION_CODE);
        WELL_KNOWN_NAMES.add(NAME_TEST);
        WELL_KNOWN_NAMES.add(NAME_CATEGORY);
    }
    
    /**
     * Throws ConfigException for null input, malformed JSON, a missing description, test or
     * category field, or an unknown test name. Parsing stops at the first bad entry, so no partial
     * list is returned.
     */
    public static List<TestConfig> parseBuiltinTests(String definitions) throws ConfigException {
        if (definitions == null) {
            throw new ConfigException("Could not parse diagnostics test, invalid argument");
        }
        
        List<TestConfig> tests = new ArrayList<TestConfig>();
        try {
            JSONArray defns = new JSONArray(definitions);
            
            for (int i = 0; i < defns.length(); i++) {
                JSONObject testDefn = defns.getJSONObject(i);

                String description = testDefn.getString(NAME_DESCRIPTION);
                String descriptionCode = testDefn.has(NAME_DESCRIPTION_CODE) ?
                        testDefn.getString(NAME_DESCRIPTION_CODE) : null;
                String unparsedTest = testDefn.getString(NAME_TEST);
                String unparsedCategory = testDefn.getString(NAME_CATEGORY);

                Map<String, String> customParams = new HashMap<String, String>();
                // Example:
                // {"description":"d","test":"t","category":"c","http-content-contains":"ok"}
                // yields the custom parameter map {"http-content-contains":"ok"}.
                for (Iterator<String> i2 = testDefn.keys(); i2.hasNext(); ) {
                    String key = i2.next();
                    if (!WELL_KNOWN_NAMES.contains(key)) {
                        customParams.put(key, testDefn.getString(key));
                    }
                }
                
                tests.add(new TestConfig(
                        description,
                        parseDescription(descriptionCode, description),
                        descriptionCode,
                        parseTest(unparsedTest),
                        parseCategory(unparsedCategory),
                        customParams));
            }
            return tests;
        } catch (JSONException je) {
            throw new ConfigException("Could not parse diagnostics test, " + je.getMessage());
        }
    }

    /**
     * Lowercases the code with Locale.ROOT so the result does not depend on the device locale,
     * then looks for a string resource of that name in the app package. For example, the code
     * "HTTP_TEST" looks up "http_test". getIdentifier returns 0 when no such resource exists, and
     * the given description is then kept.
     */
    static String parseDescription(String descriptionCode, String description) {
        if (descriptionCode != null) {
            // attempt to look up localized description
            Context appContext = SharedApplication.getSharedApplicationContext();
            Resources res = appContext.getResources();
            int resId = res.getIdentifier(descriptionCode.toLowerCase(Locale.ROOT), "string", appContext.getPackageName());
            if (resId != 0) {
                description = res.getString(resId);
            }
        }
        return description;
    }
    
    /**
     * Checks membership first so that an unknown name becomes a ConfigException carrying the bad
     * value.
     */
    private static ClDiagTests parseTest(String test) throws ConfigException {
        if (!ClDiagTests.isTest(test)) {
            throw new ConfigException("invalid test: " + test);
        }
        return ClDiagTests.fromString(test);
    }
    
    private static ClDiagCategories parseCategory(String category) {
        return ClDiagCategories.fromString(category);
    }
}

/*
 * Holds one diagnostics test definition: configured and localized descriptions, an optional
 * description code, the test type, the category, and a map of extra string parameters that tests
 * read through getParam. The full constructor requires non-null descriptions, test and category.
 * The description code and the parameter map may be null.
 */
package com.elderia.locality.cldiag.config;

import com.elderia.locality.cldiag.ClDiagCategories;
import com.elderia.locality.cldiag.ClDiagTests;
import com.elderia.mobility.client.configuration.locality.ConfigException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TestConfig implements Serializable {
    private final String configDescription;
    private final String localizedDescription;
    private final String descriptionCode;
    private final ClDiagTests test;
    private final ClDiagCategories category;
    private final Map<String, String> params;
    
    /**
     * Leaves every named field null and stores the two arguments as a single parameter entry,
     * keyed by the first with the second as its value. For such an instance, every getter except
     * getParam returns null.
     */
    public TestConfig(String configDescription, String localizedDescription) {
        this.configDescription = null;
        this.localizedDescription = null;
        this.descriptionCode = null;
        this.test = null;
        this.category = null;
        this.params = new HashMap<String, String>();
        this.params.put(configDescription, localizedDescription);
    }
    
    /**
     * descriptionCode is not validated. params is stored by reference, so later changes to the
     * caller's map show through getParam.
     */
    public TestConfig(
            String configDescription, String localizedDescription, String descriptionCode,
            ClDiagTests test, ClDiagCategories category,
            Map<String, String> params) throws ConfigException {
        
        if (configDescription == null) {
            throw new ConfigException("invalid config description");
        }
        if (localizedDescription == null) {
            throw new ConfigException("invalid localized description");
        }
        if (test == null) {
            throw new ConfigException("invalid test");
        }
        if (category == null) {
            throw new ConfigException("invalid category");
        }
        
        this.configDescription = configDescription;
        this.localizedDescription = localizedDescription;
        this.descriptionCode = descriptionCode;
        this.test = test;
        this.category = category;
        this.params = params;
    }

    public String getConfigDescription() {
        return configDescription;
    }

    public String getLocalizedDescription() {
        return localizedDescription;
    }

    public String getDescriptionCode() {
        return descriptionCode;
    }

    public ClDiagTests getTest() {
        return test;
    }

    public ClDiagCategories getCategory() {
        return category;
    }
    
    /**
     * Returns null for an unknown name or when no parameter map was supplied.
     */
    public String getParam(String name) {
        if (params == null) {
            return null;
        }
        return params.get(name);
    }
}

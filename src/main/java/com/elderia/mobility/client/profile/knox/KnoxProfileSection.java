/*
 * Names the JSON objects nested under the KNOX top-level object. getName() returns the exact key
 * that KnoxProfile passes to getJSONObject when locating an attribute's section.
 */
package com.elderia.mobility.client.profile.knox;

enum KnoxProfileSection {
	PROFILE_ATTRIBUTE("profile_attribute"),
	IPSEC("ipsec"),
	SSL("ssl"),
	KNOX("knox"),
	VENDOR("vendor");

	/** The name of this KNOX profile section. */
	private String mKnoxProfileSectionName;

	// --------------------------------------------------------------------------------------------
	// Methods.
	// --------------------------------------------------------------------------------------------

    private KnoxProfileSection(String sectionName) {
        mKnoxProfileSectionName = sectionName;
    }

    public String getName() {
        return mKnoxProfileSectionName;
    }
}

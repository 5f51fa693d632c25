/*
 * Fixed table from known Bundle keys to the value type expected under each key, which
 * JniObject.putAll uses to pick a typed Bundle getter instead of the untyped one.
 */
package com.elderia.mobility.client.jni;

import java.util.HashMap;

class BundleTypeMap extends HashMap<String, Class<?>> {

	BundleTypeMap() {
		// Each key should map to one of Boolean, char[], Integer or String, the only types putAll
		// handles; on its typed branch putAll drops a key that is missing here or mapped to any
		// other type.
		put("smartCardMode", Boolean.class);
		put("deviceAuth", Boolean.class);
		put("allowSavePassword", Boolean.class);
		put("savePassword", Boolean.class);
		put("bShowBypass", Boolean.class);
		put("displayCleartextNotification", Boolean.class);
		put("allowIdentityChange", Boolean.class);
		put("userName", char[].class);
		put("token", char[].class);
		put("secret", char[].class);
		put("passcode", char[].class);
		put("SecurIDAuthenticator", char[].class);
		put("domain", char[].class);
		put("newPassword", char[].class);
		put("oldPassword", char[].class);
		put("password", char[].class);
		put("certUrl", char[].class);
		put("eventId", Integer.class);
		put("nStatus", Integer.class);
		put("dwExtendedError", Integer.class);
		put("promptType", Integer.class);
		put("dataSize", Integer.class);
		put("tokenLength", Integer.class);
		put("samlAssertionLength", Integer.class);
		put("authDialogType", Integer.class);
		put("bindId", Integer.class);
		put("entityId", Integer.class);
		put("status", Integer.class);
		put("methodContext", Integer.class);
		put("samlAssertion", String.class);
		put("serverDomain", String.class);
		put("serverName", String.class);
	}
}

/*
 * Holds the library version string logged by the SPCCServiceProvider constructors.
 */
package com.britetia.spcclib;

public class VersionInfo {
	public static final String version = "4.0.6";
}

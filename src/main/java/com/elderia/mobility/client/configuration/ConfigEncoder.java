/*
 * Converts a configuration value between its string form and bytes, in both directions.
 */
package com.elderia.mobility.client.configuration;

public interface ConfigEncoder
{
	public byte[] encode(String objAsString);
	public String decode(byte[] objAsBin);
}

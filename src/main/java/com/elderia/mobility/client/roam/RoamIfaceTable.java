/*
 * Wraps an array of RoamIface objects in a JniObject, storing the array and its length under
 * separate keys; getRoamIfaces reads the array back as stored.
 */
package com.elderia.mobility.client.roam;

import com.elderia.mobility.client.jni.JniObject;

/**
 * A table of RoamIface objects.
 *
 */
public class RoamIfaceTable extends JniObject
{
	//------------------------------------------------------------------------------------
	/** Objects of type RoamIface[] */
	private static final String RIFTABLE_IFACES = "ifaces";
	
	/** The number of interfaces. */
	private static final String RIFTABLE_IFACES_LEN = "numInterfaces";
	//------------------------------------------------------------------------------------
	
	/**
	 * Package-private constructor.
	 */
	RoamIfaceTable(RoamIface[] rifaces)
	{
		// A null array stores neither key, so the table holds no array and no length.
		if (rifaces != null)
		{
			put(RIFTABLE_IFACES, rifaces);
			put(RIFTABLE_IFACES_LEN, rifaces.length);
		}
	}
	
	public RoamIface[] getRoamIfaces()
	{
		return (RoamIface[])get(RIFTABLE_IFACES);
	}
}

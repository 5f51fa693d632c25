package com.elderia.mobility.client.vnic;

import android.content.pm.PackageManager;
import android.net.VpnService;

import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.configuration.PushedSetting;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.profile.ProfileSetting;
import com.elderia.mobility.client.util.StringUtil;

import java.util.HashSet;

import org.json.JSONArray;

/**
 * Handles the parsing of the per-application settings, so we know
 * what applications should be in the vpn.
 */
 public class NmVpnServicePerApp
{
    /**
     * Returns whether the configuration includes applications
     * for the vpn. 
     * 
     * @return true if there are applications listed.
     */
	static public boolean hasPerAppConfig()
	{
	    // False also when the list is empty or cannot be parsed, because getPerAppList returns
	    // null then.
	    return getPerAppList() != null;
	}
	
	/**
     * Returns the list of per-app packages. 
     * 
     * @return application list if there are packages listed, null if
     * there are no applications listed.
     */
	protected static HashSet<String> getPerAppList()
	{
		// Use a set because the packages might include duplicates.

		HashSet<String> perAppNames = null;
		ProfileManager profileManager = ProfileManager.getInstance();
		Profile prof = profileManager.getActiveProfile();
		String perAppJson;

		if (prof != null)
		{
			perAppJson = (String) prof
					.getProperty(ProfileSetting.APPLICATIONS_LIST);
			if (!StringUtil.isEmpty(perAppJson))
			{
				perAppNames = new HashSet<String>();
				JSONArray jArray;
				Object rawJson = perAppJson;

				try
				{
					// If parsing fails partway, entries already added are kept.
					jArray = new JSONArray(rawJson.toString());
					for (int i = 0; i < jArray.length(); ++i)
					{
						perAppNames.add(jArray.getString(i));
					}
				}
				catch (Exception e)
				{
					// Ignore the exception and do nothing.
				}
				if (perAppNames.size() <= 0)
				{
					// Treat an empty or unparsable list as no per-app
					// configuration.
					perAppNames = null;
				}
			}
		}
		return perAppNames;
	}
	
	protected static boolean isPerAppToExclude()
	{
		Profile prof = ProfileManager.getInstance().getActiveProfile();
    	
		return (prof != null) ? prof.getBooleanProperty(
												ProfileSetting.APPLICATIONS_EXCLUDED) : false;
	}
    	
	/**
	 * Adds per application configuration setting to the vpn setup.
	 * 
	 * @param builder VpnService builder used to set up the vNIC.
	 */
	public static void addPerAppConfig(VpnService.Builder builder)
	{
        // Any other failure leaves the builder with whatever entries were added before it.
        try
        {
            HashSet<String> uniqueAppNames = getPerAppList();

            if (uniqueAppNames != null)
            {
            	String sn = SharedApplication.getSharedApplicationContext().getPackageName();
            	
            	// In allow mode this app's own package is always included, and in exclude mode it
            	// is never disallowed.
            	if (!isPerAppToExclude())
            	{
               		uniqueAppNames.add(sn);
            	}
            	else
            	{
               		uniqueAppNames.remove(sn);
            	}
                // A VpnService.Builder accepts either allowed or disallowed applications, not
                // both, so each pass uses only one kind.
                for (String appName : uniqueAppNames)
                {
                    try
                    {
                    	if (isPerAppToExclude())
                    	{
	                    	builder.addDisallowedApplication(appName);
                    	}
                    	else
                    	{
                    		builder.addAllowedApplication(appName);
                    	}
                    	Log.i(
            				EventCategories.EV_SRC_NOMAD_NMVNIC,
				            Messages.EV_VNIC_ADD_PER_APP,
				            (isPerAppToExclude() ? " Disallowing" : " Allowing"), appName);
                    }
                    catch (PackageManager.NameNotFoundException e)
                    {
                        // Ignore the exception and do nothing.
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Ignore the exception and do nothing.
        }
    }
	
	/**
	 * A null array adds nothing. This app's own package is never disallowed here.
	 */
	public static void addPerAppExceptions(VpnService.Builder builder)
	{
        String[] appExceptions = PushedSetting.GetDisallowedApplications();

        if (appExceptions != null)
        {
        	String sn = SharedApplication.getSharedApplicationContext().getPackageName();
        	
        	// Disallow the pushed applications, except this app itself
            for (String appName : appExceptions)
            {
                try
                {
                	// If the package name is null, every pushed entry is disallowed.
                	if ((sn == null) || !sn.equals(appName))
                	{
	                    builder.addDisallowedApplication(appName);
	                	Log.i(
	            			    EventCategories.EV_SRC_NOMAD_NMVNIC,
					            Messages.EV_VNIC_ADD_PER_APP,
					            (" Disallowing"), appName);
                	}
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    // Ignore the exception and do nothing.
                }
            }
        }
	}
}

package com.elderia.locality.cldiag.utils;

import android.content.Context;
import android.content.res.Resources;

import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ClDiagResources {

	private ClDiagResources() {} // disable externally instantiation

	private static int getResourceId(String defType, String defName) {
		Context context = SharedApplication.getSharedApplicationContext();
		return context.getResources().getIdentifier(defName, defType, 
				context.getPackageName());
	}

	private static String getNamedResourceString(Context context, String resName)
			throws Resources.NotFoundException {
		// getIdentifier returns 0 when no resource has this name. getString(0) then throws
		// Resources.NotFoundException.
		int result = getResourceId("string", resName);
		return context.getString(result);
	}

	public static String getNamedResourceString(String resName)
			throws Resources.NotFoundException {
		return getNamedResourceString(SharedApplication
				.getSharedApplicationContext(), resName);
	}

	/**
	 * Get the summary result string for the current locale.
	 * 
	 * @param context  The app context
	 * @param summary
	 * @return result string
	 */
	public static String getSummaryString(Context context, String summary) {
		// Stays empty when the resource is missing. The miss is logged with the caller's original
		// text.
		String summaryLabel = "";

		try {
			// lower case naming convention in strings.xml
			final String resourceName = summary.toLowerCase(Locale.ROOT);
			summaryLabel = ClDiagResources.getNamedResourceString(context,
					resourceName);
		} catch (Resources.NotFoundException e) {
			Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY,
					Messages.EV_DIAGNOSTIC_MISSING_RESOURCE,
					summary);
		}
		return summaryLabel;
	}
	
	/**
	 * Get the detail result string for the current locale.
	 * MessageFormat style placeholders ({0}) are converted to
	 * String.format style placeholders (%1$s).
	 * 
	 * @param resource
	 * @return result string
	 */
	public static String getDetailsString(int resource) {
		Context context = SharedApplication.getSharedApplicationContext();
		
		String rawString = context.getString(resource);
		
		// Matches {N} with optional spaces inside the braces. Forms with a format type, such as
		// {0,number}, do not match and are left unchanged.
		Pattern p = Pattern.compile("\\{(\\s*)(\\d+)(\\s*)\\}");
		Matcher m = p.matcher(rawString);
		
		StringBuffer result = new StringBuffer();

		while (m.find()) {
			String numStr = m.group(2);
			int num = Integer.parseInt(numStr) + 1;
			
			// Converts the zero-based index to one-based: "{0}" becomes "%1$s" and "{ 2 }" becomes
			// "%3$s". The backslash stops appendReplacement from reading $ as a group reference.
			String replacement = String.format(Locale.US, "%%%d\\$s", num);
			
			m.appendReplacement(result, replacement);
		}

		m.appendTail(result);
		
		return result.toString();
		
	}

}

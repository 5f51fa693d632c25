package com.elderia.mobility.client.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.elderia.mobility.client.SharedApplication;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Starts an activity, a service or a package's launch activity from a one-line text definition.
 * The definition is fixed at construction, execute may be called again, and getStatus reports the
 * latest result.
 */
public class StartIntent {

	private String definition;
	private int executeStatus = 0;

	private StartIntent() {
	}
	
	/**
	 * The start intent defines how you want to start an intent.
	 * @param definition Defines the intent to start.
	 * @see #definition
	 */
	public StartIntent(String definition) {
		this.definition = definition;
	}
	
	/**
	 * An intent definition is a simple string to define how you want to start the application or an intent.
	 * A definition without spaces is treated as a package name and its launch activity is started.
	 * Otherwise the definition is as follows:<br/><br/>
	 * start action [key=value ...]<br/><br/>
	 * where start is "activity" or "service" and action is "n/a" for no action.
	 * @throws SecurityException Thrown when there is a security concern starting the target application.
	 * @return Returns 0 if the intent was treated as well formed and started, otherwise an error status.
	 * Success does not mean that the component name exists, nor that the component itself is properly configured.
	 */
	public int execute() throws SecurityException {
		if (definition != null) {
			Context context = SharedApplication.getSharedApplicationContext();
			if (context != null) {
				// Any space, even a leading or trailing one, sends the definition to the full
				// parser, so a plain package name must contain none.
				if (definition.indexOf(" ") == -1) {
					// This is a simple package name launch intent. Does not require additional processing.
					executeStatus = launchByPackageName(context);
				} else {
					// This is a complicated intent launch. Needs processing.
					executeStatus = startComplexIntent(context);
				}
			} else {
				executeStatus = -2147483647;
			}
		} else {
			executeStatus = -2147483642;
		}

		return executeStatus;
	}

	/**
	 * @return Returns the status of the last execute call.
	 */
	public int getStatus() {
		return executeStatus;
	}
	
	private int launchByPackageName(Context context) throws SecurityException {
		int status = -2147483647;

		PackageManager pm = context.getPackageManager();
		if (pm != null) {
			Intent intentToLaunch = pm.getLaunchIntentForPackage(definition);
			if (intentToLaunch != null) {
				intentToLaunch.addCategory(Intent.CATEGORY_LAUNCHER);
				// Preset so that an ActivityNotFoundException leaves this error status rather than
				// 0. A package with no launch intent keeps the earlier status.
				status = -2147483639;
				try {
					context.startActivity(intentToLaunch);
					status = 0;
				} catch (ActivityNotFoundException anfe) {
					// Ignore, provide status.
				}
			}
		}

		return status;
	}
	
	private int startComplexIntent(Context context) throws SecurityException {
		int status = 0;
		
		StringBuilder start = new StringBuilder();
		StringBuilder action = new StringBuilder();
		StringBuilder key = new StringBuilder();
		StringBuilder value = new StringBuilder();
		
		Intent intent = new Intent();

		DefinitionParserState parserState = DefinitionParserState.APPEND_START;

		boolean escapedParse = false;
		// Walks the definition once. For example, service ACTION_MAIN n:i=5 t="a \"b\"" gives
		// start "service", action "ACTION_MAIN", an int extra n=5 and a string extra t holding a
		// "b". Runs of spaces between parts are skipped.
		for (int remainingDefinition = definition.length(), posDefinition = 0; remainingDefinition > 0; remainingDefinition --, posDefinition++) {
			char inChar = definition.charAt(posDefinition);

			switch (parserState) {
				case APPEND_START: {
					if (inChar == ' ') {
						parserState = DefinitionParserState.SKIP_SPACE_TO_ACTION;
					} else {
						start.append(inChar);
					}
					break;
				}
				case SKIP_SPACE_TO_ACTION: {
					if (inChar != ' ') {
						action.append(inChar);
						parserState = DefinitionParserState.APPEND_ACTION;
					}
					break;
				}
				case APPEND_ACTION: {
					if (inChar == ' ') {
						parserState = DefinitionParserState.SKIP_SPACE_TO_KEY;
					} else {
						action.append(inChar);
					}
					break;
				}
				case SKIP_SPACE_TO_KEY: {
					if (inChar != ' ') {
						key.append(inChar);
						// A key that begins on the final character can never reach '=', so the
						// definition is rejected.
						if (remainingDefinition == 1) {
							status = -2147483642;
						}
						parserState = DefinitionParserState.APPEND_KEY;
					}
					break;
				}
				case APPEND_KEY: {
					if (inChar == '=') {
						parserState = DefinitionParserState.START_VALUE;
					} else if (remainingDefinition == 1) {
						status = -2147483642;
					} else {
						key.append(inChar);
					}
					break;
				}
				case START_VALUE: {
					if (inChar == '\"') {
						parserState = DefinitionParserState.APPEND_VALUE_TO_QUOTE;
					} else {
						value.append(inChar);
						parserState = DefinitionParserState.APPEND_VALUE_TO_SPACE;
						if (remainingDefinition == 1) {
							keyValue(intent, key, value);   // a one-character value ends the definition
						}
					}
					break;
				}
				case APPEND_VALUE_TO_SPACE: {
					if (inChar == ' ') {
						keyValue(intent, key, value);
						parserState = DefinitionParserState.SKIP_SPACE_TO_KEY;
					} else if (remainingDefinition == 1) {
						value.append(inChar);
						keyValue(intent, key, value);
					} else {
						value.append(inChar);
					}
					break;
				}
				case APPEND_VALUE_TO_QUOTE: {
					// A backslash makes the next character literal, so \" and \\ can appear inside
					// quotes.
					if (escapedParse == true) {
						value.append(inChar);
						escapedParse = false;
					} else {
						if (inChar == '\\') {
							escapedParse = true;
						} else if (inChar == '\"') {
							keyValue(intent, key, value);
							parserState = DefinitionParserState.SKIP_SPACE_TO_KEY;
						} else if (remainingDefinition == 1) {
							// A quoted value still open at the end of the definition is rejected.
							status = -2147483642;
						} else {
							value.append(inChar);
						}
					}
					break;
				}
			}
		}

		// The intent is started only when parsing reported no error.
		if (status == 0) {
			status = startIntent(context, intent, start.toString(), action.toString());
		}

		return status;
	}
	
	private void makeIntentExplicit(Context context, Intent implicitIntent) {
		PackageManager pm = context.getPackageManager();
		if (pm != null) {
			List<ResolveInfo> resolveInfo;
			// The ResolveInfoFlags overload exists from Android 13. Older releases only have the
			// int flags overload.
			if (OsVersion.isOnTiramisuOrAbove()) {
				resolveInfo = pm.queryIntentServices(implicitIntent, PackageManager.ResolveInfoFlags.of(0L));	
			} else {
				resolveInfo = pm.queryIntentServices(implicitIntent, 0);
			}
			
			if (resolveInfo != null) {
				if (resolveInfo.size() > 0) {
					// When several services match, the first one returned wins. When none match,
					// the intent stays implicit.
					implicitIntent.setPackage(resolveInfo.get(0).serviceInfo.packageName);
				}
			}	
		}
	}

	private int startIntent(Context context, Intent intent, String start, String action) throws SecurityException {
		int status = 0;
		
		// The context is not guaranteed to be an Activity, and starting an activity from any other
		// context requires FLAG_ACTIVITY_NEW_TASK. These flags are ORed onto any flags from the
		// definition.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
		
		if (!"n/a".equals(action)) {
			String parseAction = action;
			// Names such as ACTION_VIEW are replaced by the value of the Intent constant of that
			// name. An unknown name is used as the literal action.
			if (action.startsWith("ACTION_")) {
				String actionValue = getClassVariableString(Intent.class, action);
				if (actionValue != null) {
					parseAction = actionValue;	
				}
			}
			intent.setAction(parseAction);
		} // else No action, null is appropriate.

		if ("activity".equals(start)) {
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException anfe) {
				status = -2147483639;
			}
		} else if ("service".equals(start)) {
			// Recent Android releases reject implicit service intents, so the package is resolved
			// first.
			makeIntentExplicit(context, intent);
			// startService returns null when no matching service is found.
			if (context.startService(intent) == null) {
				status = -2147483639;
			}
		} else {
			status = -2147483642;
		}
		
		return status;
	}

	private void keyValue(Intent intent, StringBuilder keyBuilder, StringBuilder valueBuilder) {
		String key = keyBuilder.toString();
		String value = valueBuilder.toString();
		// The builders are emptied here so the parser can reuse them for the next pair.
		keyBuilder.setLength(0);
		valueBuilder.setLength(0);

		if (key.equals("category")) {
			for (String category : value.split(",")) {
				String parseCategory = category;
				if (category.startsWith("CATEGORY_")) {
					String categoryValue = getClassVariableString(Intent.class, category);
					if (categoryValue != null) {
						parseCategory = categoryValue;	
					}
				}
				intent.addCategory(parseCategory);
			}
		} else if (key.equals("component")) {
			// unflattenFromString expects "package/class". Without a '/' it yields null, which
			// clears any component.
			intent.setComponent(ComponentName.unflattenFromString(value));
		} else if (key.equals("flags")) {
			for (String flag : value.split(",")) {
				// FLAG_ names read the int constant on Intent, and other entries must be decimal
				// integers. Entries that fail either way are skipped silently.
				if (flag.startsWith("FLAG_")) {
					try {
						intent.addFlags(Intent.class.getDeclaredField(flag).getInt(null));	
					} catch (Exception e) {
						// Ignore, no flags applied.
					}
					
				} else {
					// Assume a numerical flag.
					try {
						intent.addFlags(Integer.parseInt(flag));	
					} catch (NumberFormatException nfe) {
						// Ignore, no flags applied.
					}
				}
			}
		} else if (key.equals("uri")) {
			// setData and setType each clear the other, so when both uri and type are given, only
			// the later one survives.
			intent.setData(Uri.parse(value));
		} else if (key.equals("type")) {
			intent.setType(value);
		} else {
			Object cookedValue = value;
			// The suffix picks the extra type: ":b" is boolean (only "true", in any case, gives
			// true), ":i" is int and "[]" is a comma-split String[]. A key made only of the suffix
			// stays a plain string key. "n:i=x" falls back to a string extra n.
			if (key.endsWith(":b") && (key.length() > 2)) {
				key = key.substring(0, (key.length() - 2));
				cookedValue = Boolean.valueOf(value);
			} else if (key.endsWith(":i")  && (key.length() > 2)) {
				key = key.substring(0, (key.length() - 2));
				try {
					cookedValue = Integer.valueOf(value);		
				} catch (NumberFormatException nfe) {
					cookedValue = value;
				}
			} else if (key.endsWith("[]") && (key.length() > 2)) {
				key = key.substring(0, (key.length() - 2));
				cookedValue = value.split(",");
			} // else Assume its a string, no action needed.

			// The suffix is already stripped, so "EXTRA_TEXT:i" still maps to the Intent constant.
			if (key.startsWith("EXTRA_")) {
				String keyValue = getClassVariableString(Intent.class, key);
				if (keyValue != null) {
					key = keyValue;	
				}
			}

			if (cookedValue instanceof Boolean) {
				intent.putExtra(key, (boolean)cookedValue);
			} else if (cookedValue instanceof Integer) {
				intent.putExtra(key, (int)cookedValue);
			} else if (cookedValue instanceof String[]) {
				intent.putExtra(key, (String[])cookedValue);
			} else {
				intent.putExtra(key, value);
			}
		}
	}

	private String getClassVariableString(Class<?> clazz, String variableName) {
		String value = null;
		try {
			// getDeclaredField sees only fields declared on the class itself. Inherited fields,
			// non-String fields and failed lookups give null.
			Field field = clazz.getDeclaredField(variableName);
			Object fieldValue = field.get(null);
			if (fieldValue instanceof String) {
				value = (String)fieldValue;
			}
		} catch (Exception e) {
			// Do nothing, return null, not a constant.
		}

		return value;
	}

	private enum DefinitionParserState {
		APPEND_START,
		SKIP_SPACE_TO_ACTION,
		APPEND_ACTION,
		SKIP_SPACE_TO_KEY,
		APPEND_KEY,
		START_VALUE,
		APPEND_VALUE_TO_SPACE,
		APPEND_VALUE_TO_QUOTE
	}
}

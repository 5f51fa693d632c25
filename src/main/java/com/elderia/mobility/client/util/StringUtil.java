package com.elderia.mobility.client.util;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StringUtil {

	private static final int TSEC_SEC = 1000000000;
	private static final int TSEC_MS = 1000000;
	private static final int TSEC_US = 1000;
	private static final long BYTES_TO_BITS = 8;
	
	public static final Charset DEFAULT_CHARSET = Charset.defaultCharset();
	public static final Charset NATIVE_UNICODE_CHARSET = StandardCharsets.UTF_16LE;
	public static final Charset NATIVE_CREDENTIALS_CHARSET = StandardCharsets.UTF_16LE;
	
	public static String limitString(String in, int max) {
		String limitedString = null;
		if (in != null) {
			// max must not be negative, or substring throws. Null input stays null.
			limitedString = in.substring(0, Math.min(in.length(), max));
		}

		return limitedString;
	}
	
	/**
	 * Changes the array in place and returns the same array. Character mapping works per char and
	 * ignores the default locale, so results can differ from String.toLowerCase.
	 */
	public static char[] lowerCase(char[] in) {
		if (in != null) {
			for (int i = 0; i < in.length; i++) {
				char letter = in[i];
				if (Character.isLowerCase(letter) == false) {
					in[i] = Character.toLowerCase(letter);	
				}
			}
		}
		
		return in;
	}
	
	public static char[] upperCase(char[] in) {
		if (in != null) {
			for (int i = 0; i < in.length; i++) {
				char letter = in[i];
				if (Character.isUpperCase(letter) == false) {
					in[i] = Character.toUpperCase(letter);	
				}
			}
		}
		
		return in;
	}

	public static String lowerCase(String in) {
		String out = null;
		if (in != null) {
			// Works on a copy of the chars, so the caller's string is untouched.
			char[] letters = in.toCharArray();
			lowerCase(letters);
			out = new String(letters);
		}

		return out;
	}

	public static String upperCase(String in) {
		String out = null;
		if (in != null) {
			char[] letters = in.toCharArray();
			upperCase(letters);
			out = new String(letters);
		}

		return out;
	}
	
	public static String getResourceString(int id, Object... formatArgs) {
		// Requires the shared application context to exist.
		return SharedApplication.getSharedApplicationContext().getResources().getString(id, formatArgs);
	}

	public static int charLength(String charSet) {
		return Charset.forName(charSet).encode("\0").array().length;
	}

	public static boolean stringsEqual(String str1, String str2) {
		boolean isEqual = false;
		if ((str1 == null) && (str2 == null)) {
			isEqual = true;
		} else if ((str1 != null) && (str2 == null)) {
			isEqual = false;
		} else if ((str1 == null) || (str2 == null)) {
			isEqual = false; // str1 must be null here, str2 is not.
		} else {
			isEqual = str1.equals(str2);
		}

		return isEqual;
	}

	public static boolean isEmpty(String str) {
		return ((str == null) || (str.isEmpty() == true));
	}
	
	public static String trimQuotes(String incoming) {
		return trimBracket(incoming, "\"", "\"");
	}

	public static String trimBracket(String incoming, String firstBracket, String lastBracket) {
		String out = incoming;
		if ((incoming != null) && (firstBracket != null) && (lastBracket != null)) {
			boolean startsWith = incoming.startsWith(firstBracket);
			boolean endsWith = incoming.endsWith(lastBracket);
			// Guards against the brackets overlapping: a lone "\"" is returned unchanged, while
			// "\"\"" becomes "".
			boolean sameBracket = (incoming.length() - firstBracket.length() - lastBracket.length()) >= 0;
			if ((startsWith == true) && (endsWith == true) && (sameBracket == true)) {
				out = incoming.substring(firstBracket.length(), incoming.length() - lastBracket.length());
			}
		}
		return out;
	}

	/** Function for supporting IPv6 parsing. IPv6 addresses are expected to be in the form [ADDR]:PORT.
	 * If IPv6, then brackets should be parsed.
	 * In other cases, the address is in the typical form: ADDR:PORT
	 * @param addr The address, optionally followed by a port.
	 * @return Returns the address and port, or only the given string if no port could be found.
	 */
	public static String[] parseAddressAndPort(String addr) {
		List<String> list = new ArrayList<String>();
		if (addr != null) {
			int openBracket = addr.indexOf("[");
			int closeBracket = addr.indexOf("]");
			// The address is treated as IPv6 only when '[' comes before ']'.
			if ((openBracket == -1) || (closeBracket == -1) || (openBracket >= closeBracket)) {
				// Not IPv6. Expected format is: ADDR:PORT
				int firstColon = addr.indexOf(":");
				int portColon = addr.lastIndexOf(":");
				// Exactly one colon is required. "host:443" gives ["host","443"], while an
				// unbracketed address with several colons comes back whole. Null input gives an
				// empty array.
				if ((portColon != -1) && (firstColon == portColon)) {
					list.add(addr.substring(0, portColon));
					list.add(addr.substring(portColon + 1));
				} else {
					// Could not decipher the format, add the entire address string to the array.
					list.add(addr);
				}
			} else {
				// Assume this is IPv6.
				// E.g. [2001:db8:0:1]:80
				int portColon = addr.lastIndexOf(":");
				// The brackets stay in the address: "[2001:db8::1]:443" gives
				// ["[2001:db8::1]","443"].
				if ((portColon != -1) && (closeBracket < portColon)) {
					list.add(addr.substring(openBracket, closeBracket + 1));
					list.add(addr.substring(portColon + 1));
				} else {
					// No port after the bracketed address, add the entire address string to the array.
					list.add(addr);
				}
			}
		}

		return list.toArray(new String[0]);
	}
	
	public static String formatSpeed(long bitsPerSec) {
		// The input is multiplied by 8, so it is taken as bytes per second. For example, 250000
		// becomes 2000000 bits and prints as "2.00" with the Mbps unit. The thresholds are strict,
		// so exactly 1000000 bits prints in kbps.
		bitsPerSec *= BYTES_TO_BITS;
		if (bitsPerSec > 1000000000) {
			return String.format(Locale.getDefault(), "%.2f %s", (float)bitsPerSec / 1000000000,
					getResourceString(R.string.unit_speed_gbps));	
		} else if (bitsPerSec > 1000000 ) {
			return String.format(Locale.getDefault(), "%.2f %s", (float)bitsPerSec / 1000000,
					getResourceString(R.string.unit_speed_mbps));	
		} else if (bitsPerSec > 1000) {
			return String.format(Locale.getDefault(), "%.2f %s", (float)bitsPerSec / 1000,
					getResourceString(R.string.unit_speed_kbps));	
		} else {
			return String.format(Locale.getDefault(), "%d %s", bitsPerSec,
					getResourceString(R.string.unit_speed_bps));	
		}
	}

	public static String formatSecs(long nanoSec) {
		// For example, 1500000 ns prints as "1.50" with the millisecond unit.
		if (nanoSec > TSEC_SEC) {
			return String.format(Locale.getDefault(), "%.2f %s", (float)nanoSec / TSEC_SEC,
					getResourceString(R.string.unit_time_seconds));	
		} else if (nanoSec > TSEC_MS) {
			return String.format(Locale.getDefault(), "%.2f %s", (float)nanoSec / TSEC_MS,
					getResourceString(R.string.unit_time_milli));	
		} else if (nanoSec > TSEC_US) {
			return String.format(Locale.getDefault(), "%.2f %s", (float)nanoSec / TSEC_US,
					getResourceString(R.string.unit_time_micro));	
		} else {
			return String.format(Locale.getDefault(), "%d %s", nanoSec,
					getResourceString(R.string.unit_time_nano));	
		}
	}
	
	public static String join(String separator, String[] strings) {
		StringBuilder builder = new StringBuilder();
		// A null array gives "", and null elements are written as "null".
		if (strings != null) {
			boolean first = true;
			for (String string : strings) {
				if (first == false) {
					builder.append(separator);
				}
				builder.append(string);

				first = false;
			}
		}

		return builder.toString();
	}
	
	private static final int LONG_STRING_SEGMENT_LENGTH = 200;	

	private static List<String> splitStr(String incoming) {
		List<String> outgoing = new ArrayList<String>();

		int offset = 0;
		// 450 chars give segments of 200, 200 and 50. An empty string still gives one empty
		// segment.
		while ((incoming.length() - offset) > LONG_STRING_SEGMENT_LENGTH) {
			outgoing.add(incoming.substring(offset, offset + LONG_STRING_SEGMENT_LENGTH));
			offset += LONG_STRING_SEGMENT_LENGTH;
		}

		outgoing.add(incoming.substring(offset));
		return outgoing;
	}
	
	/**
	 * Logs a long string parameter by breaking it up into smaller string lengths and logging each length.
	 * @param eventSrc The event source.
	 * @param eventId The event ID.
	 * @param formatArgs Object to be passed to the format based log call being passed the big string.
	 */
	public static void logLongObjToString(EventCategories eventSrc, Messages eventId, Object formatArgs) {
		if (formatArgs == null) {
			Log.d(eventSrc, eventId, "null");
		} else {
			String message = formatArgs.toString();
			
			for (String subStr : splitStr(message)) {
				Log.d(eventSrc, eventId, subStr);
			}	
		}
	}

}

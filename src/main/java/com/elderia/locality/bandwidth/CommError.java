/*
 * Helpers for HTTP failures: masking a token in error text before it is logged, reading a
 * connection's status code, and mapping status codes to localized messages.
 */
package com.elderia.locality.bandwidth;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.util.StringUtil;

import javax.net.ssl.HttpsURLConnection;

public class CommError {
	private static final int HTTP_TOO_MANY_REQUESTS = 429;
	private static final int HTTP_INVALID_RANGE = 416;

	/**
	 * Replaces the characters after the first "token=" with 'x', up to the next space or the end,
	 * keeping the length. Example: "a token=abc d" becomes "a token=xxx d". Null gives "".
	 */
	public static String removeTokenFromErrorString(final String errorString) {
		if (errorString == null) {
			return "";
		}

		int keyIndex = errorString.indexOf("token=");
		if (keyIndex != -1) {
			int endTokenIndex = errorString.substring(keyIndex).indexOf(" ");
			if (endTokenIndex == -1) {
				char[] chars = new char[errorString.length() - keyIndex - 6];
				// A new char array holds only '\0', so the replace turns it into a run of 'x' of
				// the token's length.
				String maskedToken = new String(chars).replace("\0", "x");
				return errorString.substring(0, keyIndex + 6) + maskedToken;
			} else {
				char[] chars = new char[endTokenIndex - 6];
				String maskedToken = new String(chars).replace("\0", "x");
				return errorString.substring(0, keyIndex + 6) + maskedToken +
						errorString.substring(keyIndex + endTokenIndex);
			}
		}
		
		return errorString;
	}

	/**
	 * Returns 0 when the response message is empty or reading fails; codes of 300 and up are
	 * logged with the message masked.
	 */
	public static int getHttpErrorCode(final HttpsURLConnection httpConnection) {
		int error = 0;
		try {
			String httpErrorString = httpConnection.getResponseMessage();
			if (!StringUtil.isEmpty(httpErrorString)) {
				error = httpConnection.getResponseCode();
				if (error >= HttpsURLConnection.HTTP_MULT_CHOICE) {
					Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_BANDWIDTH_HTTP_ERROR, error, removeTokenFromErrorString(httpErrorString));
				}
			}
		} catch (Exception e) {
			//ignore
		}

		return error;
	}

	/**
	 * Returns null below 300. 401, 404, 416 and 429 get specific messages, and any other code gets
	 * the internal-error message.
	 */
	public static String getHttpErrorReason(final int statusCode) {
		String errorReason = null;

		if (statusCode >= HttpsURLConnection.HTTP_MULT_CHOICE) {
			switch(statusCode) {
				case HttpsURLConnection.HTTP_UNAUTHORIZED:
					errorReason = StringUtil.getResourceString(R.string.diagnostic_report_unauthorized);
					break;

				case HttpsURLConnection.HTTP_NOT_FOUND:
					errorReason = StringUtil.getResourceString(R.string.diagnostic_report_file_not_found);
					break;

				case HTTP_INVALID_RANGE:
					errorReason = StringUtil.getResourceString(R.string.diagnostic_report_invalid_server_config);
					break;

				case HTTP_TOO_MANY_REQUESTS:
					errorReason = StringUtil.getResourceString(R.string.diagnostic_report_too_many_requests);
					break;

				default:
					errorReason = StringUtil.getResourceString(R.string.diagnostic_report_internal_error);
					break;
			}
		}

		return errorReason;
	}
}

package com.elderia.locality.svc.coll;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

/**
 * Wrapper class for the ESN/ MEI/ IMEI.
 */
public class WwanRadioSerialNumber {

    // Regex for detecting we have only decimal digits.
    private static final String ALL_DECIMALS_REGEX = "[0-9]+";

    // Regex for detecting alpha hex characters.
    private static final String HEX_ALPHA_REGEX = ".*[a-fA-F].*";

    // Electronic Serial Number (ESN) length.
    private static final int ESN_LENGTH = 8;

    // Mobile Equipment Identifier (MEI) length.
    private static final int MEI_LENGTH = 14;

    // IMEI without Luhn check digit.
    private static final int IMEI_WITHOUT_CHECK_DIGIT_LENGTH = MEI_LENGTH;

    // Minimum possible full IMEI length.
    private static final int FULL_IMEI_MIN_LENGTH = MEI_LENGTH + 1;

    // Maximum possible full IMEI length.
    private static final int FULL_IMEI_MAX_LENGTH = FULL_IMEI_MIN_LENGTH + 2;

    // The type - {@link #ESN}, {@link #MEI},
    // {@link #IMEI}, {@link #NONE} or {@link #UNKNOWN}.
    private final Type type;

    // The raw value of the ESN/ MEI/ IMEI.
    private final String value;

    /**
     * Enum to identify the type of radio terminal identifier.
     */
    public enum Type {
        /**
         * UNKNOWN marks an identifier that fits no shape below, while NONE marks a null
         * identifier.
         */
        UNKNOWN,
        ESN, // Electronic Serial Number - Mobile.
        MEI, // Mobile Equipment Identifier - Mobile.
        IMEI, // International Mobile Station Equipment Identity - GSM.
        NONE
    }

    /**
     * Assign the type and value. The value can be one of the following:
     * null            (default - not a GSM or a CDMA device)
     * 14 characters with hex alpha in the first 2    (CDMA device MEI)
     * 14 digit decimal without luhn check digit   (GSM device IMEI)
     * 15 to 17 characters    (GSM device IMEI)
     * 8-characters    (CDMA device ESN)
     * other           (unexpected value)
     *
     * @param terminalIdentifier the terminal identifier string; may be null
     */
    public WwanRadioSerialNumber(String terminalIdentifier) {
        // Checks run in a fixed order and classify mostly by length. A 14-character value is tried
        // as MEI (hex letter in the first two characters) before it is tried as all-decimal IMEI.
        if (terminalIdentifier == null) {
            type = Type.NONE;
            value = null;
        } else if (isEsn(terminalIdentifier)) {
            // We expect an 8-char ESN for CDMA
            type = Type.ESN;
            // Any 8 characters are accepted as an ESN, with no check on the characters.
            value = terminalIdentifier;
        } else if (isMei(terminalIdentifier)) {
            // The terminal identifier may be a 14 digit hex MEI for a CDMA device.
            type = Type.MEI;
            value = terminalIdentifier;
        } else if (isImeiWithoutCheckDigit(terminalIdentifier)) {
            // Might be an IMEI without the checksum digit.
            type = Type.IMEI;
            // Ensure it is 15 digits before we return it.
            value = terminalIdentifier + generateLuhnCheckDigit(terminalIdentifier);
        } else if (isFullImei(terminalIdentifier)) {
            // 15 to 17 characters.
            type = Type.IMEI;
            // 15 to 17 characters are accepted as-is, with no digit or check-digit validation.
            value = terminalIdentifier;
        } else {
            // Unexpected terminal identifier.
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_WWAN_SERIAL_NUMBER_FAILURE, terminalIdentifier);

            // Lengths 9 to 13, above 17, or 0, and 14-character values that are neither
            // hex-prefixed nor all digits, land here with a null value.
            type = Type.UNKNOWN;
            value = null;
        }
    }

    /**
     * Accessor for the raw value, may be null.
     */
    public String getValue() {
        return value;
    }

    /**
     * Accessor for the type.
     */
    public Type getType() {
        return type;
    }

    /**
     * Whether the ESN is 8 characters.
     *
     * @param terminalIdentifier the terminal identifier string
     *
     * @return true if this represents an ESN
     */
    private static boolean isEsn(final String terminalIdentifier) {
        return (terminalIdentifier != null &&
                terminalIdentifier.length() == ESN_LENGTH);
    }

    /**
     * Whether the terminal identifier is our special MEI indicator of 14 characters
     * where the first 2 represent the type field.
     *
     * @param terminalIdentifier the terminal identifier string
     *
     * @return true if this represents an MEI
     */
    private static boolean isMei(final String terminalIdentifier) {
        // The length test runs first, so substring(0, 2) never sees a short string.
        return (terminalIdentifier != null &&
                terminalIdentifier.length() == MEI_LENGTH &&
                containsHexAlphaCharacters(terminalIdentifier.substring(0, 2)));
    }

    /**
     * Whether the IMEI without check digit is valid. i.e. 14 digits.
     *
     * @param terminalIdentifier the terminal identifier string
     *
     * @return true if this represents an IMEI without a check digit
     */
    private static boolean isImeiWithoutCheckDigit(final String terminalIdentifier) {
        return (terminalIdentifier != null &&
                terminalIdentifier.length() == IMEI_WITHOUT_CHECK_DIGIT_LENGTH &&
                isDecimalDigits(terminalIdentifier));
    }

    /**
     * Whether the IMEI with check digit is valid. i.e. between 15 and 17 characters.
     *
     * @param terminalIdentifier the terminal identifier string
     *
     * @return true if this represents an IMEI with a check digit
     */
    private static boolean isFullImei(final String terminalIdentifier) {
        return (terminalIdentifier != null &&
                terminalIdentifier.length() >= FULL_IMEI_MIN_LENGTH &&
                terminalIdentifier.length() <= FULL_IMEI_MAX_LENGTH);
    }

    /**
     * @param terminalIdentifier the terminal identifier string
     *
     * @return true if the terminal identifier contains alpha characters a-f.
     */
    private static boolean containsHexAlphaCharacters(final String terminalIdentifier) {
        // matches() must match the whole string, so the pattern is wrapped in .* to find any a-f
        // letter.
        return terminalIdentifier.matches(HEX_ALPHA_REGEX);
    }

    /**
     * @param terminalIdentifier the terminal identifier string
     *
     * @return true if the terminal identifier contains only decimal digits.
     */
    private static boolean isDecimalDigits(final String terminalIdentifier) {
        return terminalIdentifier.matches(ALL_DECIMALS_REGEX);
    }

    /**
     * @param imei the IMEI string
     *
     * @return  generate Luhn check digit for the given IMEI.
     */
    private static int generateLuhnCheckDigit(final String imei) {
        // Appending '0' places the payload digits where the final sum doubles them. For example,
        // 49015420323751 plus '0' sums to 52, 52 % 10 is 2, and the check digit is 10 - 2 = 8.
        final int checkSum = luhnChecksum(imei + '0');
        // A remainder of 0 gives digit 0, so the result always stays within 0 to 9.
        return (checkSum == 0) ? checkSum : (10 - checkSum);
    }

    /**
     * @param imei the IMEI string; it is reversed before summing
     *
     * @return Luhn sum
     */
    private static int luhnChecksum(final String imei) {
        int sum = 0;

        // The input arrives in normal order and is reversed here, so index 0 is the rightmost
        // digit.
        final String number = new StringBuilder(imei).reverse().toString();
        for (int idx = 0; idx < number.length(); idx++) {
            // The shown caller passes only decimal digits, so digit() never returns -1 here.
            final int digit = Character.digit(number.charAt(idx), 10);
            if (idx % 2 == 0) {
                // even location
                sum += digit;
            } else {
                // odd location
                final String product = Integer.toString(digit * 2);
                for (int j = 0; j < product.length(); j++) {
                    sum += Character.digit(product.charAt(j), 10);
                }
            }
        }

        return (sum % 10);
    }

}

package com.elderia.mobility.client.util;

/**
 * Methods for dumping byte arrays.
 */
public class HexDump {

    /**
     * Hex digit map used to convert a byte into a String of two hex digits.
     */
    private static final String[] HEX_DIGIT = {
        "0", "1", "2", "3", "4", "5", "6", "7",
        "8", "9", "A", "B", "C", "D", "E", "F"
    };

    /**
     * Loose text representation of buffer as an 8-bit strings and hex digits
     * 
     * [<i>displayable 8-bit text</i>]<br>
     * [<i>hex blocks</i>]
     *
     * @param buffer
     * @return hex & text representation for logging
     */
    public static String toLogString(byte[] buffer) {
        // For a null or empty buffer both helpers return null, which format renders as "[null]
        // [null]".
        return String.format("[%s]  [%s]",
                toPrintableAsciiChars(buffer), toHex(buffer));
    }

    /**
     * Util function, Transforms a byte sequence in hex fragments
     *
     * @param data
     * @return String with fragments of data in hex, null if invalid input
     */
    public static String toHex(byte[] data) {

        // Empty input returns null, not an empty string.
        if (data == null || data.length == 0) {
            return null;
        }

        StringBuilder hexData = new StringBuilder(data.length * 2);
        for (byte byteValue : data) {
            hexData.append(getHexForByte(byteValue));
        }

        return hexData.toString();
    }

    /**
     * Parses an hex string to ascii. The last hex pair of the string is not
     * decoded.
     *
     * @param hexString
     * @return the decoded ascii String
     * @throws NumberFormatException
     */
    public static String toAsciifromHex(String hexString)
            throws NumberFormatException {
        final StringBuilder sb = new StringBuilder();

        // Stops one pair short: a 6-digit string decodes only its first 2 pairs, and an odd
        // trailing digit is ignored. Fewer than 4 digits give "".
        for (int i = 0; i < hexString.length() / 2 - 1; i++) {
            char character = (char) Integer.parseInt(hexString.substring(
                    2 * i, 2 * i + 2), 16);
            // Whitespace other than a plain space, such as tab or newline, is dropped. Any other
            // value outside 0x20..0x7e throws.
            if (character != ' ' && Character.isWhitespace(character)) {
                continue;
            }
            if(character >= 0x20 && character <= 0x7e) {
                sb.append(character);
            } else {
                throw new NumberFormatException();
            }
        }
        return sb.toString();
    }

    /**
     * Provide a loose textual interpretation of the given buffer
     *
     * Where printable, show 8-bit ASCII characters as is.
     *
     * @param buffer
     *            byte buffer containing data that is 8-bit ASCII
     * @return A string a little easier to scan as text
     *
     */
    public static String toPrintableAsciiChars (byte[] buffer) {
        if (buffer == null || buffer.length == 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder(buffer.length);
        for (byte byteValue : buffer) {
            // The cast sign-extends, so bytes 0x80 and above become chars above 0x7e and print as
            // '.'.
            sb.append(getPrintableAsciiChar((char) byteValue));
        }

        return sb.toString();
    }

    /**
     * Converts a byte into a String of two hex digits.
     *
     * @param byteValue the byte to convert
     * @return the two hex digits
     */
    private static String getHexForByte(byte byteValue) {
        // The byte is promoted to int with sign extension before the shift; the mask keeps only
        // the high nibble. For example, (byte)0xAB gives "AB".
        return HEX_DIGIT[byteValue >>> 4 & 0x0F] + HEX_DIGIT[byteValue & 0x0F];
    }

    /**
     * Decode a hex string
     * converts a string representing binary data written in hexadecimal to
     * bytes.
     * @param hexString string to be converted
     * @return byte[] containing the converted data
     * @throws NumberFormatException
     */
    public static native byte [] fromHex(String hexString)
            throws NumberFormatException;

    /**
     * If character is in range of the printable US-ASCII characters,
     * return the corresponding character.  Otherwise return "."
     * 0x20 <= character <= 0x7e
     *
     * @param character
     * @return either the input character or '.'
     */
    private static char getPrintableAsciiChar(char character) {
        return  ((character >= 0x20 && character <= 0x7e) ? character : '.');
    }

}

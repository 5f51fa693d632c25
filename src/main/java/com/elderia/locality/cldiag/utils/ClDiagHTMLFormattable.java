package com.elderia.locality.cldiag.utils;

import com.elderia.mobility.client.SharedApplication;

import java.text.MessageFormat;
import java.util.List;

/**
 * Convenience parent class for creating NetDiag Results HTML Readable reports.
 */
public class ClDiagHTMLFormattable {
    /**
     * Maximum number of characters per xmp block in htmlXmpBr.
     */
    private static final int XMP_LINE_LENGTH = 40;

    // Tags that can be given parameters.
    private static final String HTML_H2 = "<h2>{0}</h2>";
    private static final String HTML_H3 = "<h3>{0}</h3>";
    private static final String HTML_P = "<p>{0}</p>";
    private static final String HTML_PRE = "<pre>{0}</pre>";
    private static final String HTML_TH = "<th style=\"padding-top:0px;padding-bottom:0px;\">{0}</th>";
    private static final String HTML_TR = "<tr>{0}</tr>";
    private static final String HTML_TD = "<td style=\"padding-top:0px;padding-bottom:0px;\">{0}</td>";
    private static final String HTML_XMP = "<xmp style=\"margin:0;\">{0}</xmp>";

    // Tags that don't have parameters.
    protected static final String HTML_BR = "</br>";
    private static final String HTML_BEGTABLE = "<table>";
    private static final String HTML_ENDTABLE = "</table>";

    /**
     * Escape the provided string to turn it into a valid XML String with special characters
     * escaped with their character entity references.
     *
     * @param text
     *         The String to escape
     * @return String escaped String result
     */
    private static String escape(String text) {
        // Only the five XML-special characters are replaced; everything else is copied as is. A
        // null text throws NullPointerException.
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            switch (c) {
            case '<':
                builder.append("&lt;");
                break;
            case '>':
                builder.append("&gt;");
                break;
            case '&':
                builder.append("&amp;");
                break;
            case '"':
                builder.append("&quot;");
                break;
            case '\'':
                builder.append("&apos;");
                break;
            default:
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Retrieve the string resource from Android's strings.xml file that corresponds to the provided
     * resource id.
     * @param resId
     *         The String resource id
     * @return String The String resource
     */
    public static String getString(int resId) {
        // The resource text is escaped before it is used as a MessageFormat pattern. Each '
        // becomes &apos;, so single quotes in resources never act as MessageFormat quote
        // characters, while {n} placeholders survive.
        return escape(SharedApplication.getSharedApplicationContext().getString(resId));
    }

    /**
     * Create the start of the StringBuilder object used to create all of the output for this test
     * with the provided resource string associated with the resource id as a header.
     * @param resId The resource id that corresponds to the detailed description of the test result.
     * @return StringBuilder containing the starting point for the full test output.
     */
    protected StringBuilder getDetailsSB(int resId) {
        return new StringBuilder(1024).append(htmlH2(getString(resId)));
    }

    /**
     * Create a StringBuilder object meant to stand on its own without anything being pre-inserted.
     * @return New StringBuilder object
     */
    protected StringBuilder getDetailsSB() {
        return new StringBuilder(1024);
    }

    // Insert a passed in String as a Heading 2 title style.
    private String htmlH2(String text) {
        // The text is passed as an argument, so it is inserted literally and not parsed as a
        // pattern.
        return MessageFormat.format(HTML_H2, text);
    }

    // Insert a passed in String as a Heading 3 title style.
    private String htmlH3(String text) {
        return MessageFormat.format(HTML_H3, text);
    }

    /**
     * Retrieve the String object represented by the provided resource identifier and create a
     * Heading 3 title style.
     *
     * @param resId
     *         The resource identifier for a String object
     * @return String Resource string styled with Heading 3 tags
     */
    protected String htmlH3(int resId) {
        return htmlH3(getString(resId));
    }

    /**
     * Enclose the provided string inside of HTML "pre" block.  The effect is that the text in
     * the provided String will present as a "preformatted" string representation with its
     * orientation and white space preserved.
     *
     * @param text The Java string representation that is to be represented in its
     *                     "preformatted" state inside of the HTML "pre" block.
     * @return     String representation of the provided string inside of the preformatted block.
     */
    protected String htmlPreformatted(String text) {
        return MessageFormat.format(HTML_PRE, text);
    }

    // Insert a passed in String as an xmp style block in order to provide
    // word-wrapping behavior (necessary after forcing a String to split up multiple lines).
    private String htmlXmp(String text) {
        return MessageFormat.format(HTML_XMP, text);
    }

    /**
     * Create a list of HTML xmp-style block Strings out of the provided text.  The block is a  split
     * up by its length; this is done to enable each line to be word wrapped regardless of when
     * whitespace is encountered.
     *
     * @param longText
     *         The String that is to be broken up and added as blocks.
     * @return Single string representation with each block constructed as a separate xmp tag
     */
    protected String htmlXmpBr(String longText) {
        // Splits into fixed 40-character blocks. 95 chars give 40, 40, 15; exactly 80 give two
        // blocks of 40; an empty string gives "". The content is not escaped.
        StringBuilder fullString = new StringBuilder();
        int blockBegin = 0;
        int blockEnd = 0;
        CharSequence block;
        while ((longText.length() - blockBegin) > XMP_LINE_LENGTH ) {
            blockEnd = blockBegin + XMP_LINE_LENGTH;
            block = longText.subSequence(blockBegin, blockEnd);
            fullString.append(htmlXmp(block.toString()));
            blockBegin = blockEnd;
        }

        if (blockBegin < longText.length()) {
            block = longText.subSequence(blockBegin, longText.length());
            fullString.append(htmlXmp(block.toString()));
        }
        return fullString.toString();
    }

    /**
     * Create an HTML paragraph from the provided string.  But first, retrieve the
     * String representation of the supplied resId, and then apply the substitutions to it.
     * If there are no substitutions, then it will still return the same String with the paragraph
     * tag only applied to it.  Note: The substitution entities for the format of the String are
     * passed in via an array of variable length supplied as the args parameter.
     *
     * @param resId
     *         The resource id of the text string to parse
     * @param args
     *         1 or more objects that are to be used in MessageFormat.format
     *         substitution locations
     * @return String representation with the paragraph tag, where all substitutions have been made.
     */
    protected String htmlParagraph(int resId, Object... args) {
        // Arguments are substituted into the escaped resource text; the argument values themselves
        // are not escaped here.
        return htmlParagraph(getString(resId), args);
    }

    /**
     * Create an HTML paragraph from the provided string.  But first, apply the substitutions to it.
     * If there are no substitutions, then it will still return the same string with the paragraph
     * tag only applied to it.  Note: The substitution entities for the format of the String are
     * passed in via an array of variable length supplied as the args parameter.
     *
     * @param text The String that is to be contained inside of an HTML paragraph
     * @param args
     *         1 or more objects that are to be used in MessageFormat.format
     *         substitution locations
     * @return String representation with the paragraph tag, where all substitutions have been made.
     */
    protected String htmlParagraph(String text, Object... args) {
        // text is a MessageFormat pattern: braces and single quotes in it are interpreted. A
        // placeholder with no matching argument stays as "{0}". For literal text, pass "{0}" as
        // the pattern and the text as the argument.
        String formattedText = MessageFormat.format(text, args);
        return MessageFormat.format(HTML_P, formattedText);
    }

    // Insert a String into a single HTML tag as a standard table header
    private String htmlTableHeader(Object text) {
        return MessageFormat.format(HTML_TH, text);
    }

    // Insert a String into a single HTML tag as a standard table row
    private String htmlTableRow(Object text) {
        return MessageFormat.format(HTML_TR, text);
    }

    /**
     * Insert the supplied String into a single HTML tag as a standard table data point.
     *
     * @param text
     *         String representation of the data that will be inserted into the
     *         HTML "td" tag.
     * @return String representation that has the provided data inserted into
     * an HTML "td" tag.
     */
    protected String htmlTableData(Object text) {
        // MessageFormat formats Number arguments with locale grouping; for example, Integer 1500
        // becomes "1,500" in English. Callers pass strings to avoid this.
        return MessageFormat.format(HTML_TD, text);
    }

    /**
     * Insert the String object that corresponds to the provided resId identifier into a single HTML tag
     * as a standard table header resource.
     *
     * @param resId
     *         Resource identifier that corresponds to a String resource (in strings.xml)
     * @return String representation of the provided String resource inserted into an HTML table "th" tag.
     */
    protected String htmlTableHeader(int resId) {
        return htmlTableHeader(getString(resId));
    }

    /**
     * Insert the String object that corresponds to the provided resId identifier into a single HTML tag
     * as a standard table data resource.
     *
     * @param resId
     *         Resource identifier that corresponds to a String resource (in strings.xml)
     * @return String representation of the provided String resource inserted into an HTML table "td" tag.
     */
    protected String htmlTableData(int resId) {
        // Only a primitive int selects this overload. An Integer object goes to
        // htmlTableData(Object) without unboxing.
        return htmlTableData(getString(resId));
    }

    /**
     * Create a simple HTML Table using the content in the provided rows.
     *
     * @param rows
     *         Simple List of Strings that each represent a table row.  Each String is
     *         enclosed in &lt;tr&gt; HTML tags by this method.
     * @return String representation of the provided row data contained in a simple HTML table.
     */
    protected String createTableFromRows(List<String> rows) {
        // Rows are inserted verbatim inside <tr>, so each row must already hold its cells. An
        // empty list gives "<table></table>".
        StringBuilder htmlTableStringBuilder = new StringBuilder();
        htmlTableStringBuilder.append(HTML_BEGTABLE);
        for (String row : rows) {
            htmlTableStringBuilder.append(htmlTableRow(row));
        }
        htmlTableStringBuilder.append(HTML_ENDTABLE);
        return htmlTableStringBuilder.toString();
    }
}

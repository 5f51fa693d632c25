/*
 * Acts as a SAX handler that forwards every element start, element end and character chunk to
 * static Policy callbacks. The four long values given at construction are never read in Java and
 * are passed to those callbacks unchanged.
 */
package com.elderia.mobility.client.policy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RuleParser extends DefaultHandler {
    private long mUserData;
    private long mStartCallback;
    private long mEndCallback;
    private long mCharsCallback;

    /**
     * Flattens attributes into alternating local name and value, so a="1" b="2" becomes
     * ["a","1","b","2"].
     */
    private static String[] parseAttributes(Attributes attrs) {
        int count = attrs.getLength();
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < count; ++i) {
            result.add(attrs.getLocalName(i));
            result.add(attrs.getValue(i));
        }
        return result.toArray(new String[result.size()]);
    }

    RuleParser(long userData,
               long startCallback,
               long endCallback,
               long charsCallback) {
        mUserData = userData;
        mStartCallback = startCallback;
        mEndCallback = endCallback;
        mCharsCallback = charsCallback;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // Passes the qualified name, not the local name, as the element name.
        Policy.onStart(mStartCallback, mUserData, qName, parseAttributes(attributes));
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        Policy.onEnd(mEndCallback, mUserData, qName);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Copies only the start..start+length slice, since SAX parsers may reuse the character
        // buffer after this call returns.
        Policy.onCharacters(mCharsCallback, mUserData, Arrays.copyOfRange(ch, start, start + length));
    }
}

/*
 * Static helpers that parse an XML string into a DOM Document, find elements by tag name anywhere
 * in that document, and write one element back out as XML text. Elements returned by the lookups
 * can be passed straight to serializeElement.
 */
package com.elderia.locality.util;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class DOMUtil {

    private DOMUtil() {
    }

    public static Document parseXmlString(String xmlStr) throws SAXException, IOException, ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        // The string is wrapped in a StringReader, so the parser reads characters directly and no
        // byte encoding is involved; the factory keeps its default settings.
        InputSource inputSource = new InputSource(new StringReader(xmlStr));
        return builder.parse(inputSource);
    }

    /**
     * Returns the first match in document order, or null when the tag does not occur.
     */
    public static Element getElement(String name, Document doc) {
        NodeList nodes = doc.getElementsByTagName(name);
        if (nodes.getLength() > 0) {
            return (Element) nodes.item(0);
        }
        return null;
    }

    /**
     * Yields an empty list, never null, when nothing matches; the list is a snapshot in document
     * order.
     */
    public static List<Element> getElements(String name, Document doc) {
        List<Element> result = new ArrayList<>();
        NodeList nodes = doc.getElementsByTagName(name);
        for (int i = 0; i < nodes.getLength(); i++) {
            result.add((Element) nodes.item(i));
        }
        return result;
    }

    public static String serializeElement(Element element) throws TransformerFactoryConfigurationError, TransformerException {
        StringWriter outputWriter = new StringWriter();
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        // Dropping the XML declaration leaves only the element's own markup, so the result can be
        // embedded in other XML.
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.transform(new DOMSource(element), new StreamResult(outputWriter));
        return outputWriter.toString();
    }
}

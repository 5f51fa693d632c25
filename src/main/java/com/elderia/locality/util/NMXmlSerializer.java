package com.elderia.locality.util;

import android.util.Xml;

import java.io.IOException;
import java.io.Writer;

import org.xmlpull.v1.XmlSerializer;

/**
 * This class wrap's an Xml Serializer to allow for a cleaner interface.
 *
 */
public class NMXmlSerializer {
    /** Xml serializer used to actually write the Xml. */
    private final XmlSerializer ser;

    /**
     * Constructor for instantiating a XML serializer for a single XML string
     */
    public NMXmlSerializer() {
        // Each instance owns one serializer. setOutput is needed before anything is written.
        ser = Xml.newSerializer();
    }

    /**
     * Sets the writer to flush the serialized string to.
     *
     * @param output
     *            Writer to flush serialized string to.
     * @throws IOException
     *            Error using writer.
     */
    public void setOutput(final Writer output) throws IOException {
        ser.setOutput(output);
    }

    /**
     * See {@link XmlSerializer#startTag(String, String)}.
     *
     * @param tag
     *            Starts a new XML tag with the given name and the default
     *            namespace.
     * @throws IOException
     *             Error using writer.
     */
    public void startTag(final String tag) throws IOException {
        // An empty namespace writes the tag without any prefix.
        ser.startTag("", tag);
    }

    /**
     * See {@link XmlSerializer#endTag(String, String)}.
     *
     * @param tag
     *            Ends an XML tag with the given name.
     * @throws IOException
     *             Error using writer.
     */
    public void endTag(final String tag) throws IOException {
        ser.endTag("", tag);
    }

    /**
     * See {@link XmlSerializer#attribute(String, String, String)}.
     *
     * @param attrName
     *            Name of the attribute to add.
     * @param attrValue
     *            Value of the attribute to add.
     * @throws IOException
     *             Error using writer.
     */
    public void attribute(final String attrName, final String attrValue) throws IOException {
        // Attributes are accepted only right after startTag, before any text or child tag.
        ser.attribute("", attrName, attrValue);
    }

    /**
     * See {@link XmlSerializer#startDocument(String, Boolean)}.
     *
     * @param encoding
     *            Encoding to use. If you get illegal argument exception,
     *            ensure the encoding is standard.
     * @throws IOException
     *             Error using writer.
     */
    public void startDocument(final String encoding) throws IOException {
        // A null standalone leaves the standalone attribute out of the XML declaration.
        ser.startDocument(encoding, /* standalone= */ null);
    }

    /**
     * See {@link XmlSerializer#endDocument()}.
     *
     * @throws IOException
     *             Error using writer.
     */
    public void endDocument() throws IOException {
        // Closes any tags still open and flushes the output.
        ser.endDocument();
    }

    /**
     * See {@link XmlSerializer#cdsect(String)}.
     *
     * @param data
     *            CDATA block.
     * @throws IOException
     *             Error using writer.
     */
    public void cdsect(final String data) throws IOException {
        // The data is written inside a CDATA section without escaping.
        ser.cdsect(data);
    }

    /**
     * See {@link XmlSerializer#text(String)}.
     *
     * @param text
     *            Text to add to the XML.
     * @throws IOException
     *             Error using writer.
     */
    public void text(final String text) throws IOException {
        // Characters such as < and & are escaped by the serializer.
        ser.text(text);
    }

    /**
     * See {@link XmlSerializer#comment(String)}.
     *
     * @param comment
     *            Comment to add to the XML.
     * @throws IOException
     *             Error using writer.
     */
    public void comment(final String comment) throws IOException {
        ser.comment(comment);
    }

    /**
     * See {@link XmlSerializer#flush()}.
     *
     * @throws IOException
     *             Error using writer.
     */
    public void flush() throws IOException {
        // Pushes buffered output through to the writer.
        ser.flush();
    }

    /**
     * Convenience method to add a tag and a value to the Serializer.
     * Tag and value will not be surrounded by CDSECT.
     * 
     * @param tag
     *            Tag name to add.
     * @param value
     *            Value of the tag.
     * @throws IOException
     *             Error using writer.
     */
    public void addTagWithValue(final String tag, final String value) throws IOException {
        ser.startTag("", tag);
        // A null value yields an element with no text content.
        if (value != null) {
            ser.text(value);
        }
        ser.endTag("", tag);
    }

    /**
     * Convenience method to add an empty tag to the Serializer.
     * 
     * @param tag
     *            Tag to add.
     * @throws IOException
     *             Error using writer.
     */
    public void addEmptyTag(final String tag) throws IOException {
        // Same output as addTagWithValue with a null value.
        addTagWithValue(tag, /* value= */ null);
    }
}

package com.elderia.locality.util;

import java.io.IOException;
import java.io.StringReader;
import java.text.MessageFormat;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * This class provides a mechanism to re-serialize a supplied XML string using a
 * specified {@link NMXmlSerializer}.
 */
public final class XmlReSerializer {

    // Constants used for exception messages.
    private static final String EXCEPTION_RESERIALIZE_FAILED =
            "Failed to reserialize XML string: {0}";
    private static final String EXCEPTION_HANDLER_SERIALIZE_FAILED =
            "Handling of serialization failed for {0}: {1}.";

    /**
     * {@link #XmlReSerializer} declares a private constructor to ensure that
     * objects of this class cannot be constructed. The class only exposes
     * static methods.
     */
    private XmlReSerializer() {
    }

    /**
     * Re-serializes the XML string in the supplied {@link NMXmlSerializer}. The
     * supplied {@link NMXmlSerializer} should contain the output and format
     * desired by the end user.
     *
     * @param inputXmlString
     *            the input XML string to re-serialize
     *
     * @param serializer
     *            the {@link NMXmlSerializer} to serialize the suppled XML string
     *            into.
     */
    public static void reSerialize(String inputXmlString, NMXmlSerializer serializer)
            throws XmlReSerializationException {

        // Every failure, including parser setup, malformed input and serializer IOExceptions
        // wrapped by the handler, leaves as XmlReSerializationException.
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();

            // One handler gets both content and lexical events. It does not override document
            // start/end, processing instructions or DTD events, so those are not written to the
            // serializer.
            SerializationHandler handler = new SerializationHandler(serializer);

            // Set the handler as a lexical handler so that this code receives
            // processing events for comments and CDATA blocks. See
            // http://www.saxproject.org/apidoc/org/xml/sax/ext/LexicalHandler
            // .html
            parser.getXMLReader().setProperty("http://xml.org/sax/properties/lexical-handler",
                    handler);
            // The lexical-handler property must be set before parse. Otherwise comments and CDATA
            // boundaries are never reported, and CDATA text is written as plain text.
            parser.parse(new InputSource(new StringReader(inputXmlString)), handler);

        } catch (Exception ex) {
            // The message embeds the whole input string, so its size grows with the input.
            throw new XmlReSerializationException(MessageFormat.format(
                    EXCEPTION_RESERIALIZE_FAILED, inputXmlString), ex);
        }
    }

    /**
     * The SerializationHandler is a SAX handler that handles events and
     * serializes a re-generated version of what was parsed.
     */
    private static class SerializationHandler extends DefaultHandler2 {

        /**
         * True only between startCDATA and endCDATA. It decides whether characters() writes a
         * CDATA section or escaped text.
         */
        private boolean isParsingCDATA = false;

        /**
         * Supplied by the caller; this class never flushes or closes it.
         */
        private final NMXmlSerializer serializer;

        /**
         * Creates a {@link SerializationHandler} object, and associates the
         * supplied NMXmlSerializer with it. This {@link SerializationHandler}
         * will serialize the incoming stream of SAX events into the serializer.
         *
         * @param serializer
         *            the NMXmlSerializer that this {@link SerializationHandler}
         *            will serialize into
         */
        SerializationHandler(NMXmlSerializer serializer) {
            this.serializer = serializer;
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
         * java.lang.String, java.lang.String, org.xml.sax.Attributes)
         */
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {

            // Start elements.
            try {
                // Only local names are written; namespace URIs and prefixes are not reproduced.
                serializer.startTag(localName);
                // Attributes are written straight after startTag and before any child content,
                // which is the order the serializer's tag API expects.
                if (attributes != null) {
                    for (int i = 0; i < attributes.getLength(); i++) {
                        // Each attribute is written by its local name; the qualified name is not
                        // used.
                        serializer.attribute(attributes.getLocalName(i), attributes.getValue(i));
                    }
                }
            } catch (IOException ex) {
                // IOException is not allowed out of a SAX callback. Wrapping it in SAXException
                // stops the parse, and reSerialize then wraps it again.
                throw new SAXException(MessageFormat.format(EXCEPTION_HANDLER_SERIALIZE_FAILED,
                        "startElement", localName), ex);
            }
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
         * java.lang.String, java.lang.String)
         */
        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {

            // End elements.
            try {
                serializer.endTag(localName);
            } catch (IOException ex) {
                throw new SAXException(MessageFormat.format(EXCEPTION_HANDLER_SERIALIZE_FAILED,
                        "endElement", localName), ex);
            }
        }

        /*
         * (non-Javadoc)
         *
         * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
         */
        @Override
        public void characters(char ch[], int start, int length) throws SAXException {

            // Text elements.
            String text = new String(ch, start, length);
            // The parser may deliver one text run in several chunks. Each chunk is written
            // separately, so one CDATA block can come out as several cdsect calls.
            try {
                if (isParsingCDATA) {
                    serializer.cdsect(text);
                } else {
                    serializer.text(text);
                }
            } catch (IOException ex) {
                throw new SAXException(MessageFormat.format(EXCEPTION_HANDLER_SERIALIZE_FAILED,
                        "characters", text), ex);
            }
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * org.xml.sax.ext.DefaultHandler2#comment(char[], int, int)
         */
        @Override
        public void comment(char ch[], int start, int length) throws SAXException {

            // Comments.
            String text = new String(ch, start, length);
            // The text arrives without the comment delimiters; the serializer adds them back.
            try {
                serializer.comment(text);
            } catch (IOException ex) {
                throw new SAXException(MessageFormat.format(EXCEPTION_HANDLER_SERIALIZE_FAILED,
                        "comment", text), ex);
            }
        }

        /*
         * (non-Javadoc)
         *
         * @see org.xml.sax.ext.DefaultHandler2#startCDATA()
         */
        @Override
        public void startCDATA() throws SAXException {

            // Indicate when we are processing characters within CDATA blocks.
            isParsingCDATA = true;
        }

        /*
         * (non-Javadoc)
         *
         * @see org.xml.sax.ext.DefaultHandler2#endCDATA()
         */
        @Override
        public void endCDATA() throws SAXException {

            // Indicate when we are processing characters outside CDATA blocks.
            isParsingCDATA = false;
        }
    }

    /**
     * The {@link XmlReSerializationException} is a unique exception used to
     * indicate that something happened while re-serializing the XML.
     */
    public static class XmlReSerializationException extends Exception {

        // Private serial UID field for sub-classes of serializable.
        private static final long serialVersionUID = 1L;

        /**
         * Creates a {@link XmlReSerializationException} object, and associates
         * the supplied string and data with it.
         *
         * @param message
         *            is the caller supplied information about the state of the
         *            system that triggered the most recent exception.
         * @param cause
         *            Throwable that was thrown by the operation.
         */
        XmlReSerializationException(String message, Throwable cause) {
            // The cause is kept so the underlying parser or IO error stays in the stack trace.
            super(message, cause);
        }
    }
}

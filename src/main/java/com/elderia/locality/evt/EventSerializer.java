/*
 * Converts an Event to and from bytes with Java object serialization, the form DBBackedEventBlock
 * reads from its event column, and wraps any failure in EventStreamsRuntimeException.
 */
package com.elderia.locality.evt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class EventSerializer {

    private static final String EXCEPTION_SERIALIZATION_FAILED = "Event serialization failed";
    private static final String EXCEPTION_DESERIALIZATION_FAILED = "Event deserialization failed";

    private EventSerializer() {
    }

    // Public methods ======================================================= //
    public static byte[] serialize(final Event event) {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(baos)) {
            // If the time or any field value is not Serializable, this fails with a
            // NotSerializableException, which is then wrapped.
            oos.writeObject(event);
            return baos.toByteArray();
        } catch (IOException e) {
            throw new EventStreamsRuntimeException(EXCEPTION_SERIALIZATION_FAILED, e);
        }
    }

    public static Event deserialize(final byte[] data) {
        try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return (Event) ois.readObject();
        } catch (Exception e) {
            throw new EventStreamsRuntimeException(EXCEPTION_DESERIALIZATION_FAILED, e);
        }
    }
}

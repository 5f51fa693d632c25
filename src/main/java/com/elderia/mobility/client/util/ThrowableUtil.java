package com.elderia.mobility.client.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Helpers for Throwables.
 */
public class ThrowableUtil {

    /**
     * The stack trace of a Throwable, with its causes, as printed by printStackTrace.
     *
     * @param throwable the Throwable, may be null
     * @return the stack trace text, or null for a null Throwable
     */
    public static String getStackTrace(Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }
}

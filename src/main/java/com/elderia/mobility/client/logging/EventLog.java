/*
 * Java front end for a native event processor. The Builder starts the processor through the
 * private constructor, then applies the console, debug, trace and per-category settings. After
 * that the instance forwards reportEvent, level flags and source switches to native methods.
 * Private helpers load message texts into the processor as parallel id and text arrays, taken from
 * resource bundles and from the Messages enum's Android string resources.
 */
package com.elderia.mobility.client.logging;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.configuration.ConfigSettings;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.gen.NmStatus;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

public class EventLog implements Logger {
    private static final String STANDARD_PREFIX = "com.elderia.mobility.client.";
    private static final String GENERATED_PREFIX = STANDARD_PREFIX + "gen.";
    private static final int MAX_MESSAGE_SIZE = 2030;

    /**
     * Only collects settings. create() applies them after the native processor has started,
     * because every setter it calls goes into native code.
     */
    public static class Builder {
        Context context;
        String cacheDir;
        boolean debugEnabled;
        boolean consoleEnabled;
        boolean traceEnabled;
        SparseBooleanArray sourceEnabled = new SparseBooleanArray();

        public Builder(Context context_) {
            context = context_;
        }

        public Builder setCacheDir(String path) {
            cacheDir = path;
            return this;
        }

        public Builder setDebugEnabled(boolean enabled) {
            debugEnabled = enabled;
            return this;
        }

        public Builder setConsoleEnabled(boolean enabled) {
            consoleEnabled = enabled;
            return this;
        }

        public Builder setTraceEvent(boolean enabled) {
            traceEnabled = enabled;
            return this;
        }

        public EventLog create() {
            // debugEnabled is passed as the processor's overwrite argument, and below it also
            // turns on debug events.
            EventLog log = new EventLog( cacheDir, debugEnabled);
            log.setConsoleLogging(consoleEnabled);
            log.setDebugEvents(debugEnabled);
            log.setTraceEvents(traceEnabled);

            for (EventCategories cat : EventCategories.values()) {
                // Each category's switch is set from ConfigSettings, which receives the
                // processor's current setting for that category as its second argument.
                log.setEventSourceEnabled(cat, ConfigSettings.getEventSourceEnabled(cat, log.getEventSourceEnabled(cat)));
            }

            return log;
        }
    }

    private EventLog(String cacheDir, boolean debugEnabled) {
        startEventProcessor(cacheDir, debugEnabled);
    }

    public void stop() {
        stopEventProcessor();
    }

    private static int loadResourceStringsFromFile(int facility, Locale locale, String name) {
        int status = Integer.MIN_VALUE;

        // A missing bundle makes getBundle throw MissingResourceException, which reaches the catch
        // in LoadResources.
        ResourceBundle bundle = ResourceBundle.getBundle(name, locale);
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            if (keys.size() > 0) {
                int[] messages  = new int[keys.size()];
                String[] texts = new String[keys.size()];
                int ix = 0;

                for (String key : keys) {
                    texts[ix] = (String)bundle.getObject(key);
                    // Bundle keys must be decimal message ids, or parseInt throws. Ids and texts
                    // stay aligned by index, so key "12" with text T puts 12 and T at the same ix.
                    messages[ix] = Integer.parseInt(key);
                    ++ix;
                }

                status = loadResourceKeyValues(facility, messages, texts);
            }
        }

        return status;
    }

    private static int loadResourceStringsFromMessagesEnum() {
        int status = Integer.MIN_VALUE;


        Messages[] vals = Messages.values();
        int size = vals.length;
        Context appCtx = SharedApplication.getSharedApplicationContext();


        if (size > 0) {
            int[] messages  = new int[size];
            String[] texts = new String[size];
            int ix = 0;

            for (Messages message : vals) {
                // Each Messages constant contributes its numeric id and the text of its Android
                // string resource. They are sent under type 1, while bundle files use facility 0.
                texts[ix] = appCtx.getString(message.getResId());
                messages[ix] = message.id();
                ++ix;
            }

            status = loadResourceKeyValues(1, messages, texts);
        }

        return status;
    }

    private static int loadResourceFiles(int facility, String... names) {
        int status = Integer.MIN_VALUE;

        // Files load in argument order, and the loop stops at the first status NmStatus does not
        // count as success, returning that status. With no names the result stays
        // Integer.MIN_VALUE.
        for (String name:names) {
            status = loadResourceStringsFromFile(facility, Locale.ROOT, name);
            if (!NmStatus.NM_SUCCEEDED(status)) {
                break;
            }
        }

        return status;
    }

    private static int LoadResources() {
        int status;
        try {

            int facility = 0;

            status = loadResourceFiles(facility, STANDARD_PREFIX + "gen.AuthenticationErrorResource",
                    STANDARD_PREFIX + "gen.ConnectDiagnostics",
                    STANDARD_PREFIX + "gen.ConnectStatus",
                    STANDARD_PREFIX + "gen.DisconnectReasons",
                    STANDARD_PREFIX + "gen.DisconnectFlags",
                    STANDARD_PREFIX + "gen.MessageStringArgs",
                    STANDARD_PREFIX + "gen.PromptStrings",
                    STANDARD_PREFIX + "gen.EventCategories");

            // Enum strings are loaded only after every bundle file has succeeded.
            if (NmStatus.NM_SUCCEEDED(status)) {
                status = loadResourceStringsFromMessagesEnum();
            }

        } catch (Exception e) {
            // Any exception during loading, including a missing bundle or a non-numeric key,
            // yields Integer.MIN_VALUE and an application-setup error event.
            status = Integer.MIN_VALUE;
            Log.e(EventCategories.EV_SRC_EVENT_LOG, Messages.EV_APPLICATION_SETUP_ERROR, e);
        }
        return status;
    }

    @Override
    public boolean isLoggable(EventCategories category, int type) {
        // Two conditions must both hold: the category's source switch is on, and type shares a bit
        // with the level mask. For example, mask 24 with type 8 gives 8, so the event is loggable.
        return getEventSourceEnabled(category) && ((getEventLevelFlags() & type) != 0);
    }

    @Override
    public void setTraceEvents(boolean enabled) {
        // Trace uses mask bit 16 and debug uses bit 8; the two getters below test those same bits.
        setEventLevelFlag(16, enabled);
    }

    @Override
    public void setDebugEvents(boolean enabled) {
        setEventLevelFlag(8, enabled);
    }

    public boolean getDebugEnabled() {
        return (getEventLevelFlags() & 8) != 0;
    }

    public boolean getTraceEnabled() {
        return (getEventLevelFlags() & 16) != 0;
    }

    private native static int startEventProcessor(String path, boolean overwrite);
    private native static void stopEventProcessor();
    @Override
    public native void sync();
    @Override
    public native void setConsoleLogging(boolean enable);
    private native int setEventSourceEnabled(int source, boolean enable);
    private native boolean getEventSourceEnabled(int source);
    private native int setEventLevelFlag(int event, boolean enable);

    public native int getEventLevelFlags();

    /**
     * The public overloads turn an EventCategories value into its numeric id before calling the
     * native method of the same name.
     */
    public int setEventSourceEnabled(EventCategories category, boolean enabled) {
        return setEventSourceEnabled(category.id(), enabled);
    }

    public boolean getEventSourceEnabled(EventCategories category) {
        return getEventSourceEnabled(category.id());
    }

    @Override
    public void reportEvent(EventCategories category, int level, Messages message, Object... args) {
        reportEvent(category.id(), level, message.id(), args);
    }

    private native void reportEvent(int source, int level, int resId, Object... args);

    /**
     * Takes parallel arrays of message ids and texts of equal length, under a facility or type
     * code.
     */
    private native static int loadResourceKeyValues(int type, int[] messages, String[] texts);
}

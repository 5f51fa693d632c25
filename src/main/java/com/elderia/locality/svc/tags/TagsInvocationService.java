/*
 * Checks a run request on the service's worker thread and relays its tags JSON as an internal
 * broadcast that starts the tags collector. Any action other than ACTION_RUN throws, and a request
 * missing the JSON extra is logged as a failure and dropped.
 */
package com.elderia.locality.svc.tags;

import android.app.IntentService;
import android.content.Intent;

import com.elderia.locality.svc.InternalBroadcasts;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

/**
 * Forwards the tags JSON of a run request to the tags collector as an internal broadcast.
 */
public class TagsInvocationService extends IntentService {
    public static final String ACTION_RUN = "com.elderia.locality.svc.tags.ACTION_RUN";
    public static final String ACTION_START_TAGS_COLLECTOR =
            "com.elderia.locality.svc.ACTION_START_TAGS_COLLECTOR";

    private static final String TAGS_INVOCATION_SERVICE_THREAD_NAME = "Tags";

    public static final String TAGS_JSON_EXTRA = "tags_json";

    public TagsInvocationService() {
        super(TAGS_INVOCATION_SERVICE_THREAD_NAME);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        final String action = intent.getAction();
        // Calling equals on the constant means a null action is also rejected here instead of
        // causing a NullPointerException.
        if (!ACTION_RUN.equals(action)) {
            throw new IllegalArgumentException(
                    getString(R.string.diagnostic_unknown_action, getClass().getName(), action));
        }

        final String tagsJson = intent.getStringExtra(TAGS_JSON_EXTRA);
        if (tagsJson == null) {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_TAG_INVOCATION_FAILED, TAGS_JSON_EXTRA);
            // No broadcast is sent, so the collector is not started for this request.
            return;
        }

        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_TAG_BROADCAST);

        final Intent tagsBroadcast = new Intent(ACTION_START_TAGS_COLLECTOR);
        // The broadcast reuses the same extra key, so the receiver reads the JSON with
        // TAGS_JSON_EXTRA.
        tagsBroadcast.putExtra(TAGS_JSON_EXTRA, tagsJson);

        InternalBroadcasts.sendBroadcast(tagsBroadcast);
    }
}

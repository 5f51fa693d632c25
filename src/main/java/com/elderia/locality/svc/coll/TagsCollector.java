package com.elderia.locality.svc.coll;

import android.content.Intent;
import android.os.Looper;

import com.elderia.locality.coredata.CdmWriter;
import com.elderia.locality.coredata.datatypes.DataFieldsTags;
import com.elderia.locality.coredata.datatypes.Tags;
import com.elderia.locality.svc.tags.TagsInvocationService;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import org.json.JSONException;

import java.util.concurrent.ExecutorService;

/**
 * Collector class for locality tags.
 */
public class TagsCollector extends AbstractCollector {
    private final static String TAGS_COLLECTOR_NAME = "TagsCollector";

    private CollectorReceiver mTagsCollectorReceiver;

    /**
     * Constructor.
     * 
     * @param cdmWriter
     *            A Writer.
     * @param looper
     *            A looper (unused).
     * @param executor
     *            The collectors' executor.
     */
    public TagsCollector(CdmWriter cdmWriter, Looper looper, ExecutorService executor) {
        // The looper argument is ignored.
        super(cdmWriter, false, executor);
    }

    /**
     * Start this collector's receiver.
     */
    @Override
    public void onStart() {
        // Each start creates and registers a new receiver; onStop releases it.
        mTagsCollectorReceiver = new StartTagsCollectorReceiver(this);
        mTagsCollectorReceiver.register();
    }

    /**
     * Stop this collector's receiver.
     */
    @Override
    public void onStop() {
        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_COLLECTOR_STOPPING,
                getCollectorName());
        // The null check and reset mean a stop without a start, or a second stop, only logs.
        if (mTagsCollectorReceiver != null) {
            mTagsCollectorReceiver.unregister();
            mTagsCollectorReceiver = null;
        }
        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_COLLECTOR_STOPPED,
                getCollectorName());
    }

    /**
     * Writes an update of the locality tags to CDM.
     * 
     * @param tagsJSON
     *            The current locality tags in JSON format.
     */
    private void startForTags(String tagsJSON) {
        try {
            // Parsing goes through Tags first, so invalid tags or bad JSON are logged with the raw
            // input and nothing is written.
            Tags tags = new Tags(tagsJSON);

            final DataFieldsTags fields = new DataFieldsTags();
            // What is stored is the parsed Tags serialized again, not the raw string that came in.
            fields.setTags(tags.toJsonString());
            writeToCdm(fields);
        }
        catch (Tags.TagsException e) {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_TAGS_INVALID, e, tagsJSON);
        }
        catch (JSONException e) {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_TAGS_JSON_INVALID, e, tagsJSON);
        }
    }

    /**
     * Gets the name of this collector.
     * 
     * @return a String name.
     */
    @Override
    public String getCollectorName() {
        return TAGS_COLLECTOR_NAME;
    }

    /**
     * Receiver for sending locality tags to CDM.
     */
    private final class StartTagsCollectorReceiver extends CollectorReceiver {
        private static final String NAME = "StartTagsCollectorReceiver";
        TagsCollector collector;

        /**
         * Constructor.
         * 
         * @param collector
         *            The collector.
         */
        StartTagsCollectorReceiver(TagsCollector collector) {
            // This is the only action this receiver handles; any other action is warned about by
            // CollectorReceiver.
            super(NAME, TagsInvocationService.ACTION_START_TAGS_COLLECTOR);
            this.collector = collector;
        }

        /**
         * Receiver handler.
         */
        @Override
        protected void onHandleIntent(Intent intent, String action) {
            // The tags arrive as a JSON string in the "tags_json" extra.
            String tagJson = intent.getStringExtra(TagsInvocationService.TAGS_JSON_EXTRA);
            // An intent without the extra is ignored, and nothing is written to CDM.
            if (tagJson != null)
                collector.startForTags(tagJson);
        }
    }
}

package com.elderia.mobility.client.ui;

import android.content.Intent;

/**
 * An extension to the onResume() lifecycle event to provide information on how the activity was
 * stopped.
 */
public enum ResumeReason
{
    /**
     * The activity was created.
     */
    NONE,

    /**
     * The app was stopped and then restarted due to a change in device orientation.
     */
    ROTATION;

    /**
     * Return the {@link ResumeReason} set by the sent intent.
     *
     * @param intent the {@link Intent} that was used to start this component
     * @return the ResumeReason, or null if the intent is null or no reason is set
     */
    public static ResumeReason getReason(Intent intent)
    {
        if (intent != null)
        {
            // The reason is stored as the enum ordinal under the class name, and -1 means none.
            // Reordering or inserting constants changes how existing intents decode.
            int ordinal = intent.getIntExtra(ResumeReason.class.getName(), -1);
            if (ordinal > -1)
                return ResumeReason.values()[ordinal];
        }
        return null;
    }

    /**
     * Sets the {@link ResumeReason} for this component.
     *
     * @param intent the {@link Intent} to set the resume reason on
     * @return the intent with the resume reason set
     */
    public Intent setReason(Intent intent)
    {
        // A null intent is left alone and returned as null.
        if (intent != null)
            intent.putExtra(ResumeReason.class.getName(), ordinal());
        return intent;
    }
}

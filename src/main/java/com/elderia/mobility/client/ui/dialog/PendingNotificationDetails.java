package com.elderia.mobility.client.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.elderia.mobility.client.util.OsVersion;

/**
 * Used to display an {@link Notification} and to keep track of the {@link BaseDialog}
 * that should be displayed if the user taps on the Notification
 */
public class PendingNotificationDetails implements Parcelable
{
    /** Dialog TAG */
    private static final String TAG_DIALOG = "Dialog";

    /** Icon TAG */
    private static final String TAG_ICON = "Icon";

    /** Priority TAG */
    private static final String TAG_PRIORITY = "Priority";

    /** Title TAG */
    private static final String TAG_TITLE = "Title";

    /** Notification parameters */
    private Bundle mParams;

    /**
     * Parcelable requires CREATOR. It rebuilds the object through the Parcel constructor, which
     * must read what writeToParcel writes.
     */
    public static final Parcelable.Creator<PendingNotificationDetails> CREATOR
        = new Parcelable.Creator<PendingNotificationDetails>() {

            /** {@inheritDoc} */
            @Override
            public PendingNotificationDetails createFromParcel(Parcel in)
            {
                return new PendingNotificationDetails(in);
            }

            /** {@inheritDoc} */
            @Override
            public PendingNotificationDetails[] newArray(int size)
            {
                return new PendingNotificationDetails[size];
            }
        };

    /**
     * Constructor for an {@link Notification}
     *
     * @param priority The notification's priority
     * @param icon The notification's icon
     * @param title The notification's title
     * @param dialogArguments The parameters of the dialog
     */
    public PendingNotificationDetails(DialogPriority priority, int icon, int title, Bundle dialogArguments)
    {
        // All fields live in one Bundle, so parcelling is a single writeBundle and readBundle
        // pair.
        mParams = new Bundle();

        mParams.putInt(TAG_ICON, icon);
        mParams.putInt(TAG_TITLE, title);
        mParams.putParcelable(TAG_DIALOG, dialogArguments);
        mParams.putSerializable(TAG_PRIORITY, priority);
    }

    /**
     * Only the dialog arguments are set here. getPriority then returns null and
     * getNotificationIcon returns -1.
     */
    public PendingNotificationDetails(Bundle dialogArguments)
    {
        mParams = new Bundle();
        mParams.putParcelable(TAG_DIALOG, dialogArguments);
    }

    public PendingNotificationDetails(Parcel in)
    {
        // This class's loader is passed so the Serializable DialogPriority inside the bundle can
        // be resolved.
        mParams = in.readBundle(getClass().getClassLoader());
    }

    /**
     * Get the parameters of the dialog for the notification
     *
     * @return The parameters of the dialog
     */
    public Bundle getDialogArguments()
    {
        return mParams.getBundle(TAG_DIALOG);
    }

    /**
     * Get the priority of the dialog for the notification
     *
     * @return The priority of the dialog
     */
    public DialogPriority getPriority()
    {
        DialogPriority priority = null;
        // The typed getSerializable exists only from API 33. Older releases use the untyped call
        // with a cast.
        if (OsVersion.isOnTiramisuOrAbove()) {
            priority = mParams.getSerializable(TAG_PRIORITY, DialogPriority.class);
        } else {
            priority = (DialogPriority)mParams.getSerializable(TAG_PRIORITY);
        }
        return priority;
    }


    /**
     * Get the title of the {@link Notification}
     *
     * @param context The application context
     * @return The title of the {@link Notification}
     */
    public String getNotificationTitle(Context context)
    {
        // Call this only on objects built with a title. Otherwise the resource id passed is -1.
        return context.getString(mParams.getInt(TAG_TITLE, -1));
    }

    /**
     * Get the icon for the {@link Notification}
     *
     * @return The icon for the {@link Notification}
     */
    public int getNotificationIcon()
    {
        return mParams.getInt(TAG_ICON, -1);
    }

    /** {@inheritDoc} */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public void writeToParcel(Parcel dest, int flag)
    {
        // The bundle written here must stay in step with readBundle in the Parcel constructor.
        dest.writeBundle(mParams);
    }
}

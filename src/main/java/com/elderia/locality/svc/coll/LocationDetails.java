/*
 * Serializable value holding a location Status and an optional last-update Date for display. Each
 * Status carries a string resource id, which getStatus resolves to text. The constructor that
 * takes a time treats -1 as no fix yet and leaves the date null.
 */
package com.elderia.locality.svc.coll;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.util.StringUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * Location details that can be presented for the user.
 */
@SuppressWarnings("SpellCheckingInspection")
public class LocationDetails implements Serializable {

    public enum Status {
        DISABLED(R.string.ui_details_location_status_disabled),
        ENABLED(R.string.ui_details_location_status_enabled_always),
        ENABLED_WHEN_IN_FOREGROUND(R.string.ui_details_location_status_enabled_in_use),
        NOT_ALLOWED(R.string.ui_details_location_status_not_allowed);

        private final int mResId;

        Status(int resId) {
            mResId = resId;
        }
    }

    private Status mStatus;

    private Date mLastUpdate;

    LocationDetails(Status status) {
        mStatus = status;
    }

    LocationDetails(Status status, long lastUpdate) {
        mStatus = status;
        // The -1 check matches LocationCollector's no-fix marker, so getLastUpdate returns null in
        // that case, while a value of 0 would give the epoch date.
        if (lastUpdate != -1) {
            mLastUpdate = new Date(lastUpdate);
        }
    }

    public String getStatus() {
        return StringUtil.getResourceString(mStatus.mResId);
    }

    public Date getLastUpdate() {
        return mLastUpdate;
    }
}

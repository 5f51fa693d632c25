/*
 * Holds one publisher's data-collection status and an optional last transfer time, and turns the
 * status into display text. Each Status constant carries a string resource id that getStatus
 * passes to StringUtil.getResourceString. The time stays null when the one-argument constructor is
 * used.
 */
package com.elderia.locality.svc.coll;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.util.StringUtil;

import java.io.Serializable;
import java.util.Date;

public class PublisherDetails implements Serializable {
    
    /**
     * Each constant is bound to one string resource id, so adding a status needs a matching string
     * resource.
     */
    public enum Status {
        NOT_CONFIGURED(R.string.ui_data_collection_state_not_configured),
        ACTIVE(R.string.ui_data_collection_state_active),
        ERROR(R.string.ui_data_collection_state_error), 
        ERROR_INTERNAL(R.string.ui_data_collection_state_error_internal),
        ERROR_CERTIFICATE(R.string.ui_data_collection_state_error_certificate),
        ERROR_UNREACHABLE(R.string.ui_data_collection_state_unreachable),
        ERROR_BUSY(R.string.ui_data_collection_state_server_busy),
        ERROR_CONNECTION(R.string.ui_data_collection_state_error_connection);
        
        private final int mResId;
        private Status(int resId) {
            mResId = resId;
        }
    }
    
    private Status mStatus;
    private Date mLastUpdateTime;
    
    PublisherDetails(Status status) {
        mStatus = status;
    }
    
    PublisherDetails(Status status, Date lastTransferTime) {
        mStatus = status;
        mLastUpdateTime = lastTransferTime;
    }

    public String getStatus() {
        return StringUtil.getResourceString(mStatus.mResId);
    }

    /**
     * Returns null for instances built without a transfer time.
     */
    public Date getLastTransferTime() {
        return mLastUpdateTime;
    }
}

/*
 * Holds one server reply's body and status code, stamped with the creation time in epoch
 * milliseconds. Values are set only through the package-private constructor, and the predicates
 * classify the status.
 */
package com.elderia.locality.transport;

import java.net.HttpURLConnection;
import java.text.MessageFormat;
import java.util.Date;

public class ResponseData {

    private final long time = System.currentTimeMillis();
    private String data;
    private int status;


    ResponseData(String data, int status) {
        this.data = data;
        this.status = status;
    }

    public String getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }

    /**
     * Success means exactly 200, 204 or 304, so another 2xx code such as 201 returns false.
     */
    public boolean isSuccess() {
        return (getStatus() == HttpURLConnection.HTTP_OK || getStatus() == HttpURLConnection.HTTP_NO_CONTENT || getStatus() == HttpURLConnection.HTTP_NOT_MODIFIED);
    }

    /**
     * Only 409 Conflict asks the caller to resend with a baseline; every other code returns false.
     */
    public boolean isNeedToResendWithBaseline() {
        return (getStatus() == HttpURLConnection.HTTP_CONFLICT);
    }

    @Override
    public String toString() {
        return MessageFormat.format("Status: {0}, time {1}, data {2}",
                status, new Date(time), data);
    }
}

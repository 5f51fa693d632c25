package com.elderia.mobility.client.util;

import android.os.AsyncTask;

/**
 * An async task base class
 *
 * @param <Params>   the type of the parameters passed to the task
 * @param <Progress> the type of the progress units published
 * @param <Result>   the type of the result of the task
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{
    private static final boolean SHOULD_LOG = false;
    
    /**
     * Runs on the UI thread before doInBackground starts.
     */
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
        
    /**
     * Runs on the UI thread with the doInBackground result, and is skipped if the task was
     * cancelled.
     */
    @Override
    protected void onPostExecute(final Result result)
    {
        super.onPostExecute(result);
    }
}

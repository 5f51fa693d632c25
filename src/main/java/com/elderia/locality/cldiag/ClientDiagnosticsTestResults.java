/*
 * Wraps the outcome of a diagnostics run, holding the result data and a cancelled flag, and turns
 * the result's root-cause action into a localized failure message. getRootCauseText relies on
 * getRootCause, which returns null when no result data was supplied.
 */
package com.elderia.locality.cldiag;

import android.content.Context;

import com.elderia.locality.cldiag.utils.ClDiagResultsData;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.util.StringUtil;

public class ClientDiagnosticsTestResults {
    
    private boolean mCancelled;
    private ClDiagResultsData mResultData = null;
    
    ClientDiagnosticsTestResults( ClDiagResultsData result, boolean cancelled ) {
        mResultData = result;
        mCancelled = cancelled;
    }

    public ClDiagResultsData getResult() {
        return mResultData;
    }
    
    public AbstractClDiagAction getRootCause() {
        AbstractClDiagAction rc = null;
        if( null != mResultData ) {
            rc = mResultData.getRootCause();
        }
        return( rc );
    }
    
    /**
     * Returns an empty string when the context is null or there is no root cause. Otherwise it
     * uses the action's localized summary, falling back to its localized description when the
     * summary is empty, and formats that text into the test-failed string.
     */
    public String getRootCauseText( Context context ) {
        String rct = "";
        if( null != context ) {
            AbstractClDiagAction rca = getRootCause();
            if( null != rca ) {
                String localizedSummary = rca.getSummary( context );
                if( StringUtil.isEmpty( localizedSummary ) ) {
                    rct = context.getString( R.string.ui_diagnostics_test_failed, rca.getLocalizedDescription() );
                } else {
                    rct = context.getString( R.string.ui_diagnostics_test_failed, localizedSummary );
                }
            }
        }
        return( rct );
    }
    
    public boolean isCancelled() {
        return( mCancelled );
    }
}

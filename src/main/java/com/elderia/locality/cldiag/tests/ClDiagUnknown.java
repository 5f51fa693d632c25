package com.elderia.locality.cldiag.tests;

import android.content.res.Resources;

import com.elderia.locality.cldiag.AbstractClDiagAction;
import com.elderia.locality.cldiag.ClDiagLevels;
import com.elderia.locality.cldiag.config.TestConfig;
import com.elderia.locality.cldiag.utils.ClDiagHTMLFormattable;
import com.elderia.locality.cldiag.utils.ClDiagResources;
import com.elderia.mobility.client.R;

/**
 * Object model of a diagnostic test of an unknown type. It reports the forced
 * or default summary and details.
 *
 */
public class ClDiagUnknown extends AbstractClDiagAction {
    private static final String SUMMARY_GEN_UNKNOWN_TEST = "GEN_UNKNOWN_TEST";

    /**
     * This is read when the object is constructed. It is used only as fallback details in
     * runWithDefaults.
     */
    private final String strUnknownDetails = ClDiagHTMLFormattable.getString(R.string.cldiag_unknown_test);

    public ClDiagUnknown(TestConfig config) {
        super(config);
    }

    @Override
    public void run() {
        start();

        String rawSummary = getParameter("forced-summary"); //$NON-NLS-1$
        String rawDetails = getParameter("forced-details"); //$NON-NLS-1$

        // Summary is superseded by the forced summary
        String usedSummary = rawSummary;
        String usedDetails;
        // There are no default details. Only take forced text
        // supplied in the configuration.
        usedDetails = ""; //$NON-NLS-1$
        // forced-details is a resource name, not literal text. An unknown name leaves the details
        // empty.
        if (!rawDetails.isEmpty()) {
            try {
                usedDetails = ClDiagResources.getNamedResourceString(rawDetails);
            } catch (Resources.NotFoundException nfe) {
                // Unknown resource name: keep empty details
            }
        }

        // Without a forced summary the result is GEN_UNKNOWN_TEST at INFO level.
        if (usedSummary.isEmpty()) {
            usedSummary = SUMMARY_GEN_UNKNOWN_TEST;
        }

        setLevel(ClDiagLevels.TL_INFO);
        setSummaryCode(usedSummary);
        setDetails(usedDetails);

        end();
    }

    @Override
    public void runWithDefaults(ClDiagDefaultReport report) {
        start();
        String rawSummary = getParameter("forced-summary"); //$NON-NLS-1$
        String rawDetails = getParameter("forced-details"); //$NON-NLS-1$

        // If we didn't get the default level, we bail with info.
        String usedLevel = report.getStatus();
        if (usedLevel == null) {
            setLevel(ClDiagLevels.TL_INFO);
        } else {
            setLevel(ClDiagLevels.fromString(usedLevel));
        }

        // Summary is superseded by the forced summary
        String usedSummary = rawSummary;
        // Summary priority: the forced summary, then the report's summary code, then
        // GEN_UNKNOWN_TEST.
        if (usedSummary.isEmpty()) {
            usedSummary = report.getSummaryCode();
            if (usedSummary == null) {
                usedSummary = SUMMARY_GEN_UNKNOWN_TEST;
            }
        }
        setSummaryCode(usedSummary);

        String usedDetails;
        // A forced details name that fails to resolve gives empty details. It does not fall back
        // to the report's details.
        if (!rawDetails.isEmpty()) {
            usedDetails = ""; //$NON-NLS-1$
            try {
                usedDetails = ClDiagResources.getNamedResourceString(rawDetails);
            } catch (Resources.NotFoundException nfe) {
                // Unknown resource name: keep empty details
            }
        } else {
            // Without forced details, the report's details are used, then the generic unknown-test
            // text.
            usedDetails = report.getDetails();
            if (usedDetails == null) {
                usedDetails = strUnknownDetails;
            }
        }

        setDetails(usedDetails);

        end();
    }
}

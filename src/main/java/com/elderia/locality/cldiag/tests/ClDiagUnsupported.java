/*
 * Reports a fixed not-applicable result at INFO level, without any checks or network access, and
 * refuses the default-report mode.
 */
package com.elderia.locality.cldiag.tests;

import com.elderia.locality.cldiag.AbstractClDiagAction;
import com.elderia.locality.cldiag.ClDiagLevels;
import com.elderia.locality.cldiag.config.TestConfig;
import com.elderia.locality.cldiag.utils.ClDiagPlatformException;
import com.elderia.mobility.client.R;

/**
 * Object model of a diagnostic test that is not supported by the current
 * implementation.
 *
 */
public class ClDiagUnsupported extends AbstractClDiagAction {
    private static final String SUMMARY_GEN_NOTAPPLICABLE_TEST =
            "GEN_NOTAPPLICABLE_TEST";

    public ClDiagUnsupported(TestConfig config) {
        super(config);
    }

    @Override
    public void run() {
        start();
        // Every run produces the same level, summary code and details, whatever the configuration
        // holds.
        setLevel(ClDiagLevels.TL_INFO);
        setSummaryCode(SUMMARY_GEN_NOTAPPLICABLE_TEST);
        setDetails(htmlParagraph(R.string.cldiagunsup_details));
        end();
    }

    @Override
    public void runWithDefaults(ClDiagDefaultReport report) throws ClDiagPlatformException {
        // Always throws TEST_DEFAULTS_NOT_SUPPORTED, so callers must use run for this test.
        throw new ClDiagPlatformException(TEST_DEFAULTS_NOT_SUPPORTED);
    }
}

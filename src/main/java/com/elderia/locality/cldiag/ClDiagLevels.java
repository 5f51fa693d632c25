package com.elderia.locality.cldiag;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

/**
 * Declaration order sets the ranking in isWorseThan(), so reordering constants changes which
 * results outrank others.
 */
public enum ClDiagLevels {
    TL_INFO("Info"),
    TL_PASS("Pass"),
    TL_WARN("Warn"),
    TL_FAIL("Fail"),
    TL_ABORTED("Fail"),
    TL_ERROR("Fail"),
    TL_UNDEFINED("Fail"); // Undefined means fail along with a log

    private String levelName;

    ClDiagLevels(String levelName) {
        this.levelName = levelName;
    }

    @Override
    public String toString(){
        return levelName;
    }

    /**
     * Several levels share "Fail", so "Fail" always maps to TL_FAIL, never to TL_ABORTED, TL_ERROR
     * or TL_UNDEFINED. Any other unmatched text is logged and gives TL_UNDEFINED.
     */
    public static ClDiagLevels fromString(String level){
        if (level.equals(TL_PASS.toString())) return TL_PASS;
        if (level.equals(TL_FAIL.toString())) return TL_FAIL;
        if (level.equals(TL_WARN.toString())) return TL_WARN;
        if (level.equals(TL_INFO.toString())) return TL_INFO;
        Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_UNKNOWN_TEST_LEVEL, level);

        return TL_UNDEFINED;
    }

    /**
     * Gets the icon associated with a test level.
     */
    public static int getIcon(ClDiagLevels level) {
        // TL_ABORTED, TL_ERROR, and TL_UNDEFINED have no icon
        switch (level) {
            case TL_PASS: return R.drawable.ic_check;
            case TL_FAIL: return R.drawable.ic_error;
            case TL_WARN: return R.drawable.ic_warning;
            case TL_INFO: return R.drawable.ic_about;
            default:
                Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_STATUS_ICON_UNASSOCIATED, level);
                // -1 means no drawable, and callers must check for it.
                return -1;
        }
    }

    /**
     * Gets the content description associated with a test level.
     */
    public static int getContentDescription(ClDiagLevels level) {
        switch (level) {
            case TL_PASS: return R.string.cldiag_pass;
            case TL_FAIL: return R.string.cldiag_fail;
            case TL_WARN: return R.string.cldiag_warn;
            case TL_INFO: return R.string.cldiag_info;
            default: return -1;
        }
    }

    /**
     * True if this level is "worse" than the passed in level.
     *
     * Only a passed in level up to TL_FAIL can be outranked.
     */
    public boolean isWorseThan(ClDiagLevels level){
        // For example, TL_WARN outranks TL_PASS, but nothing outranks TL_ABORTED because it is
        // declared after TL_FAIL.
        return level.ordinal() <= TL_FAIL.ordinal()
                && this.ordinal() > level.ordinal();
    }

}

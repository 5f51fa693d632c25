package com.elderia.locality.coredata.datatypes;

import java.io.File;

public final class DataFieldsReport extends BaseDataFields {

    /**
     * The following constants encode the fields used in a "report" event.
     */
    public static final String REPORT = "r_report";

    private DataFieldsReport put(String key, Object value) {
        return (DataFieldsReport) super.putImpl(key, value);
    }

    public File getReport() {
        // Reads the map directly; throws ClassCastException if something other than a File is
        // stored under REPORT.
        return (File) data.get(REPORT);
    }

    public DataFieldsReport setReport(File value) {
        return put(REPORT, value);
    }
}

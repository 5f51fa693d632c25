/*
 * An ArrayList of BaseDataFields entries, with a fixed field name returned by getFieldName.
 */
package com.elderia.locality.coredata.datatypes;

import java.util.ArrayList;

public class DataFieldsFlowList extends ArrayList<BaseDataFields> {
    private static final String fieldName = "fl_flow_list";

    public static String getFieldName() { return fieldName; }
}

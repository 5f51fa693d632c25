/*
 * Maps test categories between their config names, UI string resources and ordinals; fromString
 * and toString use the lowercase name, so "internet" maps to TC_INTERNET and back.
 */
package com.elderia.locality.cldiag;

import com.elderia.mobility.client.R;

public enum ClDiagCategories {
    TC_LOCAL_NETWORKING("local-networking", R.string.cldiag_device_tests),
    TC_INTERNET("internet", R.string.cldiag_internet_tests),
    TC_CUSTOM("custom", R.string.cldiag_custom_tests),
    TC_UNDEFINED("undefined", R.string.ui_placeholder_text);

    private String mCategoryName;
    private int mStringId;

    ClDiagCategories (String category, int stringId) {
        mCategoryName = category;
        mStringId = stringId;
    }

    public static ClDiagCategories fromString(String category){
        // category must be non-null; any name that doesn't match, including a differently cased
        // one, falls back to TC_UNDEFINED.
        if (category.equals(TC_LOCAL_NETWORKING.toString())) return TC_LOCAL_NETWORKING;
        if (category.equals(TC_INTERNET.toString())) return TC_INTERNET;
        if (category.equals(TC_CUSTOM.toString())) return TC_CUSTOM;
        return TC_UNDEFINED;
    }

    @Override
    public String toString(){
        return mCategoryName;
    }

    public int getStringId() {
        return mStringId;
    }

    public static int max(){
        // TC_UNDEFINED is declared last, so this is the highest ordinal, 3.
        return TC_UNDEFINED.ordinal();
    }

    public static ClDiagCategories fromOrdinal(int n){
        for (ClDiagCategories cat:ClDiagCategories.values()){
            if (cat.ordinal() == n) return cat;
        }
        // Reached for values outside 0..max(), such as -1 or 4.
        throw new IllegalArgumentException("Not an ordinal value");
    }
}

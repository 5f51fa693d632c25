package com.elderia.locality.coredata.datatypes;

import java.util.Map;

public final class DataFieldsTags extends BaseDataFields {

    // The following constants encode the tags prefix (t_)
    // in the fields of this message.
    public static final String TAGS = "t_tags";

    public DataFieldsTags() {
        super();
    }

    public DataFieldsTags(Map<String, Object> map) {
        super(map);
    }

    /**
     * Copies all data from the specified source.
     *
     * @param source the source to copy data from
     * @return this
     */
    public DataFieldsTags putAll(BaseDataFields source) {
        // Source values replace existing entries that have the same key; other entries here
        // remain.
        data.putAll(source.getData());
        return this;
    }

    private DataFieldsTags put(String key, Object value) {
        return (DataFieldsTags) super.putImpl(key, value);
    }

    public String getTags() {
        return getStringValue(TAGS);
    }

    /**
     * All tags are held as one string under TAGS; this class does no splitting or joining.
     */
    public DataFieldsTags setTags(String tags) {
        return put(TAGS, tags);
    }
}

package com.elderia.locality.coredata.datatypes;

import java.util.Map;

/**
 * Time continuity field of a message; setters return this so calls can be chained.
 */
public final class DataFieldsTime extends BaseDataFields {

    /**
     * The following constants encode the field names in the fields of this message.
     */
    public static final String CONTINUITY = "t_cont";

    public DataFieldsTime() {
        super();
    }

    public DataFieldsTime(Map<String, Object> map) {
        super(map);
    }

    /**
     * Copies all data from the specified source.
     *
     * @param source the source to copy data from
     * @return this
     */
    public DataFieldsTime putAll(BaseDataFields source) {
        // Source values replace existing entries that have the same key; other entries here
        // remain.
        data.putAll(source.getData());
        return this;
    }

    private DataFieldsTime put(String key, Object value) {
        return (DataFieldsTime) super.putImpl(key, value);
    }

    public Long getTimeContinuity() {
        return getLongValue(CONTINUITY);
    }

    public DataFieldsTime setTimeContinuity(Long timeContinuity) {
        return put(CONTINUITY, timeContinuity);
    }
}

package com.elderia.locality.coredata;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps another CdmListener implementation, propagating only those data items
 * that match a specified set of field names.
 */
public class FilteredListener implements CdmListener
{
    private final CdmListener delegate;
    private final String[] fields;

    private static final String EXCEPTION_NULL_DELEGATE = "Delegate argument must not be null.";

    public FilteredListener(CdmListener delegate, Collection<String> fields)
    {
        if (delegate == null)
        {
            throw new IllegalArgumentException(EXCEPTION_NULL_DELEGATE);
        }

        this.delegate = delegate;
        // A null or empty collection means no filtering. The field set is copied once and does not
        // follow later changes to the collection.
        this.fields   = ((fields == null) ? null : fields.toArray(new String[fields.size()]));
    }
    
    /**
     * Sends based on the matching fields
     */
    @Override
    public void onRegister(Map<String, Object> dat)
    {
        // Unlike onDataChanged, this always reaches the delegate, even when the filter leaves the
        // map empty.
        dat = filter(dat);

        delegate.onRegister(dat);
    }

    /**
     * Sends based on the matching fields
     *
     * Note: If none of the items in chg are in this listener's fields the
     * delegate will never be notified of change.
     *
     * @see com.elderia.locality.coredata.CdmListener#onDataChanged(java.util.Map)
     */
    @Override
    public void onDataChanged(Map<String, Object> chg)
    {
        chg = filter(chg);

        if (!chg.isEmpty())
        {
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_FILTERED_DATA_SIZE, chg.size());

            delegate.onDataChanged(chg);
        }
    }

    /**
     * Always returns a new map. Matching is by exact key, so a "hierarchy!*" field name is not
     * expanded. For example, fields {b_rx} applied to {b_rx: 5, b_tx: 7} give {b_rx: 5}.
     */
    private Map<String, Object> filter(Map<String, Object> data)
    {
        Map<String, Object> result = new HashMap<String, Object>();
        
        if (this.fields != null && this.fields.length != 0)
        {
            for (String field : this.fields)
            {
                // Add the results if the specified field was found
                if (data.containsKey(field) == true)
                {
                    // A key that is present with a null value is kept, with a null value.
                    result.put(field, data.get(field));
                }
            }
        }
        // Default to processing all data if no fields were specified
        else
        {
            result.putAll(data);
        }

        return result;
    }
}

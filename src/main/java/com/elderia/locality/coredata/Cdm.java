package com.elderia.locality.coredata;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elderia.locality.coredata.datatypes.BaseDataFields;
import com.elderia.locality.render.FastPathEventRenderer;
import com.elderia.locality.util.MapUtil;
import com.elderia.mobility.client.configuration.ConfigSettings;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.DPDump;
import com.elderia.mobility.client.logging.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Context Data Model.
 *
 * A thread-safe in-memory data storage model.  Uses Handler and Message
 * to pass thread state variables.  Update packages are stored as a Hashmap.
 */
public class Cdm
{
    /**
     * Message handler types
     */
    
    private static final String EXCEPTION_NO_FIELD_SPECIFIED = "A CDM field name cannot be null.";
    /**
     * Message.what codes the callback dispatches on. Any other value makes the callback return
     * false, which passes the message on to the Handler's own handleMessage.
     */
    private static final int MESSAGE_TYPE_PUT                = 1;
    private static final int MESSAGE_TYPE_REMOVE             = 2;

    /**
     * Map util
     * @see com.elderia.locality.util.MapUtil
     */
    private static final MapUtil<String, Object> MAP_UTIL    = new MapUtil<String, Object>();

    /**
     * CDM data source interfaces
     */
    private final CdmWriter writer;
    private final CdmReader2 reader;
    
    /**
     * Cdm data points.
     */
    private Map<String, Object> dataPoints = new HashMap<String, Object>();

    /**
     * Guards only the swap of the dataPoints reference and the copies taken from it. Only the
     * handler callbacks assign dataPoints, and each builds its new map outside this lock.
     */
    private final Object dataPointsLock = new Object();

    /**
     * Listeners
     */
    private final Set<CdmListener> listeners = new HashSet<CdmListener>();
    /**
     * Held for the whole notification loop, so the listener set cannot change while it is being
     * iterated.
     */
    private final Object listenersLock       = new Object();
    
    /**
     * Transaction handler: a thread-safe mechanism to notify Cdm
     * listeners of transactions {@link #transactionHandler}.
     */
    
    private final Handler transactionHandler;

    /**
     * The looper decides which thread applies transactions and calls onDataChanged. Writers only
     * post messages, so a read right after putAll or removeAll may not see the change yet.
     */
    public Cdm(Looper looper)
    {
        writer = new WriterImpl();
        reader = new ReaderImpl();

        /**
         * Transaction handler.
         *
         * 1. Process transaction.
         * 2. Store the results synchronously
         * 3. Notify all listeners of the transaction (this must be done in the handler)
         */
        final Handler.Callback callback = new Handler.Callback()
        {
            @Override
            public boolean handleMessage(Message msg)
            {
                boolean result = false;
                
                if (MESSAGE_TYPE_PUT == msg.what)
                {
                    result = true;
                    
                    notifyListeners(processPutTransaction(msg));
                }
                else if (MESSAGE_TYPE_REMOVE == msg.what)
                {
                    result = true;
                    
                    notifyListeners(processRemoveTransaction(msg));
                }
                
                return result;
            }

            /**
             * Process the put transaction
             */
            private Map<String, Object> processPutTransaction(Message msg)
            {
                @SuppressWarnings("unchecked")
                final Map<String, Object> changes = (Map<String, Object>) msg.obj;
                
                // Copy-on-write: readers keep the old map until the swap below, so they never see
                // a half-applied transaction.
                final Map<String, Object> newDataPoints = new HashMap<String, Object>(dataPoints);

                // Changes are applied before the loop below, so a "hierarchy!*" key also wipes
                // fields of that hierarchy sent in the same package, and the "!*" key itself. For
                // example, old {net!ip: a, net!dns: b} plus changes {net!*: x, net!ip: y} leaves
                // no net! keys at all.
                newDataPoints.putAll(changes);

                // Remove any field!* data items, then add the changes to the new data points.
                // The new data points does not contain any field!* items.
                for (Map.Entry<String, Object> change : changes.entrySet())
                {
                    String field = change.getKey();

                    if (BaseDataFields.isAllFieldsKey(field))
                    {
                        // Never null here, because an all-fields key always contains the
                        // delimiter.
                        field = BaseDataFields.getHierarchyFromKey(field);
                        
                        for (Iterator<Map.Entry<String, Object>> iterator = newDataPoints.entrySet().iterator(); iterator.hasNext();)
                        {
                            final Map.Entry<String, Object> dataPoint = iterator.next();
                            
                            final String hierField = dataPoint.getKey();
                            
                            // Keys without the delimiter give a null hierarchy and never match, so
                            // they survive.
                            if (field.equals(BaseDataFields.getHierarchyFromKey(hierField)))
                            {
                                iterator.remove();
                            }
                        }
                    }
                }
                
                // Diffed against the map that is still current, before the swap. Only this result
                // reaches listeners.
                Map<String, Object> updates = MAP_UTIL.diff(dataPoints, newDataPoints);
                
                if (ConfigSettings.getEnableDebugEvents() &&
                    ConfigSettings.getEventSourceEnabled(EventCategories.EV_SRC_NOMAD_LOCALITY))
                {
                    for (Map.Entry<String, Object> entry : updates.entrySet())
                    {
                        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_CDM_PUT, entry.getKey(), entry.getValue());
                        
                        if (FastPathEventRenderer.isKeyLoggable(entry.getKey()))
                        {
                            DPDump.write("CDM PUT " + entry.getKey() + " = " + entry.getValue());
                        }
                    }
                }
                
                // Only the reference swap needs the lock; the new map is not modified after this
                // point.
                synchronized (dataPointsLock)
                {
                    dataPoints = newDataPoints;
                    
                    return updates;
                }
            }

            /**
             * Process the remove transaction
             */
            private Map<String, Object> processRemoveTransaction(Message msg)
            {
                // Keys are matched through toString(); removeAll posts a list of non-null strings.
                Collection<?> fields = (Collection<?>) msg.obj;
                
                Map<String, Object> newDataPoints = new HashMap<String, Object>(dataPoints);
                
                for (Object field : fields)
                {
                    newDataPoints.remove(field.toString());
                }
                
                Map<String, Object> updates = MAP_UTIL.diff(dataPoints, newDataPoints);
                
                if (Log.isLoggable(EventCategories.EV_SRC_NOMAD_LOCALITY, 8))
                {
                    for (String key : updates.keySet())
                    {
                        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_CDM_REMOVE, key);
                    }
                }
                
                synchronized (dataPointsLock)
                {
                    dataPoints = newDataPoints;
                    
                    return updates;
                }
            }

            /**
             * Notify the listeners of the transaction results.
             *
             * @param changes
             */
            private void notifyListeners(final Map<String, Object> changes)
            {
                // Listeners receive the diff, not the posted package. A transaction that changes
                // nothing triggers no callback.
                if (!changes.isEmpty())
                {
                    synchronized (listenersLock)
                    {
                        for (CdmListener listener : Cdm.this.listeners)
                        {
                            // A listener that throws is logged and skipped, so the remaining
                            // listeners still receive the changes.
                            try
                            {
                                listener.onDataChanged(changes);
                            }
                            catch (RuntimeException e)
                            {
                                Log.w(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_CDM_EXCEPTION_ONDATACHANGED, listener.toString());
                            }
                        }
                    }
                }
            }
        };
        
        transactionHandler = new Handler(looper, callback);        
    }

    /**
     * Get the writer interface.
     *
     * @see CdmWriter
     */
    public CdmWriter getWriterInterface()
    {
        return writer;
    }

    /**
     * Get the reader interface.
     *
     * @see CdmReader2
     */
    public CdmReader2 getReaderInterface()
    {
        return reader;
    }

    /**
     * Register an listener to receive data changes.
     * <p>
     * Upon registering, the listener receives a copy of the current
     * data, produced synchronized against the CDM.
     *
     * @param listener
     */
    public void registerListener(final CdmListener listener)
    {
        // The listener is added and given its snapshot under listenersLock, so no notification can
        // run in between. A change swapped in just before registration can show up both in the
        // snapshot and in the next onDataChanged, but it is never missed.
        synchronized (listenersLock)
        {
            listeners.add(listener);
            
            final Map<String, Object> snapshot;

            synchronized (dataPointsLock)
            {
                snapshot = new HashMap<String, Object>(dataPoints);
            }

            // Runs on the caller's thread while listenersLock is held, so a slow onRegister delays
            // notifications.
            listener.onRegister(snapshot);
        }
    }

    /**
     * Remove an listener from the listener list.
     *
     * @param listener
     */
    public void unregisterListener(final CdmListener listener)
    {
        synchronized (listenersLock)
        {
            listeners.remove(listener);
        }
    }

    /**
     * CDM Writer
     */
    class WriterImpl implements CdmWriter
    {
        @Override
        public void putAll(final Map<String, Object> updates)
        {
            // Null keys are rejected on the caller's thread before anything is posted, so a bad
            // package is never partly applied.
            for (String key : updates.keySet())
            {
                if (key == null)
                {
                    throw new IllegalArgumentException(EXCEPTION_NO_FIELD_SPECIFIED);
                }
            }
            
            // Post the update.  The CDM map will be updated in the transaction handler
            // and listeners will be notified of changes.  Copy the map to ensure that
            // the client does not change it while the handler is operating on it.
            postPutMessage(new HashMap<String, Object>(updates));
        }

        @Override
        public void removeAll(final Collection<String> fields)
        {
            for (String key : fields)
            {
                if (key == null)
                {
                    throw new IllegalArgumentException(EXCEPTION_NO_FIELD_SPECIFIED);
                }
            }
            
            // The copy detaches the posted list from the caller's collection.
            postRemoveMessage(new ArrayList<String>(fields));
        }

        /**
         * Post a put message to the transaction handler.
         * The transaction handler manages the Data Model and the registered listeners.
         *
         * @param dataPoints
         */
        private void postPutMessage(final Map<String, Object> dataPoints)
        {
            Message msg = transactionHandler.obtainMessage(MESSAGE_TYPE_PUT, 0, 0, dataPoints);
            
            transactionHandler.sendMessage(msg);
        }

        /**
         * Post a remove message to the transaction handler.
         * The transaction handler manages the Data Model and the registered listeners.
         *
         * @param items
         */
        private void postRemoveMessage(Collection<String> items)
        {
            Message msg = transactionHandler.obtainMessage(MESSAGE_TYPE_REMOVE, 0, 0, items);
            
            transactionHandler.sendMessage(msg);
        }
    }

    /**
     * CDM Reader
     */
    class ReaderImpl implements CdmReader2
    {
        @Override
        public Map<String, Object> read()
        {
            // The lock makes the latest swapped-in map visible here. The copy lets callers change
            // the result without touching the model.
            synchronized (dataPointsLock)
            {
                return new HashMap<String, Object>(dataPoints);
            }
        }
    }
}

package com.elderia.locality.coredata.datatypes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.elderia.locality.util.TimeUtils;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.io.Serializable;

/**
 * A Generic Time Class that handles time shifts.
 * 
 */
public class LocalityTime implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    private static final String EXCEPTION_ILLEGAL_PERIODMILLIS =
            "The periodMillis parameter must be greater than 0.";
    
    /**
     * elapsedRealtime counts from boot and is not moved by wall-clock changes; basis is wall clock
     * minus elapsed realtime at capture, so their sum gives epoch milliseconds.
     */
    private final long elapsedRealtime;
    private final long basis;
    
    /**
     * Creates a new LocalityTime using the elapsed realtime and current time basis obtained from the
     * system clock. This will be the current system time modulo milliseconds. The LocalityTime
     * value will automatically adjust if the time is changed manually by the user.
     */
    public LocalityTime()
    {
        elapsedRealtime = SystemClock.elapsedRealtime();
        // The basis is copied once here and is final, so a later clock change does not alter this
        // instance; only instances created after the change get the new basis.
        basis = TimeBasis.INSTANCE.getCurrentBasis();
    }
    
    /**
     * Creates a new LocalityTime with a given elapsed realtime and time basis. Most consumers
     * should not need to call this constructor.
     * 
     * @param elapsedRealtime
     *            a measurement of the elapsed real time of the device, which should have come from
     *            {@link LocalityTime#getMillisSinceBoot()}
     * @param basis
     *            a value that can be added to the elapsedRealtime to derive the current system time
     *            modulo milliseconds. It should have come from {@link LocalityTime#getBasis()}
     */
    public LocalityTime(long elapsedRealtime, long basis)
    {
        this.elapsedRealtime = elapsedRealtime;
        this.basis = basis;
    }
    
    /**
     * Gets the time derived from the elapsed realtime and basis. By default, these values are
     * obtained for the system clock; however, they can be set manually to a custom value if the
     * alternate constructor is used.
     * <p>
     * The time is equivalent to Epoch time, modulo milliseconds.
     * </p>
     * 
     * @return the time in milliseconds.
     */
    public long getTimeMillis()
    {
        return elapsedRealtime + basis;
    }
    
    /**
     * Gets the number of milliseconds since the device was turned on.
     * 
     * @return the number of milliseconds since the device was turned on.
     */
    public long getMillisSinceBoot()
    {
        return elapsedRealtime;
    }
    
    /**
     * Gets the basis that is used with the elapsed real time to derive the current system time.
     * 
     * @return the time basis that can be added to {@link LocalityTime#getMillisSinceBoot()} to
     *         obtain {@link LocalityTime#getTimeMillis()}
     */
    public long getBasis()
    {
        return basis;
    }
    
    /**
     * Returns a new LocalityTime with a time value that is just past a multiple of the given time
     * period. For example, if this time is obtained for 8:00:02:561Z, and the period 3 seconds, the
     * new time value would be 8:00:03:000Z. If this LocalityTime is exactly on a period, then this
     * method will return itself.
     * <p>
     * Note: this only makes sense for periods that are less than a day.
     * </p>
     * 
     * @param periodMillis
     *            the period in milliseconds
     * @return the new LocalityTime object
     */
    public LocalityTime quantize(final long periodMillis)
    {
        // A period of zero would divide by zero below, and a negative period is rejected too; 1 is
        // the smallest accepted value.
        if (periodMillis < 1)
        {
            throw new IllegalArgumentException(EXCEPTION_ILLEGAL_PERIODMILLIS);
        }
        
        // An exact multiple returns this same instance rather than a copy.
        if (getTimeMillis() % periodMillis == 0)
        {
            return this;
        }
        
        // Worked example: time 10561, period 3000 gives (3 + 1) * 3000 - 10561 = 1439, so the
        // shifted time is 12000. Only elapsedRealtime moves, so the basis is kept.
        return getShifted((getTimeMillis() / periodMillis + 1) * periodMillis - getTimeMillis());
    }
    
    /**
     * Returns a new LocalityTime shifted by a given offset. The shift only pertains to the
     * elapsedRealtime; it does not alter the time basis. Consequently, if the system clock
     * changes, the shift will remain intact.
     * 
     * @param offsetMillis
     *            the number of milliseconds to add to the time. This can be a negative number.
     * @return the new LocalityTime
     */
    public LocalityTime getShifted(long offsetMillis)
    {
        return new LocalityTime(elapsedRealtime + offsetMillis, basis);
    }
    
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Folds the high and low 32 bits of each long; uses the same two fields that equals
        // compares.
        result = prime * result + (int) (basis ^ (basis >>> 32));
        result = prime * result + (int) (elapsedRealtime ^ (elapsedRealtime >>> 32));
        return result;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        
        LocalityTime other = (LocalityTime) obj;
        
        // Two instances with the same getTimeMillis but a different split between basis and
        // elapsed realtime are not equal.
        if (basis != other.basis)
        {
            return false;
        }
        if (elapsedRealtime != other.elapsedRealtime)
        {
            return false;
        }
        
        return true;
    }
    
    @Override
    public String toString()
    {
        // The basis is printed as well, so instances that differ only in their split are told
        // apart.
        return TimeUtils.timeMillsToUtcString(getTimeMillis()) + " " + basis;
    }
    
    /**
     * This class manages the basis value for the elapsed realtime. Whenever the basis changes, it
     * will log an event.
     */
    private static final class TimeBasis
    {
        private static final long NEW_BASIS_CALC_TIMEOUT = 1000l;
        
        /**
         * Built on first use, which reads the shared application context and registers the
         * receiver; that context must exist before any LocalityTime() call.
         */
        static final TimeBasis INSTANCE = new TimeBasis();
        
        private final BroadcastReceiver timeChangeReciever = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                String action = intent.getAction();
                if (Intent.ACTION_TIME_CHANGED.equals(action))
                {
                    long delta;
                    // Recompute and swap under the lock that readers use, so getCurrentBasis sees
                    // a whole 64-bit value and the latest one.
                    synchronized (basisLock)
                    {
                        long newBasis = calculateNewBasis();
                        // Positive when the clock moved forward, e.g. a clock set 60 s ahead logs
                        // 60000.
                        delta = newBasis - basis;
                        basis = newBasis;
                    }
                    
                    Log.i(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_SYSTEM_CLOCK_CHANGED, delta);
                }
                else
                {
                    // Shouldn't happen
                    Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_RECEIVED_UNKNOWN_ACTION, this.getClass().getName(), action);
                }
            }
        };
        
        /**
         * Static although it guards an instance field; only one TimeBasis instance exists.
         */
        private static final Object basisLock = new Object();
        
        private long basis;
        
        private TimeBasis()
        {
            Context applicationContext = SharedApplication.getSharedApplicationContext();
            
            // Computed before the receiver is registered, so the first broadcast always has a
            // basis to take the delta from.
            basis = calculateNewBasis();
            // Listen for time change
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
            applicationContext.registerReceiver(timeChangeReciever, intentFilter);
        }
        
        /**
         * Get the current Basis of the elapsed realtime. If it's calculating a new Basis, it will
         * wait until the existing calculation is complete, and then return that new value.
         * 
         * @return the new basis value to be added to the elapsed realtime.
         */
        long getCurrentBasis()
        {
            synchronized (basisLock)
            {
                return basis;
            }
        }
        
        /**
         * Calculates the time basis for adjusting the elapsed realtime when converting to a time
         * value, as the difference between the wall clock time and the elapsed realtime.
         * 
         * @return the basis value for the elaped realtime
         */
        private long calculateNewBasis()
        {
            // The two clocks are read one after the other, so the result can be off by the few
            // milliseconds between the reads. Example: wall 1000000, elapsed 5000 gives basis
            // 995000.
            return System.currentTimeMillis() - SystemClock.elapsedRealtime();
        }
    }
}

/*
 * Reduces an Android ServiceState to one coarse radio status. fromServiceState picks a strategy by
 * platform level: from Android R onward it scans the network registration info, and below R it
 * reads the voice state and, when the platform exposes it, the data registration state through
 * reflection. The older path turns integer ServiceState codes into constants through
 * stateNameFromState.
 */
package com.elderia.locality.coredata.datatypes;

import android.os.Build;
import android.telephony.AccessNetworkConstants;
import android.telephony.NetworkRegistrationInfo;
import android.telephony.ServiceState;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public enum RadioStatus 
{
    UNKNOWN,
    EMERGENCY_ONLY,
    IN_SERVICE,
    OUT_OF_SERVICE, 
    RADIO_OFF;
    
    public static RadioStatus fromServiceState(ServiceState svcState)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            return fromServiceStateNew(svcState);
        }
        else
        {
            return fromServiceStateOld(svcState);
        }
    }
    
    private static RadioStatus fromServiceStateOld(ServiceState svcState)
    {
        RadioStatus radioStatus;
        
        // First we get the voice state
        int voiceState = svcState.getState();

        // Now try to get the data state; -1 means it is not available
        int dataState = -1;
        // getDataRegState is looked up by reflection; if it is absent or the call fails, dataState
        // stays -1 and the voice state decides.
        try
        {
            Class<?> serviceStateClass = svcState.getClass();
            // Passing a null parameter-type array to getMethod looks up the no-argument overload.
            Method m = serviceStateClass.getMethod("getDataRegState", (Class<?>[]) null);
            dataState = (Integer) m.invoke(svcState);
        }
        catch (NoSuchMethodException e)
        {
            // Don't log this as an error since it's expected for some Android versions
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_RADIO_SERVICE_API_NOT_AVAILABLE);
        }
        catch (InvocationTargetException e)
        {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_RADIO_SERVICE_INVOCATION_EXCEPTION, e);
        }
        catch (IllegalAccessException e)
        {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_RADIO_SERVICE_ILLEGAL_ACCESS, e);
        }
        
        // Now, evaluate for a result
        if (dataState == -1)
        {
            // No data state available, base our decision on voice
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_RADIO_SERVICE_USING_WWAN_API);
            radioStatus = stateNameFromState(voiceState);
        }
        else
        {
            // We have a data state, prefer that
            radioStatus = stateNameFromState(dataState);
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_RADIO_SERVICE_RADIO_SERVICE_USING_VOICE, dataState);

            // If the radio info we found is Unknown, fall back to voice
            if (radioStatus == UNKNOWN)
            {
                // An unrecognised data code yields UNKNOWN, so the voice state is used instead; if
                // that is also unrecognised the result stays UNKNOWN.
                radioStatus = stateNameFromState(voiceState);
            }
        }
        
        return radioStatus;
    }
    
    private static RadioStatus fromServiceStateNew(ServiceState svcState)
    {
        // Starts as OUT_OF_SERVICE, so when no registration qualifies, including an empty list,
        // the result is OUT_OF_SERVICE; this path never returns UNKNOWN or RADIO_OFF.
        RadioStatus radioStatus = OUT_OF_SERVICE;
        
        // Now we try to get state from WWAN registrations
        List<NetworkRegistrationInfo> registrations = svcState.getNetworkRegistrationInfoList();
        for (NetworkRegistrationInfo regInfo : registrations)
        {
            List<Integer> serviceTypes = regInfo.getAvailableServices();
            // Only registered packet-switched entries on the WWAN transport count;
            // circuit-switched and WLAN entries are ignored.
            if (regInfo.getDomain() == NetworkRegistrationInfo.DOMAIN_PS 
                    && regInfo.isRegistered()
                    && regInfo.getTransportType() == AccessNetworkConstants.TRANSPORT_TYPE_WWAN)
            {
                if (serviceTypes.contains(NetworkRegistrationInfo.SERVICE_TYPE_DATA))
                {
                    // Data service is the strongest result, so the loop stops at the first
                    // qualifying entry that offers it.
                    radioStatus = IN_SERVICE;
                    break;
                }
                
                if (serviceTypes.contains(NetworkRegistrationInfo.SERVICE_TYPE_EMERGENCY))
                {
                    // Emergency-only is recorded without breaking, so a later entry offering data
                    // can still raise the result to IN_SERVICE.
                    radioStatus = EMERGENCY_ONLY;
                }
            }
        }
        
        return radioStatus;
    }
    
    private static RadioStatus stateNameFromState(int state)
    {
        RadioStatus retVal = UNKNOWN;
        
        switch (state)
        {
            case ServiceState.STATE_IN_SERVICE:
                retVal = IN_SERVICE;
                break;
            case ServiceState.STATE_EMERGENCY_ONLY:
                retVal = EMERGENCY_ONLY;
                break;
            case ServiceState.STATE_OUT_OF_SERVICE:
                retVal = OUT_OF_SERVICE;
                break;
            case ServiceState.STATE_POWER_OFF:
                retVal = RADIO_OFF;
                break;
            default:
                // Any code other than the four known ServiceState values is logged and reported as
                // UNKNOWN.
                Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_UNKNOWN_STATE, RadioStatus.class.getName(), state);
                break;
        }
        
        return retVal;
    }
    
    public static boolean isInService(RadioStatus s)
    {
        // Emergency-only counts as in service; null or any other status gives false.
        return IN_SERVICE.equals(s) || EMERGENCY_ONLY.equals(s);
    }
}

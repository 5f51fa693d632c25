/*
 * Maps Android TelephonyManager network type codes onto technology constants with display labels,
 * and groups those constants into families for callers that branch on generation or radio family.
 * fromNetworkType is the only path from raw codes: it logs every code it receives, and for codes
 * it does not map it logs an error and returns UNKNOWN. The predicates are plain membership tests,
 * so families overlap: UMTS-line constants count as both GSM and UMTS, and EV-DO ones as both CDMA
 * and EVDO.
 */
package com.elderia.locality.coredata.datatypes;

import android.telephony.TelephonyManager;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

public enum NetworkTechnology implements RenderableEnum 
{
    /**
     * UNKNOWN, NR_UNKNOWN and NR_SUB3 render as null, so display code must handle a null label.
     */
    UNKNOWN (null),
    NO_SERVICE ("No Service"),
    GPRS ("GPRS"),
    EDGE ("EDGE"),
    UMTS ("UMTS"),
    HSDPA ("HSDPA"),
    HSUPA ("HSUPA"),
    HSPA ("HSPA"),
    HSPAP ("HSPA+"),
    CDMA ("IS-95A/B"),
    OnexRTT ("1xRTT"),
    EVDO_0 ("EV-DO Rev. 0"),
    EVDO_A ("EV-DO Rev. A"),
    EVDO_B ("EV-DO Rev. B"),
    LTE ("LTE"),
    IDEN ("IDEN"),
    EHRPD ("EV-DO Rev. A eHRPD"),
    NR_UNKNOWN (null),
    NR_SUB6 ("5GSub6"),
    NR_SUB3 (null),
    NR_LOW ("5GLow"),
    NR_MID ("5GMid"),
    NR_MM ("5GMM");
    
    private final String renderedForm;
    
    /**
     * Used for 5G mmWave detection.
     */
    public enum NRType
    {
        UNKNOWN, SUB_6, MM
    }
    
    private NetworkTechnology(String renderedForm)
    {
        this.renderedForm = renderedForm;
    }
    
    public String getRenderedForm()
    {
        return renderedForm;
    }
    
    public boolean isUnknown()
    {
        return UNKNOWN.equals(this);
    }
    
    public boolean isNoService()
    {
        return NO_SERVICE.equals(this);
    }
    
    public boolean isLte()
    {
        return LTE.equals(this);
    }
    
    /**
     * Covers every NR variant, including NR_UNKNOWN, so an NR connection whose band is not known
     * still counts.
     */
    public boolean isNR()
    {
        return (NR_UNKNOWN.equals(this)
                || NR_SUB6.equals(this)
                || NR_SUB3.equals(this)
                || NR_LOW.equals(this) 
                || NR_MID.equals(this)
                || NR_MM.equals(this));
    }
    
    /**
     * Includes the whole UMTS/HSPA line, so every constant for which isUMTS is true is also GSM
     * here.
     */
    public boolean isGsm()
    {
        return (GPRS.equals(this)
                || EDGE.equals(this) 
                || UMTS.equals(this)
                || HSDPA.equals(this)
                || HSUPA.equals(this)
                || HSPA.equals(this)
                || HSPAP.equals(this));
    }
    
    
    public boolean isCDMA()
    {
        return (CDMA.equals(this)
                || OnexRTT.equals(this)
                || IDEN.equals(this)
                || EVDO_0.equals(this)
                || EVDO_A.equals(this)
                || EVDO_B.equals(this)
                || EHRPD.equals(this));
    }
    
    public boolean isUMTS()
    {
        return (UMTS.equals(this)
                || HSDPA.equals(this)
                || HSUPA.equals(this)
                || HSPA.equals(this)
                || HSPAP.equals(this));
    }
    
    public boolean isEVDO()
    {
        return (EVDO_0.equals(this)
                || EVDO_A.equals(this)
                || EVDO_B.equals(this)
                || EHRPD.equals(this));
    }
    
    /**
     * Works by exclusion: only NO_SERVICE, GPRS, EDGE and 1xRTT fail, so UNKNOWN and every NR
     * constant return true.
     */
    public boolean is3GOrBetter()
    {
        return (!NO_SERVICE.equals(this)
                && !GPRS.equals(this) 
                && !EDGE.equals(this) 
                && !OnexRTT.equals(this));
    }
    
    public static NetworkTechnology fromNetworkType(final int nType, final NRType nrType)
    {
        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_NETWORK_TYPE, nType);

        switch (nType)
        {
            // The raw value 19 is handled the same as NETWORK_TYPE_LTE and yields LTE.
            case 19: // LTE carrier aggregation
            case TelephonyManager.NETWORK_TYPE_LTE:
                return LTE;
            case TelephonyManager.NETWORK_TYPE_NR:
                // Only an explicit NRType.MM gives NR_MM; SUB_6, UNKNOWN or a null nrType all give
                // NR_UNKNOWN, and the other NR constants are never produced by this method.
                return NRType.MM.equals(nrType) ? NR_MM : NR_UNKNOWN;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return EVDO_A;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return HSDPA;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return EVDO_B;
            case TelephonyManager.NETWORK_TYPE_HSPAP:    
                return HSPAP;  
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return EHRPD;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return HSUPA;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return UMTS;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return HSPA;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return EDGE;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return GPRS;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return CDMA;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return IDEN;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return OnexRTT;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return EVDO_0;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                // NETWORK_TYPE_UNKNOWN is reported as NO_SERVICE, not as the UNKNOWN constant,
                // which is kept for unmapped codes.
                return NO_SERVICE;
            // GSM has no constant of its own, so it falls through with any unmapped code to the
            // error log and UNKNOWN.
            case TelephonyManager.NETWORK_TYPE_GSM:
            default:
                break;
        }
        
        Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_UNKNOWN_STATE, NetworkTechnology.class.getName(), nType);
        return UNKNOWN;
    }
}

/*
 * Answers whether the device's Knox VPN framework is usable and how the active profile wants to
 * use it. Every query fetches the active profile from ProfileManager and rereads the framework
 * version through isKnoxVpnFrameworkPresent on each call, with nothing cached. It then checks the
 * profile type and its per-app and metadata settings. captureLastDisconnectReason records a
 * non-zero disconnect reason as the active Knox profile's error message.
 */
package com.elderia.mobility.client.vnic.knox;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.gen.DisconnectReasons;
import com.elderia.mobility.client.gen.NmStatus;
import com.elderia.mobility.client.jni.JniObject;
import com.elderia.mobility.client.nativecode.Rpc;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.profile.ProfileSetting;
import com.elderia.mobility.client.profile.ProfileState;
import com.elderia.mobility.client.profile.ProfileType;
import com.elderia.mobility.client.profile.knox.KnoxProfile;
import com.elderia.mobility.client.util.NativeString;
import com.elderia.mobility.client.util.StringUtil;
import com.elderia.mobility.client.util.VersionUtil;

import java.util.Vector;

public class Framework
{
    /**
     * True only when the framework is present and the active profile is of Knox type.
     */
    public static boolean isKnoxProfileActive()
    {
        boolean result = false;

        Profile activeProfile = ProfileManager.getInstance().getActiveProfile();

        if ( isKnoxVpnFrameworkPresent() &&
             activeProfile != null &&
             activeProfile.getProfileType() == ProfileType.KNOX )
        {
            result = true;
        }

        return result;
    }

    public static boolean isPerAppModeEnabled()
    {
        boolean result = false;

        Profile activeProfile = ProfileManager.getInstance().getActiveProfile();

        // Knox profile with per-app VPN selected. isSystemEnabled is its complement whenever the
        // framework is present and the profile is Knox.
        if ( isKnoxVpnFrameworkPresent() &&
             activeProfile != null &&
             activeProfile.getProfileType() == ProfileType.KNOX &&
             activeProfile.getBooleanProperty(ProfileSetting.VPN_TYPE_PER_APP) )
        {
            result = true;
        }

        return result;
    }

    static boolean isKnoxVpnStarted()
    {
        boolean result = false;

        Profile activeProfile = ProfileManager.getInstance().getActiveProfile();

        // Unlike the other checks, this one does not require a Knox-type profile, only one marked
        // STARTED.
        if ( isKnoxVpnFrameworkPresent() &&
             activeProfile != null &&
             activeProfile.getBooleanState(ProfileState.STARTED) )
        {
            result = true;
        }

        return result;
    }

    public static boolean isSystemEnabled()
    {
        boolean result = false;

        Profile activeProfile = ProfileManager.getInstance().getActiveProfile();

        if ( isKnoxVpnFrameworkPresent() &&
             activeProfile != null &&
             activeProfile.getProfileType() == ProfileType.KNOX &&
             activeProfile.getBooleanProperty(ProfileSetting.VPN_TYPE_PER_APP) == false )
        {
            result = true;
        }

        return result;
    }

    public static boolean isKnoxVpnFrameworkMetaDataEnabled()
    {
        boolean result = false;

        Profile activeProfile = ProfileManager.getInstance().getActiveProfile();

        // Metadata counts only in per-app mode: both settings must be true on a Knox profile.
        if ( isKnoxVpnFrameworkPresent() &&
             activeProfile != null &&
             activeProfile.getProfileType() == ProfileType.KNOX &&
             activeProfile.getBooleanProperty(ProfileSetting.VPN_TYPE_PER_APP) &&
             activeProfile.getBooleanProperty(ProfileSetting.ENABLE_META_DATA) )
        {
            result = true;
        }

        return result;
    }

    public static void captureLastDisconnectReason(int reason)
    {
        // A zero reason is skipped, so it never clears or overwrites an earlier message.
        if (reason != 0)
        {
            KnoxProfile activeProfile = NmVpnServiceKnox.getActiveKnoxProfile();

            if (activeProfile != null)
            {
                String reasonString = NativeString.getStringByEnum(DisconnectReasons.class, reason);
                String errorDetail = StringUtil.getResourceString(R.string.ui_connect_state_disconnected_detail, reason, reasonString);

                // The message is stored only when both the enum name and the formatted resource
                // string resolve; otherwise the profile state is left as it was.
                if(reasonString != null && errorDetail != null)
                {
                    activeProfile.setState(ProfileState.ERROR_MSG, errorDetail);
                }
            }
        }
    }

    /**
     * Reads net.knoxvpn.version through an RPC and requires version 2.2 or newer. Missing
     * components count as 0, so a version parsed as only 2 fails, while numbers 2,2 or 2,10 pass,
     * and 3,0 passes on the major alone. A failed RPC or an absent value yields false.
     */
    private static boolean isKnoxVpnFrameworkPresent()
    {
        boolean result = false;
        Integer minimumVersion[] = { 2, 2 }; // Major.Minor version required
        String knoxVpnVersionString;
        JniObject knoxVpnVersionWrapper = new JniObject();

        int status = Rpc.getSystemProperty("net.knoxvpn.version", knoxVpnVersionWrapper);

        if (NmStatus.NM_SUCCEEDED(status))
        {
            Vector<Integer> versionNumber = new Vector<Integer>();
            Vector<String> versionLabel = new Vector<String>();

            //extract version string from property wrapper.
            knoxVpnVersionString = (String) knoxVpnVersionWrapper.get("net.knoxvpn.version");

            if (knoxVpnVersionString != null)
            {
                //split string and return components.
                VersionUtil.parseVersionString(knoxVpnVersionString, versionNumber, versionLabel);

                int major = 0;
                int minor = 0;

                if (versionNumber.size() > 0)
                {
                    if (versionNumber.elementAt(0) != null)
                    {
                        major = versionNumber.elementAt(0);
                    }
                }

                if (versionNumber.size() > 1)
                {
                    if (versionNumber.elementAt(1) != null)
                    {
                        minor = versionNumber.elementAt(1);
                    }
                }

                if (major > minimumVersion[0] ||
                        (major == minimumVersion[0] && minor >= minimumVersion[1]))
                {
                    result = true;
                }
            }
        }

        return result;
    }
}

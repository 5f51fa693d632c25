package com.elderia.mobility.client.configuration;

import android.net.Uri;

import com.elderia.mobility.client.RestrictionManager;
import com.elderia.mobility.client.configuration.locality.BandwidthConfig;
import com.elderia.mobility.client.configuration.locality.BandwidthParser;
import com.elderia.mobility.client.configuration.locality.GpsConfig;
import com.elderia.mobility.client.gen.Regtypes;
import com.elderia.mobility.client.nativecode.Rpc;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.util.StringUtil;

import java.util.Arrays;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Reads settings pushed from the server through native calls. Every getter swallows the native
 * exception and returns a per-setting default. Some defaults permit the behaviour (true), others
 * deny it, so check each one before changing it.
 */
public class PushedSetting {
    private static final boolean REPORT_EVENTS_IN_TUNNEL_DEFAULT = true;
    private static final int LOCATION_TOLERANCE_DEFAULT = 101;
    private static final int HDOP_TOLERANCE_DEFAULT = 7;

    private static final int GPS_ON = 2;

    /**
     * The native lookups throw when a value cannot be read, and that exception is what triggers
     * each getter's default. The Regtypes overloads always pass a null profile id.
     */
    private static native int GetPushedInteger(String profileId, int key) throws Exception;
    private static int GetPushedInteger(Regtypes reg) throws Exception {
        return GetPushedInteger(null, reg.getOptCode());
    }

    private static native String GetPushedString(String profileId, int key) throws Exception;
    private static String GetPushedString(Regtypes reg) throws Exception {
        return GetPushedString(null, reg.getOptCode());
    }

    private static Boolean GetPushedBoolean(Profile p, Regtypes r) throws Exception {
        // Any nonzero pushed integer counts as true. A null profile passes a null id.
        return GetPushedInteger(p != null ? p.getUUID().toString() : null, r.getOptCode()) != 0;
    }
    private static Boolean GetPushedBoolean(Regtypes reg) throws Exception {
        return GetPushedBoolean(null, reg);
    }
    private static Choice GetPushedChoice(Regtypes reg) throws Exception {
        // Maps by ordinal. A value outside 0..2 throws IllegalArgumentException, which callers
        // turn into their default.
        return Choice.fromValue(GetPushedInteger(null, reg.getOptCode()));
    }

    // If the control panel is enabled by this pushed option,
    // allow an end user to change the profiles.
    public static Boolean GetAllowConfigChange(Profile p) {
        try {
            // An active restriction forbids configuration changes before the pushed value is even
            // read.
            if (RestrictionManager.isRestrictionEnabled()) {
                return false;
            }
            return GetPushedBoolean(p, Regtypes.A_MESEnableControlPanel);
        } catch (Exception err) {
            // When the pushed value can't be read, changes are allowed.
            return true;
        }
    }

    // Will we enable the disconnect prompt?
    public static Boolean GetAllowDisconnect(Profile p) {
        try {
            return GetPushedBoolean(p, Regtypes.A_MESEnableTrayMenu);
        } catch (Exception err) {
            return true;
        }
    }

    // The system admin may set a custom logon prompt.
    public static String GetCustomLogonPrompt() {
        try {
            return GetPushedString( Regtypes.A_MES_CustomLogonPrompt );
        } catch (Exception err) {
            return null;
        }
    }

    /*
     * return a list of disallowed applications from the config space
     */
    public static String[] GetDisallowedApplications() {
        try {
            final String rawApps = GetPushedString(Regtypes.A_MES_PerAppDisallowedApplications);
            // Entries are ";"-separated. String.split keeps inner empty entries but drops trailing
            // ones, so "a;;b" gives three entries and "a;" gives one. A null pushed string throws
            // here and yields null.
            if (rawApps.contains(";")) {
                return rawApps.split(";");
            } else if (!StringUtil.isEmpty(rawApps)) {
                return new String[]{rawApps};
            } else {
                return null;
            }
        } catch (Exception err) {
            return null;
        }
    }

    /**
     * return the bypass setting as a boolean
     * @return true if app bypass is enabled, false otherwise or on error
     */
    public static boolean isAllowBypassEnabled() {
        try {
            return GetPushedBoolean(Regtypes.A_MES_AndroidAppBypass);
        } catch (Exception err) {
            return false;
        }
    }

    // Debug events choice; defaults to locally managed.
    public static Choice GetDebugEvents() {
        Choice p = Choice.LOCALLY_MANAGED;
        try {
            final Choice c = GetPushedChoice(Regtypes.A_FollowEvents_MES_DebugEvents);
            if (c != null) {
                p = c;
            }
        } catch (Exception err) {
        }
        return p;
    }

    // Connect on startup controls whether we immediately begin
    // trying to connect on being launched.
    public static Boolean GetConnectOnStartup() {
        try {
            // Connect on startup only when the pushed passthru mode is 0. If it can't be read,
            // connect.
            return GetPushedInteger( Regtypes.A_DefaultPassthruMode ) == 0;
        } catch (Exception err) {
            return true;
        }
    }

    public static Boolean ConnectOnStartupUserOverride() {
        try {
            return GetPushedBoolean( Regtypes.A_ClientSetsDefaultPassthruMode );
        } catch (Exception err) {
            return true;
        }
    }

    // Determines whether the password may be saved.
    public static boolean AllowSavePassword(Profile p) {
        try {
            // Saving is allowed if either option is nonzero, and also when either lookup fails.
            return GetPushedBoolean(p, Regtypes.A_MES_AlwaysPrompt) || GetPushedBoolean(p, Regtypes.A_MES_AllowClientSavePasswordMode);
        } catch (Exception err) {
            return true;
        }
    }

    // Determines whether we use the Bluetooth device name
    public static boolean UseBluetoothDeviceName() {
        try {
            return GetPushedBoolean( Regtypes.A_MES_UseBluetoothDeviceName );
        } catch (Exception err) {
            return false;
        }
    }

    // Interval at which diagnostics information is gathered.
    //
    // If we don't get a valid value, we'll return null.
    public static Integer getDiagReportingInterval() {
        try {
            return GetPushedInteger(Regtypes.A_DIAG_ReportingInterval);
        }
        catch (Exception err) {
            return null;
        }
    }

    public static BandwidthConfig getBandwidthTestConfig() {
        try {
            String bandwidthString = GetPushedString(Regtypes.A_DIAG_BandwidthTest);
            return BandwidthParser.parse(bandwidthString);
        } catch (Exception e) {
            return null;
        }
    }

    // Checks if the pushed-down configuration has the bandwidth test enabled.
    // Does NOT check if client has information reporting enabled.
    public static boolean getBandwidthTestEnabled() {
        BandwidthConfig config = getBandwidthTestConfig();
        return !(null==config) && config.isBandwidthTestEnabled();
    }

    // Checks if the pushed-down configuration has the bandwidth test enabled.
    // Checks if client has bandwidth information reporting enabled.
    public static boolean getBandwidthEnabledAndPermittedByUser() {
        try {
            // The reporting URL is checked first, so the native lookups that follow are skipped
            // when no URL is pushed.
            return isCollectionServicesEnabled() &&
                    GetPushedBoolean(Regtypes.A_DIAG_EnableBandwidthTest) &&
                    getBandwidthTestEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    // Returns true if Flow data may be collected and sent
    public static boolean getCollectFlowsEnabled() {
        try {
            return GetPushedBoolean(Regtypes.A_DIAG_CollectFlows);
        } catch (Exception e) {
            return false;
        }
    }

    // Checks if the pushed-down configuration has client reporting enabled.
    // Does NOT check if client has information reporting enabled.
    // Returns false if no built-in tests added.
    public static boolean getClientReportsEnabled() {
        try {
            // Empty or missing built-in tests mean client reports are off, even with a reporting
            // URL.
            return isCollectionServicesEnabled() && !StringUtil.isEmpty(getDiagBuiltinTests());
        } catch (Exception e) {
            return false;
        }
    }

    // Checks if client data reporting is (1) enabled for the profile, and (2) permitted by the user
    public static boolean getClientReportsPermittedByUser() {
        try {
            return getClientReportsEnabled() && GetPushedBoolean(Regtypes.A_DIAG_EnableClientReports);
        } catch (Exception e){
            return false;
        }
    }

    // Return custom diagnostics tests as defined by an administrator.
    public static String getDiagCustomTests() {
        try {
            return GetPushedString(Regtypes.A_DIAG_CustomTests);
        }
        catch (Exception err) {
            return null;
        }
    }

    // If we should try to get wifi info for location info
    public static boolean getEnableWifiLocation() {
        try {
            return GetPushedBoolean(Regtypes.A_DIAG_EnableWiFiLocation);
        }
        catch(Exception err){
            return false;
        }
    }

    // How long should we wait to get a reply from PING if this test is enabled?
    // Default of 2000ms
    public static int getDiagPingTimeout() {
        try {
            return GetPushedInteger(Regtypes.A_DIAG_PingTimeout);
        }
        catch(Exception err){
            // 2000 ms is used only when the lookup fails. A pushed 0 is returned as is.
            return  2000;
        }
    }

    // returns the built-in tests which we should run for diagnostics.
    public static String getDiagBuiltinTests() {
        try {
            return GetPushedString( Regtypes.A_DIAG_BuiltinTests );
        }
        catch (Exception err) {
            return null;
        }
    }

    // returns the URL to which diagnostics will be reported to for this connection,
    // if any.
    public static String getReportingURL() {
        try {
            final String reportingUrl = GetPushedString( Regtypes.A_DIAG_ReportingUrl );
            if (!StringUtil.isEmpty(reportingUrl)) {
                // A missing or empty URL yields null, which isCollectionServicesEnabled treats as
                // disabled.
                return Uri.parse(reportingUrl).toString();
            }
        }
        catch (Exception err) {
        }
        return null;
    }

    // resolves immediately to the above-related option.
    public static boolean isCollectionServicesEnabled() {
        return !StringUtil.isEmpty(getReportingURL());
    }

    public static String getServerThumbprint() {
        try {
            return GetPushedString(Regtypes.A_DIAG_ServerThumbprint);
        }
        catch (Exception err) {
            return null;
        }
    }

    public static boolean isLocationCollectionEnabled() {
        try {
            // Only the exact value GPS_ON (2) enables collection. Any other value disables it.
            return GetPushedInteger(Regtypes.A_DIAG_LocationDataCollection) == GPS_ON;
        } catch (Exception e) {
            return false;
        }
    }

    // returns the pushed services token for this device.
    public static String getGeneratedServicesToken() {
        try {
            return GetPushedString( Regtypes.A_MES_NetMotionServices_Id);
        }
        catch (Exception err) {
            return null;
        }
    }

    public static String getUserGroup() {
        try {
            final String group = GetPushedString(Regtypes.A_UserSet);
            if (!StringUtil.isEmpty(group)) {
                return group;
            }
        }
        catch (Exception err){
            // suppress, not interested.
        }
        return null;
    }

    public static String getDeviceClass() {
        try {
            final String deviceClass = GetPushedString(Regtypes.A_DeviceClass);
            if (!StringUtil.isEmpty(deviceClass)) {
                return deviceClass;
            }
        }
        catch (Exception err) {
                // suppress, not interested.
        }
        return null;
    }

    // Returns the pushed diagnostics auth token, or null if there is none.
    public static String getAuthCode() {
        try {
            return GetPushedString(Regtypes.A_DIAG_AuthToken);
        }
        catch (Exception err){
            // suppress, not interested.
        }
        return null;
    }

    /**
     * Determines the email address to send logs to
     * @return the pushed email address, or null if not found.
     */
    public static String getSendLogsEmailAddress() {
        try {
            return GetPushedString(Regtypes.A_MES_SendLogsEmailAddress);
        }
        catch (Exception err){
            return null;
        }
    }

    public static String getString(Regtypes optCode) {
        try {
            return GetPushedString(optCode);
        }
        catch (Exception err){
            // suppress, not interested
        }
        return null;
    }

    public static int getInteger(Regtypes optCode, int defaultValue) {
        try {
            // Reads the pushed value as a string and parses it. Missing or non-numeric text gives
            // defaultValue.
            final String string = getString(optCode);
            if (string != null) {
                return Integer.parseInt(string);
            }
        }
        catch(Exception err){
            // suppress, not interested.
        }
        return defaultValue;
    }

    public static boolean getBoolean(Regtypes optCode) {
        try {
            final String value = getString(optCode);
            if (value != null) {
                // Boolean.parseBoolean is true only for "true", ignoring case. "1" or "yes" give
                // false.
                return Boolean.parseBoolean(value);
            }
        }
        catch (Exception err) {
            // suppress, not interested.
        }
        return false;
    }

    public static long getGpsMinTime() {
        try {
            // The pushed intensity is mapped by GpsConfig. A failed lookup or mapping uses
            // GpsConfig's default.
            return GpsConfig.getMinTime(GetPushedInteger(Regtypes.A_DIAG_GpsUpdateIntensity));
        }
        catch(Exception err){
            // suppress, not interested.
        }
        return GpsConfig.getMinTimeDefault();
    }

    public static float getGpsMinDistance() {
        try {
            return GpsConfig.getMinDistance(GetPushedInteger(Regtypes.A_DIAG_GpsUpdateIntensity));
        }
        catch(Exception err){
            // suppress, not interested.
        }
        return GpsConfig.getMinDistanceDefault();
    }

    public enum BiometricSetting {
        OFF, AVAILABLE, REQUIRED;

        /**
         * Pushed values map by declaration order: 0 OFF, 1 AVAILABLE, 2 REQUIRED. Reordering the
         * constants changes what pushed values mean.
         */
        static BiometricSetting fromValue(int value) {
            for (BiometricSetting s : values()) {
                if (s.ordinal() == value) {
                    return s;
                }
            }

            throw new IllegalArgumentException("The value of " + value + " not a valid value for Biometrics");
        }
    }

    public enum Choice {
        /**
         * Same ordinal rule: 0 OFF, 1 ON, 2 LOCALLY_MANAGED.
         */
        OFF, ON, LOCALLY_MANAGED;

        static Choice fromValue(int value) {
            for (Choice c : values()) {
                if (c.ordinal() == value) {
                    return c;
                }
            }

            throw new IllegalArgumentException("The value of " + value + " not a valid Choice value");
        }
    }

    /**
     * Gets the screen setting for diagnostics, or null if not set.
     */
    public static Integer getScreenSetting() {
        try {
            return GetPushedInteger(Regtypes.A_DIAG_ScreenSetting);
        } catch (Exception ignore) {
            return null;
        }
    }


    /**
     * The location tolerance in meters.
     */
    public static int getLocationToleranceMeters() {
        try {
            return GetPushedInteger(Regtypes.A_DIAG_LocationToleranceMeters);
        } catch (Exception ignore) {
            return LOCATION_TOLERANCE_DEFAULT;
        }
    }

    /**
     * The location tolerance as HDOP.
     */
    public static int getLocationToleranceHdop() {
        try {
            return GetPushedInteger(Regtypes.A_DIAG_LocationToleranceHDOP);
        } catch (Exception ignore) {
            return HDOP_TOLERANCE_DEFAULT;
        }
    }

    /**
     * Whether diagnostic events are forced to be reported through the tunnel.
     * @return true if events should be reported through the tunnel, else false
     */
    public static boolean getReportEventsInTunnel() {
        // Events go through the tunnel unless the pushed value is readable and false.
        boolean forced = REPORT_EVENTS_IN_TUNNEL_DEFAULT;
        try {
            forced = GetPushedBoolean(Regtypes.A_DIAG_ForceReportThroughTunnel);
        } catch (Exception e) {
        }
        return forced;
    }

    /**
     * Notified when pushed-down settings it listens for have changed.
     */
    public static abstract class ChangeListener {
        private final HashSet<Regtypes> mKeys = new HashSet<Regtypes>();

        /**
         * Only the listed settings reach notify, except the broadcast case below.
         */
        public ChangeListener(Regtypes... keys) {
            mKeys.addAll(Arrays.asList(keys));
        }

        public abstract void notify(Regtypes key);

        public ChangeListener register() {
            EventBus.getDefault().register(this);
            return this;
        }

        public void unregister() {
            EventBus.getDefault().unregister(this);
        }

        @Subscribe()
        public void onSettingChanged(Rpc.SettingEvent e) {
            Regtypes setting = null;
            // A setting of 0 skips the key filter and calls notify with null, so every listener
            // hears it. An unknown nonzero code resolves to null and is ignored unless null was
            // registered as a key.
            if (e.getSetting() != 0) {
                for (Regtypes r : Regtypes.values()) {
                    if (r.getOptCode() == e.getSetting()) {
                        setting = r;
                        break;
                    }
                }

                if (!mKeys.contains(setting)) return;
            }
            notify(setting);
        }
    }
}

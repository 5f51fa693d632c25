package com.elderia.locality.svc.coll;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;

import com.elderia.locality.coredata.CdmWriter;
import com.elderia.locality.coredata.datatypes.DataFieldsLoc;
import com.elderia.locality.coredata.datatypes.DataFieldsSys;
import com.elderia.locality.coredata.datatypes.MobilityState;
import com.elderia.locality.util.MobilitySessionId;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.gen.Version;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.util.StringUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;

/**
 * Reads various platform values and Mobility data and writes them to the CDM. These are values
 * unlikely to change often, if at all during runtime.
 */
public class SystemCollector extends AbstractCollector implements MobilityAdapter.Listener {

    /* The name of the android system property for the version of the baseband radio firmware */
    private static final String BASEBAND_PROPERTY = "gsm.version.baseband";
    private static final String SYSTEM_COLLECTOR_NAME = "SystemCollector";

    private final MobilityAdapter mobilityAdapter;
    private final PowerManager powerManager;
    private final Context applicationContext;

    /**
     * Last seen state. Starting at DISCONNECTED means the first reading of a connected, connecting
     * or unreachable state attaches a session id.
     */
    private MobilityState mobilityState = MobilityState.DISCONNECTED;

    /**
     * Listens for an intent when the device enters or leaves Idle (sleep) mode.
     */
    private final BroadcastReceiver idleModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED.equals(action)) {
                // Reads the current idle state from PowerManager rather than from the intent.
                boolean isIdle = powerManager.isDeviceIdleMode();
                /*
                 * Update the CDM with the new sleep status.
                 */
                DataFieldsSys sysFields = new DataFieldsSys().setSleep(isIdle);
                writeToCdm(sysFields);

                // Location is marked stale only on entering idle. Leaving idle does not mark it
                // current again.
                if (isIdle) {
                    // Mark the location data as no longer current
                    DataFieldsLoc locFileds = new DataFieldsLoc().setCurrent(false);
                    writeToCdm(locFileds);
                }
            }
        }
    };

    /**
     * @param cdm      Common data manager to write to.
     * @param looper   Looper for the Mobility adapter.
     * @param executor Executor for pushing data into the CDM asynchronously
     */
    public SystemCollector(CdmWriter cdm, Looper looper, ExecutorService executor) {
        super(cdm, executor);

        mobilityAdapter = new MobilityAdapter(this, looper);

        applicationContext = SharedApplication.getSharedApplicationContext();
        powerManager = (PowerManager) applicationContext.getSystemService(Context.POWER_SERVICE);
    }

    @Override
    protected void onStart() {
        // set a snapshot of all the system data
        getSystemData();

        // begin collecting Mobility data
        mobilityAdapter.start();

        // start listening for the Idle mode state change
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
        // Registered here and unregistered in onStop. Unregistering a receiver that was never
        // registered throws, so onStop must only follow onStart.
        applicationContext.registerReceiver(this.idleModeReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        // stop mobility collection
        mobilityAdapter.stop();

        // stop listening for the Idle mode state change
        applicationContext.unregisterReceiver(this.idleModeReceiver);
    }

    /**
     * Tries Build.getRadioVersion() first. It falls back to Build.RADIO when that is null or
     * empty, then to getprop when the result is still null, empty or "unknown" in any case. An
     * empty final result is returned as null.
     */
    private String getBaseband() {
        String baseband = getRadioVersion();
        if (baseband == null || baseband.equals("")) {
            baseband = Build.RADIO;
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_SYSTEM_RADIO_BASEBAND, baseband);
        }
        if (baseband == null || baseband.equalsIgnoreCase("unknown") || baseband.equals("")) {
            baseband = getSystemProp(BASEBAND_PROPERTY);
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_SYSTEM_PROP, baseband);
        }

        // check for missing or empty baseband string
        if (baseband == null || baseband.isEmpty()) {
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_SYSTEM_FAILED_BASEBAND);
            baseband = null;
        }

        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_SYSTEM_BASEBAND_VERSION, baseband);

        return baseband;
    }

    /**
     * Gets the radio version.
     *
     * @return the radio version
     */
    private static String getRadioVersion() {
        String version = Build.getRadioVersion();
        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_SYSTEM_USING_BUILD_BASEBAND, version);
        return version;
    }

    /**
     * Snapshot of the platform system data.
     */
    private void getSystemData() {
        DataFieldsSys sysFields = new DataFieldsSys();
        sysFields.setPlatform();
        sysFields.setOsVersion(Build.VERSION.RELEASE);
        // This also updates the remembered mobility state, so the snapshot may carry a session id.
        sysFields.putAll(getMobilityData());
        sysFields.setMobilityClientVersion(Version.getVersionName(false));
        sysFields.setManufacturer(Build.MANUFACTURER);
        sysFields.setModel(Build.MODEL);
        sysFields.setHardwareName(Build.HARDWARE);
        sysFields.setBaseband(getBaseband());
        sysFields.setSleep(powerManager.isDeviceIdleMode());

        writeToCdm(sysFields);
    }

    /**
     * Connected, connecting and unreachable count as one group. A move within the group, such as
     * CONNECTED to UNREACHABLE, does not attach a new session id.
     */
    private boolean reducedState(MobilityState state) {
        return state == MobilityState.CONNECTED ||
                state == MobilityState.CONNECTING ||
                state == MobilityState.UNREACHABLE;
    }

    /**
     * Get the Mobility data being provided by the Mobility Service.
     *
     * @return the mobility data
     */
    private DataFieldsSys getMobilityData() {
        String mobilityPid = mobilityAdapter.getMobilityPid();
        String mobilityName = mobilityAdapter.getMobilityName();
        String mobilityState = mobilityAdapter.getMobilityState();
        String userName = mobilityAdapter.getMobilityUserName();

        // check for empty user name
        if (StringUtil.isEmpty(userName)) {
            userName = null;
        }

        DataFieldsSys fields = new DataFieldsSys()
                .setMobilityDeviceName(mobilityName)
                .setMobilityUserName(userName);
        DataFieldsSys.MobilityAdapterType mobilityAdapterType = null;
        if (mobilityState != null) {
            // The state string must hold a decimal integer. Any other value throws
            // NumberFormatException out of this method.
            MobilityState msi = MobilityState.get(Integer.parseInt(mobilityState));
            fields.setMobilityState(msi);

            // a new session id is attached when the reduced state changes
            if (reducedState(msi) != reducedState(this.mobilityState)) {
                fields.setSessionId(MobilitySessionId.getSessionId());
            }

            // Updated only when the adapter reports a state. A null state leaves the previous one
            // in place for the next comparison.
            this.mobilityState = msi;
            if (msi == MobilityState.ROAMING) {
                Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_SYSTEM_MOBILITY_ROAMING);
            }
            if (msi == MobilityState.CONNECTED) {
                mobilityAdapterType = mobilityAdapter.getMobilityAdapter();
            }
        }

        // The adapter type is null unless the state is CONNECTED, and it is set either way.
        fields.setMobilityAdapter(mobilityAdapterType);
        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_SYSTEM_MOBILITY_RESULT, mobilityPid, mobilityName, mobilityState, mobilityAdapterType, userName);

        return fields;
    }

    @Override
    public void onMobilityDataChanged() {
        // Rewrites all mobility fields, not only the one that changed.
        writeToCdm(getMobilityData());
    }

    /**
     * Method to get an android system property.
     *
     * @return string of requested system property
     */
    private String getSystemProp(String property) {
        // Returns null on any failure or when the command prints nothing. Only the first output
        // line is kept, and the process is destroyed in every case.
        String propOutput = null;
        Process process = null;

        try {
            process = Runtime.getRuntime().exec("getprop " + property);
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), Charset.defaultCharset()))) {
                propOutput = reader.readLine();
            }
        } catch (Exception e) {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_SYSTEM_ERROR_GETTING_PROPERTY, e, property);
        } finally {
            if (process != null) {
                process.destroy();
            }
        }

        return propOutput;
    }

    @Override
    protected String getCollectorName() {
        return SYSTEM_COLLECTOR_NAME;
    }
}

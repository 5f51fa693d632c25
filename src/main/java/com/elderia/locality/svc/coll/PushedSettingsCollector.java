/*
 * Records the pushed device class and user group in the CDM store, once at start and again
 * whenever either pushed setting changes. onStart writes the current values and then registers a
 * change listener for A_DeviceClass and A_UserSet whose notify repeats the same write. onStop
 * unregisters that listener.
 */
package com.elderia.locality.svc.coll;

import android.os.Looper;

import com.elderia.locality.coredata.CdmWriter;
import com.elderia.locality.coredata.datatypes.DataFieldsPushedSettings;
import com.elderia.mobility.client.configuration.PushedSetting;
import com.elderia.mobility.client.gen.Regtypes;

import java.util.concurrent.ExecutorService;

public class PushedSettingsCollector extends AbstractCollector {

    private static final String PUSHED_SETTINGS_COLLECTOR_NAME = "PushedSettingsCollector";

    PushedSetting.ChangeListener mChangeListener;

    public PushedSettingsCollector(CdmWriter cdmWriter, Looper looper, ExecutorService exec) {
        super(cdmWriter, exec);
    }

    @Override
    protected void onStart() {
        writeSettingsToCdm();
        // The listener is created after the first write, so the initial snapshot is stored before
        // any change notification can trigger a rewrite.
        mChangeListener = new PushedSetting.ChangeListener(Regtypes.A_DeviceClass, Regtypes.A_UserSet) {
            @Override
            public void notify(Regtypes change) {
                writeSettingsToCdm();
            }
        };
        mChangeListener.register();
    }

    @Override
    protected void onStop() {
        // The null check covers onStop running when onStart never did.
        if (mChangeListener!= null) {
            mChangeListener.unregister();
        }
    }

    private void writeSettingsToCdm() {
        // Builds a fresh record on every call from the current PushedSetting values, so each write
        // holds both fields together.
        writeToCdm(
                new DataFieldsPushedSettings()
                .setDeviceClass(PushedSetting.getDeviceClass())
                .setUserGroup(PushedSetting.getUserGroup()));
    }

    @Override
    protected String getCollectorName() {
        return PUSHED_SETTINGS_COLLECTOR_NAME;
    }
}

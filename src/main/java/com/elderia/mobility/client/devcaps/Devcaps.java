/*
 * Answers device-capability requests. processDevcapsRequest walks a buffer of little-endian
 * ID/length/value records and lets GetApmInfo, GetSysInfo or Rpc.dcsPackBinary pack the matching
 * data into a shared scratch buffer. It appends each packed block to one output stream and hands
 * the combined profile to Rpc.updateDevcaps. Battery and dock state come from sticky Android
 * broadcasts, and processor and OS details come from a native system property or android.os.Build.
 * Those details are also exposed as a SysInfo holder and its JniObject form.
 */
package com.elderia.mobility.client.devcaps;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.gen.NmStatus;
import com.elderia.mobility.client.jni.JniObject;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.nativecode.Rpc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Devcaps
{
    /**
     * Read first through Rpc.getSystemProperty; the same string is the key looked up in the
     * returned JniObject.
     */
    private static final String CPU_ABI_KEY = "ro.product.cpu.abi";

    // APM data constants...
    private static final int BATTERY_HIGH_THRESHOLD = 90;
    /**
     * Percentages, compared against the battery level after GetApmInfo scales it to 0-100.
     */
    private static final int BATTERY_CRITICAL_THRESHOLD = 4;
    private static final int BATTERY_LOW_THRESHOLD = 14;

    /**
     * Collects device capabilities of the requested types, packs them and
     * passes them to the RPC layer.
     *
     * @param recordsBuffer -
     *            array of device capability requests to process in the format
     *            ID(2 bytes, little-endian), Len(2 bytes, little-endian),
     *            Val(Len bytes)
     * @return NM Status.
     */
    public static int processDevcapsRequest(byte[] recordsBuffer, int devCapSource)
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(recordsBuffer);
        DataInputStream dis = new DataInputStream(bais);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        int status = 0;
        // One-element out parameter: each Rpc pack call stores here how many bytes it wrote into
        // reqBuffer.
        int[] requestedLen = new int[1];
        // Reused for every record, so each packed result is copied into dos at once, before the
        // next record overwrites it.
        byte[] reqBuffer = new byte[1024];

        try
        {
            // Reading stops at the end of the buffer or after the first failing status, so records
            // after a failure are not handled.
            while (dis.available() > 0 && NmStatus.NM_SUCCEEDED(status))
            {
                // The ID is masked to 0-65535 so high values stay positive: bytes 01 80 read as
                // 0x0180, reverse to 0x8001 and mask to 32769, which matches the case below.
                int recordId = Short.reverseBytes(dis.readShort()) & 0xffff;
                int recordLen = Short.reverseBytes(dis.readShort());
                byte[] extraData = null;
                // A zero length leaves extraData null; the value bytes are consumed here so that
                // the next read starts at the next record's ID.
                if (recordLen > 0)
                {
                    extraData = new byte[recordLen];
                    dis.read(extraData, 0, recordLen);
                }

                switch (recordId)
                {
                    default:
                        // unknown requests are skipped silently
                        break;

                    case 3:
                    case 4:
                    case 13:
                    case 23:
                        status = GetApmInfo(reqBuffer, 1024, requestedLen);
                        if (NmStatus.NM_SUCCEEDED(status))
                        {
                            dos.write(reqBuffer, 0, requestedLen[0]);
                        }
                        break;

                    case 1:
                    case 2:
                    case 5:
                    case 6:
                    case 12:
                    case 21:
                    case 22:
                        status = GetSysInfo(reqBuffer, 1024, requestedLen);
                        if (NmStatus.NM_SUCCEEDED(status))
                        {
                            dos.write(reqBuffer, 0, requestedLen[0]);
                        }
                        break;

                    // These IDs only log a warning with the ID in hex and leave status unchanged,
                    // so processing goes on.
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 18:
                    case 19:
                    case 20:
                    case 24:
                    case 26:
                    case 30:
                    case 31:
                    case 769:
                        // not supported, so we'll log it, but move to the next request
                        Log.w(
                                EventCategories.EV_SRC_NOMAD_CLIENT_UI,
                                Messages.EV_DEVCAPS_UNSUPPORTED_ELEMENT,
                                Integer.toHexString(recordId));
                        break;

                    case 32769:
                    {
                        status = Rpc.dcsPackBinary(reqBuffer, 1024, requestedLen,
                                extraData,
                                extraData.length, 32769);
                        if (NmStatus.NM_SUCCEEDED(status))
                        {
                            dos.write(reqBuffer, 0, requestedLen[0]);
                        }
                    }
                        break;
                }
            }

            dos.flush();
            // Push device capabilities to the native layer
            byte[] profile = baos.toByteArray();
            // An empty profile, as when every ID was unknown or unsupported, skips the native push
            // and returns status unchanged. Otherwise the returned status is that of
            // updateDevcaps, even if packing stopped early.
            if (profile.length > 0)
            {
                status = Rpc.updateDevcaps(profile, profile.length);
            }
        }
        catch (Exception e)
        {
            // Any exception, such as a record cut short at the end of the buffer, is logged, and
            // the status reached so far is returned.
            Log.e(
                    EventCategories.EV_SRC_NOMAD_CLIENT_UI,
                    Messages.EV_DEVCAPS_ERROR, e);
        }
        finally
        {
            try
            {
                bais.close();
                dis.close();
                baos.close();
                dos.close();
            }
            catch (Exception e)
            {
                // do nothing
            }
        }
        return status;
    }

    /**
     * Passing a null receiver makes registerReceiver return the current sticky broadcast without
     * registering anything, or null if none exists.
     */
    private static int GetApmInfo(byte[] buffer, int bufferLen, int[] requestedLen)
    {
        Context context = SharedApplication.getSharedApplicationContext();
        int status;

        // Dock state:
        Intent dockStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_DOCK_EVENT));
        // EXTRA_DOCK_STATE is 0 if not docked, or a positive value such as:
        // EXTRA_DOCK_STATE_CAR, EXTRA_DOCK_STATE_DESK, EXTRA_DOCK_STATE_HE_DESK,
        // or EXTRA_DOCK_STATE_LE_DESK
        int isDocked = (dockStatus != null
                && dockStatus.getIntExtra(Intent.EXTRA_DOCK_STATE, 0) != 0 ? 1 : 2); // 1=docked, 2=undocked

        // Login and lock times are always sent as -1.
        int loginTimeSec = -1;
        int lockTimeSec = -1;

        // Charging information:
        int isCharging = 0;
        int chargeCapacity = 0;
        int batteryLevel;
        boolean usbCharge, acCharge;
        Intent batteryChanged = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryChanged != null)
        {
            int chargePlug = batteryChanged.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            usbCharge = (chargePlug == BatteryManager.BATTERY_PLUGGED_USB);
            acCharge = (chargePlug == BatteryManager.BATTERY_PLUGGED_AC);
            // Only the USB and AC plug values count as external power; any other EXTRA_PLUGGED
            // value, including -1 when it is absent, gives 0.
            isCharging = (usbCharge || acCharge ? 1 : 0); // 1=on external power, 0=not
            if (batteryChanged.getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_CHARGING)
            {
                chargeCapacity = 8; // charging
            }

            // Charging capacity information:
            batteryLevel = batteryChanged.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int batteryScale = batteryChanged.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (batteryLevel >= 0 && batteryScale > 0)
            {
                // Integer division turns the raw level into a percentage. Level 190 of scale 200
                // gives 95, which is above the high threshold and sets bit 1, so while charging
                // the capacity becomes 8 | 1 = 9.
                batteryLevel = batteryLevel * 100 / batteryScale;
                // At most one level bit is set: a level of 3 sets 4, a level of 10 sets 2, and
                // levels 14 to 90 set none.
                if (batteryLevel < BATTERY_CRITICAL_THRESHOLD)
                {
                    chargeCapacity |= 4;
                }
                else if (batteryLevel < BATTERY_LOW_THRESHOLD)
                {
                    chargeCapacity |= 2;
                }
                else if (batteryLevel > BATTERY_HIGH_THRESHOLD)
                {
                    chargeCapacity |= 1;
                }
            }
            else
            {
                // A missing level or a non-positive scale reports 255 as the level and keeps any
                // charging bit.
                batteryLevel = 255; // unknown
            }
        }
        else
        {
            // With no battery broadcast at all, charging and level are both reported as 255 and
            // capacity as 0.
            isCharging = 255;
            batteryLevel = 255;
            chargeCapacity = 0;
        }

        // Pack the APM info
        status = Rpc.dcsPackApm(buffer, bufferLen, requestedLen, isDocked, isCharging, chargeCapacity, batteryLevel,
                loginTimeSec, lockTimeSec);

        return status;
    }

    /**
     * The native property is used when the call succeeds and yields a String; a failed call,
     * missing value or failed cast falls back to android.os.Build.
     */
    private static String getProcessorAbi() {
        String processorAbi = null;
        JniObject cpuInfo = new JniObject();
        int status = Rpc.getSystemProperty(CPU_ABI_KEY, cpuInfo);
        if (NmStatus.NM_SUCCEEDED(status)) {
            try {
                processorAbi = (String) cpuInfo.get(CPU_ABI_KEY);
            } catch (Exception e) {
                // do nothing
            }
        }
        if (processorAbi == null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) { // API 22 and up
                processorAbi = Build.SUPPORTED_ABIS[0];
            } else {
                processorAbi = Build.CPU_ABI;
            }
        }
        return processorAbi;
    }

    private static String getSysFriendlyName(String osVersion, int osMajor, int osMinor, String buildNumber) {
        // arm64 is tested before arm because every arm64 ABI also starts with arm; other ABIs stay
        // lower case. For example, arm64-v8a with release 10 and build 1234 gives "ARM64 running
        // Android version 10 Build 1234".
        String processorAbi = getProcessorAbi().toLowerCase();
        if (processorAbi.startsWith("arm64"))
        {
            processorAbi = "ARM64";
        }
        else if (processorAbi.startsWith("arm"))
        {
            processorAbi = "ARM";
        }
        String friendlyName = String.format("%s running Android version %s Build %s",
                processorAbi, osVersion, buildNumber);
        return friendlyName;
    }

    private static int getProcessorArchitecture() {
        int processorArchitecture = 0xffff;
        // The checks match substrings, so x86_64 contains x86 and gets the same 0 as x86; an ABI
        // that matches none keeps 0xffff.
        String processorAbi = getProcessorAbi().toLowerCase();

        if (processorAbi.contains("arm64")) {
            processorArchitecture = 12;
        } else if (processorAbi.contains("armeabi")) {
            processorArchitecture = 5;
        }
        else if (processorAbi.contains("mips")) {
            processorArchitecture = 1;
        }
        else if (processorAbi.contains("x86")) {
            processorArchitecture = 0;
        }
        return processorArchitecture;
    }

    private static int getProcessorType() {
        return 0xffff;
    }

    private static int GetSysInfo(byte[] buffer, int bufferLen, int[] requestedLen)
    {
        SysInfo sysInfo = getSysInfo();
        int status = Rpc.dcsPackSysInfo (buffer, bufferLen, requestedLen,
                            sysInfo.getProcArch(),
                            sysInfo.getProcType(),
                            sysInfo.getOsPlatform(),
                            sysInfo.getOsMajorVer(),
                            sysInfo.getOsMinorVer(),
                            sysInfo.getOsBuild(),
                            sysInfo.getFriendlyName());
        return status;
    }

    public static SysInfo getSysInfo() {
        int processorType = getProcessorType();
        int processorArchitecture = getProcessorArchitecture();
        String osVersion = Build.VERSION.RELEASE;
        int osMajor = 0;
        int osMinor = 0;
        int osBuild = 0;
        String buildNumber = Build.VERSION.INCREMENTAL;
        try {
            // The release is split on dots and non-digits are stripped from each part, so 8.1.0
            // gives 8, 1 and 0. A shorter release such as 10 throws on the missing part, and the
            // catch keeps the parts already parsed and leaves the rest at 0.
            String tokens[] = osVersion.split("\\.");
            osMajor = Integer.parseInt(tokens[0].replaceAll("[^0-9]+",""));
            osMinor = Integer.parseInt(tokens[1].replaceAll("[^0-9]+",""));
            osBuild = Integer.parseInt(tokens[2].replaceAll("[^0-9]+",""));
        } catch (Exception e) {
            // do nothing
        }
        String friendlyName = getSysFriendlyName(osVersion, osMajor, osMinor, buildNumber);
        // The OS platform is always 0x0100 and the processor type always 0xffff.
        return new SysInfo(processorType, processorArchitecture, 0x0100,
                osMajor, osMinor, osBuild, friendlyName);
    }

    public static JniObject getSysInfoJniObject() {
        return getSysInfo().toJniObject();
    }

    public static class SysInfo
    {
        private String mFriendlyName;
        private int mOsBuild;
        private int mOsMinorVer;
        private int mOsMajorVer;
        private int mOsPlatform;
        private int mProcArch;
        private int mProcType;

        public SysInfo(int procType,
                int procArch,
                int osPlatform,
                int osMajorVer,
                int osMinorVer,
                int osBuild,
                String friendlyName)
        {
            super();
            this.mProcType = procType;
            this.mProcArch = procArch;
            this.mOsPlatform = osPlatform;
            this.mOsMajorVer = osMajorVer;
            this.mOsMinorVer = osMinorVer;
            this.mOsBuild = osBuild;
            this.mFriendlyName = friendlyName;
        }

        public int getProcType()
        {
            return mProcType;
        }

        public int getProcArch()
        {
            return mProcArch;
        }

        public int getOsPlatform()
        {
            return mOsPlatform;
        }

        public int getOsMajorVer()
        {
            return mOsMajorVer;
        }

        public int getOsMinorVer()
        {
            return mOsMinorVer;
        }

        public int getOsBuild()
        {
            return mOsBuild;
        }

        public String getFriendlyName()
        {
            return mFriendlyName;
        }

        /**
         * Copies each field into a new JniObject, keyed by the field name without its m prefix.
         */
        public JniObject toJniObject() {
            JniObject jniObject = new JniObject();
            jniObject.put("procType", mProcType);
            jniObject.put("procArch", mProcArch);
            jniObject.put("osPlatform", mOsPlatform);
            jniObject.put("osMajorVer", mOsMajorVer);
            jniObject.put("osMinorVer", mOsMinorVer);
            jniObject.put("osBuild", mOsBuild);
            jniObject.put("friendlyName", mFriendlyName);
            return jniObject;
        }
    }

}

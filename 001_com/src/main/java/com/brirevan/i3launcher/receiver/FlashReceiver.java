/*
 * Reports storage and boot data as behavior events, only on versions below Android R. Each
 * broadcast is handled 30000 ms later. On power connection, eMMC life time and erase info are read
 * from sysfs, and both reads happen at most once per 24 hours, tracked by a saved timestamp. On
 * boot completion, a reboot event is sent when the filtered getprop output contains the
 * recovery-ok marker. Empty reads send nothing.
 */
package com.brirevan.i3launcher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.LauncherPrefs;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.utils.storage.FileUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;

public class FlashReceiver extends BroadcastReceiver {
    private static final String TAG = "FlashReceiver";
    private static final String POFF_MODE_EVENT = "launcher_poffmode";
    private static final String EMMC_INFO_EVENT = "launcher_emmc_info";
    private static final String EMMC_ERASE_EVENT = "launcher_emmc_erase";
    private static final String LIFE_TIME_PATH = "/sys/kernel/debug/life_time_typeA";
    private static final String ERASE_INFO_PATH = "/sys/devices/platform/soc/7824900.sdhci/mmc_host/mmc0/mmc0:0001/device_report";
    private static final String ERASE_INFO_KEY = "erase_info";
    private static final String LIFE_TIME_KEY = "life_time_typeA";
    /**
     * Equals 86,400,000 ms; it is compared against the gap since the last saved report time.
     */
    private static final Long ONE_DAY_MILLIS = 24 * 3600 * 1000L;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // On Android R and later, nothing is scheduled or reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return;
        }
        // The intent is captured, and its action is read only when the delayed task runs.
        RxUtils.runAfterMain(new Runnable() {
            @Override
            public void run() {
                handlePowerAction(context, intent);
            }
        },30000L);
    }

    private void handlePowerAction(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            long lastUpdateTime = LauncherPrefs.getLong(context, "sp_power_receiver_last_update_time", 0L);
            long currentTime = System.currentTimeMillis();

            Logger.info(TAG, "receive ACTION_POWER_CONNECTED, lastUpdateTime: " + lastUpdateTime + ", currentTime: " + currentTime);
            // Example: a saved time of 1,000,000 and a current time of 87,400,000 give exactly
            // 86,400,000, which passes the >= test. A first run reads the default 0 and passes.
            // The time is saved even when both reads are empty, so the next attempt waits another
            // day.
            if (currentTime - lastUpdateTime >= ONE_DAY_MILLIS) {
                reportEmmcInfo(context);
                reportEmmcErase(context);
                LauncherPrefs.saveLong(context, "sp_power_receiver_last_update_time", currentTime);
            }
        }else if(Intent.ACTION_BOOT_COMPLETED.equals(action)){
            String poffModeStr = readSystemProp("ro.boot.xtc.poffmode");
            Logger.info(TAG,poffModeStr);
            // contains is tested against the whole filtered output, which may hold several lines.
            // Null comes back only when the process failed to start.
            if(poffModeStr!=null && poffModeStr.contains("mbb_recovery_ok")){
                HashMap<String, String> map = new HashMap<>();
                map.put("reboot_time", new Date(System.currentTimeMillis()).toString());
                Logger.info(TAG, "poffmode map " + map);
                reportBehavior(context, map, POFF_MODE_EVENT);
            }
        }
    }

    private void reportEmmcErase(Context context) {
        String erase = FileUtils.readFile2String(ERASE_INFO_PATH, null);
        if (TextUtils.isEmpty(erase)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>(1);
        map.put(ERASE_INFO_KEY, erase);

        Logger.info(TAG, "emmc erase map: " + erase);
        reportBehavior(context, map, EMMC_ERASE_EVENT);
    }

    private void reportEmmcInfo(Context context) {
        String lifeTime = FileUtils.readFile2String(LIFE_TIME_PATH, null);
        if (TextUtils.isEmpty(lifeTime)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>(1);
        map.put(LIFE_TIME_KEY, lifeTime);

        Logger.info(TAG, "emmc map: " + lifeTime);
        reportBehavior(context, map, EMMC_INFO_EVENT);
    }

    private void reportBehavior(Context context, HashMap<String,String> map,String eventId) {
        BehaviorUtil.reportEvent(context, eventId, map);
    }

    /**
     * Runs getprop with no arguments, which prints every property, and keeps each output line that
     * contains propertyName as a substring, ending each kept line with a newline. Returns an empty
     * string when nothing matches.
     */
    private String readSystemProp(String propertyName) {
        Process propReader = null;
        try {
             // redirectErrorStream merges stderr into the same stream, so error text is scanned
             // for the name too.
             propReader =new ProcessBuilder().command("/system/bin/getprop").redirectErrorStream(true).start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (propReader==null){
            Logger.info(TAG,"propReader null");
            return null;
        }

        BufferedReader propInput = new BufferedReader(new InputStreamReader(propReader.getInputStream()));

        String line;
        StringBuilder stringBuilder = new StringBuilder();

        try {
            while ((line = propInput.readLine()) != null) {
                if (line.contains(propertyName)) {
                    stringBuilder.append(line).append("\n");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs after reading ends or fails, and ends the child process.
        propReader.destroy();

        return stringBuilder.toString();
    }
}

/*
 * Reports jank records kept as JSON lines in a text file on external storage, sending each one as
 * a behavior event. schedule starts a one-shot timer, and three minutes later report takes a
 * partial wake lock and calls collectFile. collectFile moves the file to a temp name, parses it
 * line by line, and hands each record to reportLine. reportLine matches the record against
 * installed packages and flags whether its time lies near HomeActivity.firstFocusTime, which is
 * read at report time. The wake lock lives in a static field shared by acquireCpuLock and
 * releaseCpuLock.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.PowerManager;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.behavior.CatonBeans;
import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;
import com.brirevan.utils.encode.JSONUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class DateChangeHandler {

    /**
     * Used as the log tag, the wake-lock tag and the reported event name, so changing it changes
     * the event the backend receives.
     */
    private static final String CATON_TAG = "CatonBury";

    /**
     * Created lazily by acquireCpuLock and set back to null by releaseCpuLock, so each report run
     * gets a fresh lock.
     */
    private static PowerManager.WakeLock wakeLock;

    /**
     * Reports the collected jank records three minutes after scheduling.
     *
     * @param context   any context; its application context is used
     */
    public static void schedule(Context context) {
        // The application context is kept because the timer thread outlives the caller and must
        // not hold on to an activity.
        final Context appContext = context.getApplicationContext();
        try {
            final Timer timer = new Timer("CatonBury");
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The timer is cancelled in finally, so its background thread ends after this
                    // single run even when report throws.
                    try {
                        report(appContext);
                    } finally {
                        timer.cancel();
                    }
                }
            }, 180 * 1000L);
        } catch (Exception e) {
            Logger.error(CATON_TAG, e.toString());
        }
    }

    private static void report(Context context) {
        Logger.debug(CATON_TAG, "time is on !");
        try {
            // "mounted" is the value of Environment.MEDIA_MOUNTED. Without it the file cannot be
            // read, and finally still calls releaseCpuLock, which returns early when no lock was
            // taken.
            if ("mounted".equals(Environment.getExternalStorageState())) {
                acquireCpuLock(context);
                collectFile(context);
            } else {
                Logger.error(CATON_TAG, "SDCard has not mounted , return !");
            }
        } catch (Exception e) {
            Logger.error(CATON_TAG, e.toString());
            e.printStackTrace();
        } finally {
            releaseCpuLock();
        }
    }

    private static void collectFile(Context context) {
        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String srcPath = sdPath + "/bbk_jank_collect.txt";
        String tempPath = sdPath + "/bbk_jank_collect.tmp";
        Logger.debug(CATON_TAG, "srcPath = " + srcPath + ", tempPath = " + tempPath);
        File srcFile = new File(srcPath);
        if (srcFile.exists()) {
            File tempFile = new File(tempPath);
            // Moving the file aside first means the temp file holds exactly the records processed
            // in this run, and deleting it afterwards stops them from being reported again. If the
            // rename fails, the source file is left for a later run.
            if (srcFile.renameTo(tempFile)) {
                BufferedReader br = null;
                try {
                    String line;
                    // The installed-package list is fetched once and reused for every line.
                    List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
                    br = new BufferedReader(new InputStreamReader(new FileInputStream(tempFile)));
                    while ((line = br.readLine()) != null) {
                        Logger.debug(CATON_TAG, "line --> " + line);
                        try {
                            CatonBeans catonBeans = JSONUtil.fromJSON(line, CatonBeans.class);
                            // A line that fails to parse or report is skipped, and the remaining
                            // lines are still read before the temp file is deleted below.
                            reportLine(context, catonBeans, packageInfos);
                        } catch (Exception e) {
                            Logger.error(CATON_TAG, e.toString());
                        }
                    }
                } catch (Exception e) {
                    Logger.error(CATON_TAG, e.toString());
                } finally {
                    try {
                        if (br != null) {
                            br.close();
                        }
                        // The temp file is deleted whether or not reading succeeded, so records
                        // left unread after an error are discarded too.
                        boolean del = tempFile.delete();
                        Logger.debug(CATON_TAG, "tempFile delete success = " + del);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Logger.warning(CATON_TAG, "rename fail , return !");
            }
        } else {
            Logger.warning(CATON_TAG, "srcFile does not exists , return !");
        }
    }

    private static void reportLine(Context context, CatonBeans catonBeans, List<PackageInfo> packageInfos) {
        HashMap<String, String> params = new HashMap<>();

        boolean hasPackage = false;
        String versionName = "";

        String packageName = catonBeans.getN();
        String versionCode = catonBeans.getV();
        String time = catonBeans.getT();
        int fromType = catonBeans.getF();
        int pageType = catonBeans.getP();
        int source = catonBeans.getS();
        int count = catonBeans.getC();
        float length = catonBeans.getL();
        float other = catonBeans.getO();
        float y = catonBeans.getY();
        int mode = catonBeans.getM();

        for (PackageInfo packageInfo : packageInfos) {
            String installedPackageName = packageInfo.packageName;
            // Matching uses contains, so a recorded name that is a substring of an installed name
            // takes the first such package in list order, and that full installed name replaces
            // the recorded one.
            if (installedPackageName.contains(packageName)) {
                packageName = installedPackageName;
                // When a package matches, the installed version replaces the recorded version.
                versionCode = packageInfo.versionCode + "";
                versionName = packageInfo.versionName + "";

                hasPackage = true;
                break;
            }
        }

        if (hasPackage) {
            params.put("version_name", versionName);
            params.put("v", versionCode);
            params.put("t", time);
            params.put("n", packageName);
            params.put("f", fromType + "");
            params.put("p", pageType + "");
            params.put("s", source + "");
            params.put("c", count + "");
            params.put("l", length + "");
            params.put("o", other + "");
            params.put("y", y + "");
            params.put("m", mode + "");
            long timeMillis = parseTime(time);
            // b is "1" when the record time lies from 30 s before to 15 s after home first gained
            // focus. For example, firstFocusTime 100000 gives the range [70000, 115000).
            params.put("b", (timeMillis >= (HomeActivity.firstFocusTime - 30000L)
                    && timeMillis < (HomeActivity.firstFocusTime + 15000L)) ? "1" : "0");
            BehaviorUtil.reportEvent(context, CATON_TAG, params);
        } else {
            // Unmatched packages get a reduced set with the recorded version. Here boot_caton
            // checks only the upper bound, so any record earlier than 15 s after first focus
            // counts.
            params.put("version_name", "");
            params.put("v", versionCode + "");
            params.put("t", time);
            params.put("n", packageName);
            params.put("f", fromType + "");
            params.put("p", pageType + "");
            params.put("boot_caton", (parseTime(time) < (HomeActivity.firstFocusTime + 15000L)) ? "1" : "0");
            BehaviorUtil.reportEvent(context, CATON_TAG, params);
        }
    }

    private static long parseTime(String time) {
        // Record times carry no year, so the current year is prefixed to make the month-day-time
        // text fit the full pattern.
        time = Calendar.getInstance().get(Calendar.YEAR) + "-" + time;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        Date d;
        // If parsing fails, the current time is returned in place of the record time.
        long t = System.currentTimeMillis();
        try {
            d = f.parse(time);
            t = d.getTime();
        } catch (Exception e) {
        }
        return t;
    }

    private static void acquireCpuLock(Context context) {
        Logger.debug(CATON_TAG, "acquireCpuLock !");
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, CATON_TAG);
            // Not reference-counted, so one release undoes any number of acquires.
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire();
    }

    private static void releaseCpuLock() {
        Logger.debug(CATON_TAG, "releaseCpuLock !");
        if (wakeLock == null) {
            Logger.debug(CATON_TAG, "wakeLock = null , return !");
            return;
        }
        wakeLock.release();
        wakeLock = null;
    }

}

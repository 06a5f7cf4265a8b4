/*
 * Checks the boot-time bind number property against the chip id and, for certain values, runs a
 * one-time recovery. doTask calls checkBindNumber, which either reports an empty bind number or
 * sends one of two specific literal values to restoreBindNumber. restoreBindNumber uses the
 * "fixed" flag kept by BindNumberExceptionLayout as its only state. The first time, it sets the
 * flag, reports, writes two system properties and requests a reboot. Once the flag is set, it only
 * shows the exception pop-up on the main thread. The scheduling getters give scene 1, no delay and
 * priority 0.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.systemui.pop.layout.BindNumberExceptionLayout;
import com.brirevan.ultraframework.os.PowerManagerEx;
import com.brirevan.ultraframework.os.SystemProperties;

/**
 * 应用启动器启动运行期间的绑定号检查
 */

public class CheckBindNumberTask extends BaseTask {

    private static final String TAG = "CheckBindNumberTask";

    public CheckBindNumberTask(Context context) {
        super("CheckBindNumberTask",context);
    }

    @Override
    public void doTask() {
        checkBindNumber();
    }

    @Override
    public void setup() {
    }

    @Override
    public void release() {
    }

    @Override
    protected int getDefaultScene() {
        return 1;
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected long getDefaultDelay() {
        return 0;
    }

    @Override
    protected int getDefaultPriority() {
        return 0;
    }

    /**
     * 检测绑定号
     */
    private void checkBindNumber() {
        String bindNumber = SystemProperties.get("ro.boot.bindnumber", "");
        String chipId = SystemProperties.get("ro.boot.xtc.chipid", "");
        // An empty or missing property (the default is "") is reported together with the chip id,
        // and nothing else is done.
        if (TextUtils.isEmpty(bindNumber)) {
            SystemBehaviorReporter.reportNullBindNumber(chipId);
        } else if (bindNumber.equals("bbohif")) {
            restoreBindNumber(bindNumber, chipId);
        } else if (bindNumber.equals("akpgomzwdmbblpyd")) {
            // For the second literal, recovery runs only when the chip id is known and differs
            // from one specific chip id; an empty chip id skips recovery entirely.
            if (!TextUtils.isEmpty(chipId)) {
                if (!chipId.equals("00000070000001002eb2d90a00000004")) {
                    restoreBindNumber(bindNumber, chipId);
                }
            }
        }
    }

    private void restoreBindNumber(String bindNumber, String chipId) {
        // The flag makes recovery one-shot: once it is set, later calls take this branch and only
        // show the pop-up, skipping the property writes and the reboot.
        if (BindNumberExceptionLayout.isBindNumberExceptionFixed(appContext)) {
            RxUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    PopWindowManager.getInstance(appContext)
                            .showBindNumberException(false);
                }
            });
        } else {
            // The flag is set before the reboot request, so the next check takes the pop-up branch
            // instead of rebooting again.
            BindNumberExceptionLayout.setBindNumberExceptionFixed(appContext, true);

            SystemBehaviorReporter.reportRestoreBindNumber(bindNumber, chipId);
            Logger.debug("HomeActivity", "restoreBindNumber bindNumber = " + bindNumber + "---chipId = " + chipId);

            //恢复绑定号
            SystemProperties.set("log.tag.b_r_value", "0");
            SystemProperties.set("log.tag.en_bakmsg", "1");

            // If no PowerManagerEx instance is returned, the properties are still written but no
            // reboot is requested.
            PowerManagerEx instance = PowerManagerEx.getInstance(appContext.getApplicationContext());
            if (instance != null) {
                instance.reboot("restore BindNumber");
            }
        }
    }
}

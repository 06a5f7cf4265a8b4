/*
 * Accumulates boot-on time in milliseconds. A static start timestamp uses -1 to mean that no
 * interval is open. The constructor and onAfterBoot open an interval; onBeforeShutdown closes it.
 * onZeroAlarm and onScreenOff bank the elapsed time and reopen at once, so time is added to the
 * total in parts.
 */
package com.brirevan.im.core.common.dav2.index.result.reachable;

import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;

public class BootOnTimeIndex extends BaseNumberIndex {

    public static long bootOnTimeInMillis = -1;

    public BootOnTimeIndex() {
        super(IndexManager.INDEX.boot_on_time, "开机时长");
        bootOnTimeInMillis = System.currentTimeMillis();
    }

    @Override
    public void onAfterBoot() {
        if (bootOnTimeInMillis != -1) {
            return;
        }
        bootOnTimeInMillis = System.currentTimeMillis();
    }

    @Override
    public void onBeforeShutdown() {
        update(false);
    }

    @Override
    public void onZeroAlarm() {
        update(true);
    }

    @Override
    public void onScreenOff() {
        super.onScreenOff();
        update(true);
    }

    private void update(boolean reset) {
        if (bootOnTimeInMillis == -1) {
            return;
        }
        // The elapsed time is cast to int, so one interval can hold at most about 24.8 days of
        // milliseconds.
        int costMillis = (int) (System.currentTimeMillis() - bootOnTimeInMillis);
        // Example: a start at 1,000 and a screen-off at 4,000 add 3,000, and the interval restarts
        // from 4,000.
        updateValue(getValue().intValue() + costMillis);
        bootOnTimeInMillis = -1;
        if (reset) {
            bootOnTimeInMillis = System.currentTimeMillis();
        }
    }
}

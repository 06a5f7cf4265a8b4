/*
 * Configures high-temperature mode on top of CommonForbidConfig. It keeps the right page closed,
 * opens the left page only when a system property allows it, and disables brightness edits and app
 * updates. One piece of state, hasCloseNetwork, links closeNetworkWhenRun to openNetworkWhenExit,
 * so exit reports 1 only after a run call has reported closing the network.
 */
package com.brirevan.initservice.other.mode.config.impl;

import android.content.Context;

import com.brirevan.i3launcher.contact.bean.DbContact;
import com.brirevan.initservice.R;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.contact.ModeContactUtils;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.highTemp.IHighTempServicePresenter;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.List;

/**
 * 这里汇总了高温模式中有区别于常规配置的其他配置项
 */
public class HighTempConfig extends CommonForbidConfig {
    /**
     * Set only when closeNetworkWhenRun returns 1 and cleared by the next openNetworkWhenExit, so
     * exit returns 1 at most once for each close.
     */
    private boolean hasCloseNetwork;

    @Override
    public String[] getRelatedProperty() {
        return new String[]{"persist.sys.bt.isHighTempe", "persist.sys.bt.callonce", "persist.sys.bt.rejectcall"};
    }

    @Override
    public String getPropertyValue() {
        return "high_temp";
    }

    @Override
    public int leftPageScrollable() {
        // Reads the same callonce key that getRelatedProperty lists; an unset property reads as
        // false and gives 0.
        boolean flag = SystemProperties.getBoolean("persist.sys.bt.callonce",
                false);
        return flag ? 1 : 0;
    }

    @Override
    public int rightPageScrollable() {
        return 0;
    }

    @Override
    public int closeNetworkWhenRun() {
        IHighTempServicePresenter highTempService = (IHighTempServicePresenter) ModeManager
                .getInstance().getPresenter(Mode.HIGH_TEMP);
        // Returns 1 and sets the flag only at level 1 as reported by the presenter. A null
        // presenter or any other level returns -1 and leaves the flag as it was.
        if (highTempService != null && highTempService.isHighTempLevel1()) {
            hasCloseNetwork = true;
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public int openNetworkWhenExit() {
        // For example, a run call at level 1 returns 1, then an exit call returns 1 and resets the
        // flag, and a second exit call returns -1.
        if (hasCloseNetwork) {
            hasCloseNetwork = false;
            return 1;
        }
        return -1;
    }

    @Override
    public int supportEditBrightness() {
        return 0;
    }

    @Override
    public List<DbContact> getContactType(Context context) {
        // Calls the same helper as the base, but with the last two arguments in the order 2, 1.
        return ModeContactUtils.getModeContactsDefault(context, true, 2, 1);
    }

    @Override
    public int unSupportEditTip() {
        return R.string.tip_high_temp_unsupport_edit_volume;
    }

    @Override
    public int needAppUpdate() {
        return 0;
    }

    @Override
    public String getClockType() {
        return "HIGH_TEMPERATURE_DIAL";
    }

    @Override
    public int isShowSimCardStatusInClockFragment() {
        return 0;
    }
}

/*
 * Configures the watch-loss mode on CommonForbidConfig, mostly with fixed outputs. Ring mode is 3,
 * ring, media and alarm volumes are at their maxima, brightness is 10 and light time is 5000, and
 * neither brightness nor light time is editable. It also locks the right page, hides the exit tip,
 * returns 0 for app updates and sets no clock type.
 */
package com.brirevan.initservice.other.mode.config.impl;

import com.brirevan.i3launcher.ContextHolder2;
import com.brirevan.initservice.audio.AudioHelper;
import com.brirevan.initservice.other.mode.utils.ModeUtils;

/**
 * Description : 找回手表模式接口实现类
 * <p>
 */
public class WatchLossConfig extends CommonForbidConfig {

    @Override
    public String getPropertyValue() {
        return "watch_loss";
    }

    @Override
    public String[] getRelatedProperty() {
        return new String[0];
    }

    @Override
    public String getClockType() {
        return null;
    }

    @Override
    public int setRingMode() {
        return 3;
    }

    @Override
    public int setRingVolume() {
        return ModeUtils.getMaxRingVolume(ContextHolder2.getAppContext());
    }

    @Override
    public int setMediaVolume() {
        return ModeUtils.getMaxMediaVolume(ContextHolder2.getAppContext());
    }

    @Override
    public int setAlarmVolume() {
        // The alarm maximum comes from AudioHelper, while the ring and media maxima come from
        // ModeUtils.
        return AudioHelper.getInstance(ContextHolder2.getAppContext()).getMaxAlarmVolumeValue();
    }

    @Override
    public int getBrightness() {
        return 10;
    }

    @Override
    public int getLightTime() {
        return 5000;
    }

    @Override
    public int supportEditBrightness() {
        return 0;
    }

    @Override
    public int supportEditLightTime() {
        return 0;
    }

    @Override
    public int rightPageScrollable() {
        return 0;
    }

    @Override
    public int showExitTipViewInAppFragment() {
        return 0;
    }

    @Override
    public int needAppUpdate() {
        return 0;
    }

}

/*
 * Adjusts ClassConfig for the official-disable mode: its property name and key, edit and music
 * tips, IM rule, and alarm volume 0. Two methods fetch this mode's presenter from ModeManager.
 * While its white-app list is open, they use that list to pick the shown packages and to decide
 * whether the exit tip appears; otherwise they defer to ClassConfig. The notification and WeiChat
 * fragment flags both follow the WeiChat setting stored for this mode.
 */
package com.brirevan.initservice.other.mode.config.impl;

import android.content.Context;

import com.brirevan.i3launcher.ContextHolder2;
import com.brirevan.i3launcher.contact.bean.DbContact;
import com.brirevan.initservice.R;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.contact.ModeContactUtils;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.official_disable.IOfficialDisableModePresenter;
import com.brirevan.initservice.other.mode.utils.ModeUtils;

import java.util.List;

/**
 * Description : 停用模式接口实现类
 * <p>
 */
public class OfficialDisableConfig extends ClassConfig {

    @Override
    public String getPropertyValue() {
        return "official_disable";
    }

    @Override
    public String[] getRelatedProperty() {
        return new String[]{"persist.sys.officialstat"};
    }

    @Override
    public int unSupportEditTip() {
        return R.string.tip_official_disable_unsupport_edit_volume;
    }

    @Override
    public int showExitTipViewInAppFragment() {
        // The cast expects ModeManager to hold an IOfficialDisableModePresenter for this mode; a
        // null presenter falls through to the parent.
        IOfficialDisableModePresenter presenter = (IOfficialDisableModePresenter) ModeManager.getInstance()
                .getPresenter(Mode.OFFICIAL_DISABLE_MODE);

        // Example: with the list open and three packages, this returns 0; with one package, or the
        // list closed, ClassConfig decides.
        if (presenter != null && presenter.isWhiteAppOpened()
                && presenter.getWhiteAppList().length > 1) {
            return 0; // 白名单应用多于一个时不显示退出提示
        } else {
            return super.showExitTipViewInAppFragment();
        }
    }

    @Override
    public int setAlarmVolume() {
        // Alarm volume is fixed at 0 for this mode.
        return 0;
    }

    @Override
    public List<DbContact> getContactType(Context context) {
        // Reuses the class-mode contact list rather than keeping one of its own.
        return ModeContactUtils.getModeContacts(context, Mode.CLASS_MODE);
    }

    @Override
    public int showNotification() {
        return ModeUtils.supportWeiChatInMode(
                ContextHolder2.getAppContext(), Mode.OFFICIAL_DISABLE_MODE) ? 1 : 0;
    }

    @Override
    public int supportShowWeiChatFragment() {
        return ModeUtils.supportWeiChatInMode(
                ContextHolder2.getAppContext(), Mode.OFFICIAL_DISABLE_MODE) ? 1 : 0;
    }

    @Override
    public int isShowExitTipInModeTipView() {
        return 0;
    }

    @Override
    public String upSupportUseAppTip() {
        return ContextHolder2.getAppContext().getString(R.string.tip_official_disable_unsupport_edit_music);
    }

    @Override
    public String[] getAppShowPackages(boolean containGuide) {
        IOfficialDisableModePresenter presenter = (IOfficialDisableModePresenter) ModeManager.getInstance()
                .getPresenter(Mode.OFFICIAL_DISABLE_MODE);

        if (presenter != null && presenter.isWhiteAppOpened()) {
            // While the white-app list is open, only its packages are shown and containGuide has
            // no effect.
            return presenter.getWhiteAppList();
        } else {
            return super.getAppShowPackages(containGuide);
        }
    }

    @Override
    public String getImRuleName() {
        return "official_mode";
    }

    @Override
    public String getImRuleVersion() {
        return "1.0";
    }

}

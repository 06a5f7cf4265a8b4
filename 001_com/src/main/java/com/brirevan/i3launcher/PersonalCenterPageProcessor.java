/*
 * Supplies the three checks DynamicPluginPageProcessor needs for the personal center page. They
 * are whether its package is installed, whether feature switch 2863 is on according to
 * FeatureSwitch2, and whether the current mode config allows the page.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.initservice.other.mode.ModeManager;

/**
 * Description:个人中心状态处理器
 */
public class PersonalCenterPageProcessor extends DynamicPluginPageProcessor {

    public PersonalCenterPageProcessor(String tag, Context context) {
        super(tag, context);
    }


    @Override
    protected boolean isAppInstalled() {
        return PackageUtils.isPackageInstalled(context, "com.brirevan.personalcenter");
    }

    @Override
    protected boolean isModuleSwitchSupported() {
        return FeatureSwitch2.isFeatureEnabled(context, 2863, FeatureFlags.isFeature72001());
    }

    @Override
    protected boolean isModeConfigSupported() {
        return ModeManager.getInstance().getCurrentConfig().supportShowSleShow();
    }
}

/*
 * Supplies the install, feature-switch and mode checks for the WEICHAT plugin page. When the
 * package is missing, it also turns off several related settings. handleInstallState runs on every
 * configurePage call, so these resets repeat on each pager rebuild while the app is absent.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.im.watch.IMWatch;
import com.brirevan.initservice.other.mode.ModeManager;

/**
 * Description:微聊状态处理器
 */
public class WeiChatPageProcessor extends DynamicPluginPageProcessor {
    private final String tag2 = "WeiChatDynamicPluginProcessor";


    public WeiChatPageProcessor(String tag, Context context) {
        super(tag, context);
    }

    @Override
    protected boolean isAppInstalled() {
        return PackageUtils.isPackageInstalled(context, "com.brirevan.weichat");
    }

    @Override
    protected boolean isModuleSwitchSupported() {
        // The same id, 3097, serves as the switch id and as the FeatureFlags lookup.
        return FeatureSwitch2.isFeatureEnabled(context, 3097, FeatureFlags.isFeatureById(3097));
    }

    @Override
    protected boolean isModeConfigSupported() {
        return ModeManager.getInstance().getCurrentConfig().supportShowWeiChatFragment();
    }


    @Override
    protected void handleInstallState(boolean appInstalled) {
        Logger.info(tag2, "handleWeichatPermission");
        if (appInstalled) {
            Logger.info(tag2, "Weichat already installed");
        } else {
            // Turns off the IM watch WeiChat permission and the declared flag. On CTA version one,
            // it also turns off the self-start setting for the package.
            IMWatch.getInstance(context).setWeiChatPermissionEnable(context, false);
            WeChatDeclareUtil.setWeChatDeclared(context, false);
            if (CtaPermissions.isCtaVersionOne()) {
                AppPermissionManager.getInstance(context).setSelfStart(context, "com.brirevan.weichat", false);
            }
        }
    }
}

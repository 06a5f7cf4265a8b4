/*
 * Shows the personal center plugin page, using its package as both plugin package and id, with
 * isHostProcess false. It names a fragment to load only on the junior OS type, logs every plugin
 * message the base callback does not handle and answers it with null, and on becoming visible
 * posts verification events when key authentication is in an error state.
 */
package com.brirevan.i3launcher.module.home.view.fragment;

import android.support.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.OsTypeController;
import com.brirevan.initservice.auth.RsaAuthManager;
import com.brirevan.initservice.event.ShowVerifyEvent;

import java.util.Arrays;

/**
 * 个人中心
 */
public class PersonalCenterFragment extends DynamicPluginFragment {

    /** 插件包名 */
    public static final String PLUGIN_PACKAGE = "com.brirevan.personalcenter";
    private static final String TAG = "PersonalCenterFragment";

    public PersonalCenterFragment() {
        super(PLUGIN_PACKAGE, PLUGIN_PACKAGE, false);
        setTitle("PERSONAL_CENTER");
    }

    @Nullable
    @Override
    public String getFragmentName() {
        return OsTypeController.isCurrentJuniorOsType() ? "QchIPlugin" : null;
    }

    @Override
    public PluginMessageCallback createMessageCallback() {
        return new PluginMessageCallback() {
            @Override
            public Object onPluginMessage(int message, Object... data) {
                Logger.debug(TAG, "fromPlugin:key=0x" + Integer.toHexString(message) + ",data=" + Arrays.toString(data));
                return null;
            }

        };
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The two checks are independent, so with both errors set two ShowVerifyEvents are posted,
        // true for the secret-key error first and then false for the not-bound error.
        if(isVisibleToUser && RsaAuthManager.getInstance().isSecretKeyAuthError()){
            EventBus.getDefault().post(new ShowVerifyEvent(true));
        }
        //是否为未绑定私钥错误
        if(isVisibleToUser && RsaAuthManager.getInstance().isNotBindKeyAuthError()){
            EventBus.getDefault().post(new ShowVerifyEvent(false));
        }
    }
}

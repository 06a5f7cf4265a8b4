/*
 * Applies an account update pushed without an init call, field by field and with no delays.
 * Settings and time zone are always processed; network mode, the power-on/off schedule with the
 * sleep-mode check, the avatar and the battery protection run only when their fields are present.
 */
package com.brirevan.initservice.accountbussi;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.initservice.serve.impl.poweroff.PowerOffServiceImpl;
import com.brirevan.initservice.system.NetWorkUtil;

/**
 * Description : 没有用户账户初始化接口，而直接账户信息同步接口返回时候的处理
 */
public class AccountUpdateDeal {

    private static final String TAG = "AccountUpdateDeal";
    private Context context;

    public AccountUpdateDeal(Context context) {
        this.context = context;
    }

    /**
     * updateAccount must be non-null; getNetworkMode below would throw otherwise.
     */
    void onUpdate(DbWatchAccount updateAccount) {
        new SimpleWatchSetting().onAccountUpdate(context, updateAccount);//账户数据同步至settings
        TimeZoneSetting.dealTimeZoneFormIM(context, updateAccount);

        if (updateAccount.getNetworkMode() != null) {
            // Applied at once, unlike the 10 s delay on the sync path.
            NetWorkUtil.setNetworkMode(context, updateAccount.getNetworkMode());//直接设置联网模式至网络服务
        }

        if (updateAccount.getOffTime() != null || updateAccount.getOnTime() != null || updateAccount.getOffTimeSwitch() != null
                || updateAccount.getOnTimeSwitch() != null) {
            // Any one of the four schedule fields triggers a full power-off resync plus a
            // sleep-mode check.
            PowerOffServiceImpl.getInstance().syncPowerOff();
            ModeManager.getInstance().checkMode(4, Mode.SLEEP_MODE);
        }

        // An empty icon skips HeadDownloader here, so an update with an empty icon leaves the
        // current avatar files untouched.
        if (!TextUtils.isEmpty(updateAccount.getIcon())) {
            //更新我的头像
            new HeadDownloader(context).downloadMyHead(updateAccount);
        }

        // Battery handling runs only when the switch value is present, as on the sync path.
        if (updateAccount.getPowerLowProtectSwitch() != null) {
            BatteryHelper.getInstance(context).onAccountUpdate(updateAccount);
        }
    }
}

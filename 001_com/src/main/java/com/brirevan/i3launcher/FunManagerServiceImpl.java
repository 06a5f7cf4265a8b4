/*
 * Maps the FunSwitchManager interface onto FunSwitchManager2 and FunSwitchConfig. Most calls fetch
 * the FunSwitchManager2 instance for the stored context, pass their arguments on unchanged and
 * return its result. The two methods that take push content parse JSON first and pass on one bean
 * per entry. The forwarded call, not the method name, shows the effect: syncFunSwitch unregisters
 * the listener, and setFunSwitch calls killRunningApp.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.brirevan.function.api.funmanager.bean.NetFunSwitch;
import com.brirevan.function.bean.ImFunSwitch;
import com.brirevan.function.bean.ImSaveElectricitySwitch;
import com.brirevan.utils.encode.JSONUtil;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FunManagerServiceImpl implements FunSwitchManager {

    private static final String TAG = "FunManagerServiceImpl";

    private Context context;

    public FunManagerServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public void fetchFunSwitch(String packageName, FunSwitchListener listener) {
        // Registers the listener under packageName; syncFunSwitch with the same pair removes it
        // again.
        FunSwitchManager2.getInstance(this.context).registerFunDataCallback(packageName, listener);
    }

    @Override
    public void syncFunSwitch(String packageName, FunSwitchListener listener) {
        FunSwitchManager2.getInstance(this.context).unregisterFunDataCallback(packageName, listener);
    }

    @Override
    public void queryFunSwitch(String packageName, FunSwitchListener listener) {
        FunSwitchManager2.getInstance(this.context).queryByPackageName(packageName, listener);
    }

    @Override
    public void syncAllFunSwitches() {
        FunSwitchManager2.getInstance(this.context).syncAllFun();
    }

    @Override
    public NetFunSwitch getFunSwitch(String packageName) {
        return FunSwitchManager2.getInstance(this.context).getFunSwitch(packageName);
    }

    @Override
    public void clearFunSwitch(String content) {
        // Returns early when the content does not parse to an ImFunSwitch, so updateFunData never
        // receives null.
        ImFunSwitch imFunSwitch = JSONUtil.fromJSON(content, ImFunSwitch.class);
        if (imFunSwitch == null) {
            Logger.error(TAG, "imFunSwitch is null");
            return;
        }
        FunSwitchManager2.getInstance(this.context).updateFunData(imFunSwitch);
    }

    @Override
    public void deleteFunSwitch(String content) {
        // Null or empty push content is logged and ignored.
        if (TextUtils.isEmpty(content)) {
            Logger.info(TAG, "dealSmartPowerSave: 推送内容为空");
            return;
        }
        Logger.info(TAG, "dealSaveElectricity --> 推送同步 一键省电 设置");
        try {
            JSONObject jsonObject = new JSONObject(content);
            // The "watchSwitchList" field holds a JSON array that is converted to
            // ImSaveElectricitySwitch items. If the field is missing, a JSONException is thrown
            // and printed by the outer catch, and no item is applied.
            List data = (List) JSONUtil.toCollection(jsonObject.getString("watchSwitchList"), List.class, ImSaveElectricitySwitch.class);
            if (!CollectionUtils3.isEmpty(data)) {
                Iterator<ImSaveElectricitySwitch> it = data.iterator();
                while (it.hasNext()) {
                    ImSaveElectricitySwitch next = it.next();
                    // Each item is applied in its own try block, so a failing update is printed
                    // and the loop still processes the remaining items.
                    try {
                        Logger.info(TAG, "imSaveElectricitySwitch: " + next);
                        FunSwitchManager2.getInstance(this.context).updateFunDataFromElectricity(next);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean updateFunSwitch(String packageName, String extra, boolean flag) {
        return FunSwitchManager2.getInstance(this.context).checkDisabledPeriod(packageName, extra, flag);
    }

    @Override
    public boolean isFunEnabled(String packageName) {
        return FunSwitchManager2.getInstance(this.context).isUsableData(packageName);
    }

    @Override
    public void setFunSwitch(String packageName, String extra, boolean flag) {
        FunSwitchManager2.getInstance(this.context).killRunningApp(packageName, extra, flag);
    }

    @Override
    public void init() {
        FunSwitchManager2.getInstance(this.context).resetMigrating();
    }


    @Override
    public String getAppLabel(ResolveInfo info) {
        // Returns the activity's funSwitchPackageName meta-data, or null, rather than a visible
        // label.
        return FunSwitchConfig.getFunSwitchPackageName(info);
    }

    @Override
    public String getFunName(String packageName) {
        // whitelistPackages maps each package to itself, so this returns packageName when it is
        // listed and null otherwise. The map grows each time FunSwitchConfig.getLauncherItems
        // runs.
        return FunSwitchConfig.whitelistPackages.get(packageName);
    }

    @Override
    public boolean hasFunSwitch(String packageName) {
        return FunSwitchManager2.getInstance(this.context).isShowByPackage(packageName);
    }

    @Override
    public boolean saveFunSwitch(NetFunSwitch netFunSwitch) {
        return FunSwitchManager2.getInstance(this.context).isShow(netFunSwitch);
    }

    @Override
    public String getFunSwitchValue(String packageName) {
        return FunSwitchManager2.getInstance(this.context).getDisabledPeriodText(packageName);
    }
}

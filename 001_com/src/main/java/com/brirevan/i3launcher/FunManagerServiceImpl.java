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

/**
 * Thin adapter. Every call is delegated to the FunSwitchManager2 instance for this context, except
 * the package-name and whitelist lookups, which go to FunSwitchConfig statics.
 */
public class FunManagerServiceImpl implements FunSwitchManager {

    private static final String TAG = "FunManagerServiceImpl";

    private Context context;

    public FunManagerServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public void registerFunDataCallback(String packageName, FunSwitchListener listener) {
        FunSwitchManager2.getInstance(this.context).registerFunDataCallback(packageName, listener);
    }

    @Override
    public void unregisterFunDataCallback(String packageName, FunSwitchListener listener) {
        FunSwitchManager2.getInstance(this.context).unregisterFunDataCallback(packageName, listener);
    }

    @Override
    public void queryByPackageName(String packageName, FunSwitchListener listener) {
        FunSwitchManager2.getInstance(this.context).queryByPackageName(packageName, listener);
    }

    @Override
    public NetFunSwitch getFunSwitch(String packageName) {
        return FunSwitchManager2.getInstance(this.context).getFunSwitch(packageName);
    }

    /**
     * content is JSON for ImFunSwitch. Content that parses to null is logged and ignored.
     */
    @Override
    public void updateFunData(String content) {
        ImFunSwitch imFunSwitch = JSONUtil.fromJSON(content, ImFunSwitch.class);
        if (imFunSwitch == null) {
            Log2.error(TAG, "imFunSwitch is null");
            return;
        }
        FunSwitchManager2.getInstance(this.context).updateFunData(imFunSwitch);
    }

    /**
     * Expects a JSON object whose watchSwitchList holds ImSaveElectricitySwitch items. A missing
     * key or malformed JSON is caught and printed, and nothing is applied.
     */
    @Override
    public void dealSaveElectricity(String content) {
        if (TextUtils.isEmpty(content)) {
            Log2.info(TAG, "dealSmartPowerSave: 推送内容为空");
            return;
        }
        Log2.info(TAG, "dealSaveElectricity --> 推送同步 一键省电 设置");
        try {
            JSONObject jsonObject = new JSONObject(content);
            List data = (List) GsonHelper.fromJson(jsonObject.getString("watchSwitchList"), List.class, ImSaveElectricitySwitch.class);
            if (!CollectionUtils3.isEmpty(data)) {
                Iterator<ImSaveElectricitySwitch> it = data.iterator();
                while (it.hasNext()) {
                    ImSaveElectricitySwitch next = it.next();
                    try {
                        Log2.info(TAG, "imSaveElectricitySwitch: " + next);
                        // Each entry is applied on its own. An exception for one entry is printed,
                        // and the loop moves on to the rest.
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
    public boolean checkDisabledPeriod(String packageName, String extra, boolean flag) {
        return FunSwitchManager2.getInstance(this.context).checkDisabledPeriod(packageName, extra, flag);
    }

    @Override
    public boolean isUsableData(String packageName) {
        return FunSwitchManager2.getInstance(this.context).isUsableData(packageName);
    }

    @Override
    public void killRunningApp(String packageName, String extra, boolean flag) {
        FunSwitchManager2.getInstance(this.context).killRunningApp(packageName, extra, flag);
    }

    @Override
    public void resetMigrating() {
        FunSwitchManager2.getInstance(this.context).resetMigrating();
    }


    @Override
    public String getFunSwitchPackageName(ResolveInfo info) {
        return FunSwitchConfig.getFunSwitchPackageName(info);
    }

    /**
     * Returns null for packages not yet whitelisted. The map fills only as
     * FunSwitchConfig.getLauncherItems and addWebAppItems run.
     */
    @Override
    public String getWhitelistPackage(String packageName) {
        return FunSwitchConfig.whitelistPackages.get(packageName);
    }

    @Override
    public boolean isShowByPackage(String packageName) {
        return FunSwitchManager2.getInstance(this.context).isShowByPackage(packageName);
    }

    @Override
    public boolean isShow(NetFunSwitch netFunSwitch) {
        return FunSwitchManager2.getInstance(this.context).isShow(netFunSwitch);
    }

    @Override
    public String getDisabledPeriodText(String packageName) {
        return FunSwitchManager2.getInstance(this.context).getDisabledPeriodText(packageName);
    }
}

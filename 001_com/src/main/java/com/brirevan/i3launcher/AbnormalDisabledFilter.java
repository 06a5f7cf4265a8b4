/*
 * Blocks the launch of an app that matches a record in the locally stored list of abnormally
 * disabled apps. accept queries that list on every call and walks it; on the first match it shows
 * the abnormal-disabled popup with the record's remark, logs a click event with code "3" and
 * returns true so the launch stops. A null or empty list, or no match, returns false and lets
 * later filters run.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.initservice.behavior.MonitorBehavior;
import com.brirevan.initservice.other.mode.service.official_disable.data.bean.DbAbnormalDisabled;
import com.brirevan.initservice.other.mode.service.official_disable.service.OfficialForbidDbServeImpl;
import com.brirevan.more.data.dao.DbApp;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.utils.encode.JSONUtil;

import java.util.List;

public class AbnormalDisabledFilter implements LaunchFilter<DbApp> {

    private static final String TAG = LaunchTags.buildTag("ForbiddenNormalDisabledFilter");

    // 异常禁用，永久禁用 显示又封号APP
    @Override
    public boolean accept(Context context, String sourceType, DbApp data) {
        List<DbAbnormalDisabled> dbAbnormalDisableds = OfficialForbidDbServeImpl.getInstance(context).queryAbnormalDisabledApps();
        Logger.debug(TAG, "dbAbnormalDisableds " + JSONUtil.toJSON(dbAbnormalDisableds));
        if (dbAbnormalDisableds == null || dbAbnormalDisableds.size() == 0) {
            return false;
        }
        for (DbAbnormalDisabled dbAbnormalDisabled : dbAbnormalDisableds) {
            // A null stored version code matches any version: record {pkg A, null} blocks every
            // version of A, while {pkg A, 5} blocks only version 5.
            if (data.getPackageName().equals(dbAbnormalDisabled.getPackageName())
                    && (dbAbnormalDisabled.getVersionCode() == null
                    || dbAbnormalDisabled.getVersionCode().equals(data.getVersionCode()))) {

                // 异常禁用，永久禁用 显示又封号APP
                PopWindowManager.getInstance(context).showAbnormalDisabled(dbAbnormalDisabled.getRemark());
                MonitorBehavior.appIconClickEvent(context, data.getName(), data.getPackageName(), data.getVersionName(),
                        true, "3", sourceType);
                Logger.debug(TAG, "Forbidden Normal Disabled App");
                return true;
            }
        }
        return false;
    }
}

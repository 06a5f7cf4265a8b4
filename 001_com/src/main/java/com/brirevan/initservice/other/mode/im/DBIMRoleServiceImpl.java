/*
 * Stores and reads IM interception rules in the DBIMRule table of i3launcher.db, keyed by mode
 * name. updateDBImRole works as an upsert: it loads all rows, copies version, white-list JSON and
 * its MD5 into the first row with the same mode name, and inserts the rule as a new row when none
 * matches. queryDBIMRule returns the first row whose mode-name column equals the given name.
 */
package com.brirevan.initservice.other.mode.im;

import android.content.Context;

import com.brirevan.i3launcher.DatabaseDao;
import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.other.mode.im.db.DBIMRule;

import java.util.List;

/**
 * im拦截role service 处理类
 */
public class DBIMRoleServiceImpl {

    public static final String TAG = "[im]IMRoleDbServiceImpl";

    private DatabaseDao<DBIMRule> dbImRoleExDao;

    public DBIMRoleServiceImpl(Context context) {
        dbImRoleExDao = new DatabaseDao<>(context, DBIMRule.class, "i3launcher.db");
    }

    /**
     * 更新本地IM角色配置信息
     */
    public void updateDBImRole(DBIMRule dbImRule) {

        // A null rule is ignored and writes nothing.
        if (null == dbImRule) return;
        List<DBIMRule> dbImRuleList = dbImRoleExDao.queryForAll();
        if (dbImRuleList != null && dbImRuleList.size() > 0) {
            Logger.info(TAG,"local dbImRule size ： "+dbImRuleList.size());
            for (DBIMRule dbImRuleEx : dbImRuleList) {
                // Only the first matching row is updated before returning, so any later row with
                // the same name stays unchanged.
                if (dbImRuleEx.getModeName().equals(dbImRule.getModeName())) {
                    // The stored row keeps its own identity and name; only these three fields are
                    // overwritten.
                    dbImRuleEx.setVersion(dbImRule.getVersion());
                    dbImRuleEx.setWhiteListJson(dbImRule.getWhiteListJson());
                    dbImRuleEx.setWhiteListMD5(dbImRule.getWhiteListMD5());
                    Logger.info(TAG,"update dbImRule ： "+dbImRoleExDao.update(dbImRuleEx));
                    return;
                }
            }
            Logger.info(TAG,"insert dbImRule ： "+ dbImRoleExDao.insert(dbImRule));
        } else {
            // A null or empty table also leads straight to an insert.
            Logger.info(TAG,"insert dbImRule ： "+ dbImRoleExDao.insert(dbImRule));
        }
    }

    /**
     * 根据模式名称查询本地IM拦截角色配置信息
     */
    public DBIMRule queryDBIMRule(String modeName) {
       return dbImRoleExDao.queryForFirst(IMInterceptConstant.COLUMN_MODE_MAME, modeName);
    }
}

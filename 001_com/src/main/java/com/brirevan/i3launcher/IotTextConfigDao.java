/*
 * Stores text configuration rows in the shared i3launcher.db file and looks them up by integer id,
 * or by model, type and step. The single instance takes its context from ContextHolder2 rather
 * than from a parameter, so getInstance needs no context.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.business.iot.bean.DbIotConfig;

import java.util.HashMap;
import java.util.List;

public class IotTextConfigDao {

    private static final String TAG = "DaoIotTextConfig";

    private volatile static IotTextConfigDao instance;

    private DatabaseDao<DbIotConfig> dao;

    private Context context;

    public static IotTextConfigDao getInstance() {
        if (instance == null) {
            synchronized (IotTextConfigDao.class) {
                if (instance == null) {
                    instance = new IotTextConfigDao();
                }
            }
        }
        return instance;
    }

    private IotTextConfigDao() {
        context = ContextHolder2.getAppContext();
        dao = new DatabaseDao<>(context, DbIotConfig.class, "i3launcher.db");
    }

    /**
     * 新增或者跟新Iot文本配置信息表
     * @param configs Iot文本配置信息表
     * @return boolean
     */
    public boolean insertBatch(List<DbIotConfig> configs) {
        if (CollectionUtils2.isEmpty(configs)) {
            return false;
        }
        for (DbIotConfig config : configs) {
            // Upsert by id: an unknown id is inserted and a known one updated. Empty input returns
            // false; otherwise true, whatever each write reports.
            DbIotConfig existConfig = queryById(config.getId());
            if (existConfig == null) {
                dao.insert(config);
            } else {
                dao.update(config);
            }
        }
        return true;
    }

    /**
     * 根据id查询文本配置信息表是否存在
     * @param id id
     * @return 数据库文本配置信息表
     */
    public DbIotConfig queryById(int id) {
        return dao.queryForFirst("id", id);
    }

    /**
     * 根据设备model, type, step 查询配置信息
     * @param model model
     * @param type type
     * @param step step
     * @return 数据库文本配置信息表
     */
    public DbIotConfig queryByModelTypeStep(String model, int type, int step) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("model", model);
        params.put("type", type);
        params.put("step", step);
        // All three criteria go into one map, and DatabaseDao.queryForFirst returns the first
        // matching row.
        return dao.queryForFirst(params);
    }
}

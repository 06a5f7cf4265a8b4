/*
 * Stores device info rows, looked up by model, in the shared i3launcher.db file. BindDeviceDao
 * reads them through queryByModel to fill the type and class fields of bound devices. One lazily
 * created instance holds the application context.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.business.iot.bean.DbIotDeviceInfo;

import java.util.List;

public class IotDeviceInfoDao {

    private static final String TAG = "DaoIotDeviceInfo";

    private volatile static IotDeviceInfoDao instance;

    private DatabaseDao<DbIotDeviceInfo> dao;

    private Context context;

    public static IotDeviceInfoDao getInstance(Context context) {
        if (instance == null) {
            synchronized (IotDeviceInfoDao.class) {
                if (instance == null) {
                    instance = new IotDeviceInfoDao(context);
                }
            }
        }
        return instance;
    }

    private IotDeviceInfoDao(Context context) {
        this.context = context.getApplicationContext();
        dao = new DatabaseDao<>(this.context, DbIotDeviceInfo.class, "i3launcher.db");
    }

    /**
     * 新增IOT设备表数据
     * @param deviceList IOT设备表数据列表
     * @return boolean
     */
    public boolean insertBatch(List<DbIotDeviceInfo> deviceList) {
        if (CollectionUtils3.isEmpty(deviceList)) {
            return false;
        }
        for (DbIotDeviceInfo device : deviceList) {
            // Upsert by model: a new model is inserted, and an existing one is updated through the
            // row whose model column matches, not through its id. Empty input returns false;
            // otherwise true.
            DbIotDeviceInfo existDevice = queryByModel(device.getModel());
            if (existDevice == null) {
                dao.insert(device);
            } else {
                dao.updateBy(device, "model", device.getModel());
            }
        }
        return true;
    }

    public DbIotDeviceInfo queryByModel(String model) {
        return dao.queryForFirst("model", model);
    }

    public List<DbIotDeviceInfo> queryAll() {
        return dao.queryForAll();
    }
}

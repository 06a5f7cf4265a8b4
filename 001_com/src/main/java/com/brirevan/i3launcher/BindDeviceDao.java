/*
 * Keeps the local table of bound devices in the shared i3launcher.db file, through a DatabaseDao
 * of DbBindDevice. Rows written in batch get their device type and classes copied from
 * IotDeviceInfoDao by model. syncBindList reconciles the local list with one fetched from the
 * server: it deletes rows the server no longer has and upserts the rest by id. updateConnectState
 * first marks every row off, then applies Bluetooth connection responses matched by MAC address.
 * One lazily created instance holds the application context, so every caller shares the same DAO.
 */
package com.brirevan.i3launcher;

import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.brirevan.business.iot.bean.DbBindDevice;
import com.brirevan.business.iot.bean.DbIotDeviceInfo;
import com.brirevan.client.response.BleConnectResponse;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BindDeviceDao {

    private static final String TAG = "DaoBindDevice";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance; the
     * context passed by the first caller is the one kept.
     */
    private volatile static BindDeviceDao instance;

    private DatabaseDao<DbBindDevice> dao;

    private Context context;

    public static BindDeviceDao getInstance(Context context) {
        if (instance == null) {
            synchronized (BindDeviceDao.class) {
                if (instance == null) {
                    instance = new BindDeviceDao(context);
                }
            }
        }
        return instance;
    }

    private BindDeviceDao(Context context) {
        // The application context is kept rather than the caller's, so the singleton does not hold
        // on to an activity or service.
        this.context = context.getApplicationContext();
        dao = new DatabaseDao<>(this.context, DbBindDevice.class, "i3launcher.db");
    }


    /**
     * 新增或者跟新绑定设备信息
     * @param devices 绑定设备列表
     * @return boolean
     */
    public boolean insertOrUpdateBatch(List<DbBindDevice> devices) {
        // Empty input returns false; otherwise true is returned whatever the individual insert and
        // update calls report.
        if (CollectionUtils2.isEmpty(devices)) {
            return false;
        }
        for (DbBindDevice device : devices) {
            // Existence is decided by id, so an existing id is updated in place and a new id is
            // inserted.
            DbBindDevice existDevice = queryById(device.getId());
            DbIotDeviceInfo deviceInfo = IotDeviceInfoDao.getInstance(context).queryByModel(device.getModel());
            // When no info row has this model, the type and class fields keep whatever values the
            // incoming object already carries.
            if (deviceInfo != null) {
                Logger.d(TAG, "insertOrUpdateForBatch iotDeviceInfo main-> " + deviceInfo.toString());
                device.setDeviceType(deviceInfo.getDeviceType());
                device.setMajorDeviceClass(deviceInfo.getMajorDeviceClass());
                device.setDeviceClass(deviceInfo.getDeviceClass());
            }
            if (existDevice == null) {
                dao.insert(device);
            } else {
                dao.update(device);
            }
        }
        return true;
    }


    /**
     * 新增绑定设备信息
     * @param devices 绑定设备列表
     * @return boolean
     */
    public boolean insertBatch(List<DbBindDevice> devices) {
        if (CollectionUtils2.isEmpty(devices)) {
            return false;
        }
        for (DbBindDevice device : devices) {
            DbIotDeviceInfo deviceInfo = IotDeviceInfoDao.getInstance(context).queryByModel(device.getModel());
            if (deviceInfo != null) {
                Logger.d(TAG, "insertForBatch iotDeviceInfo main-> " + deviceInfo.toString());
                device.setDeviceType(deviceInfo.getDeviceType());
                device.setMajorDeviceClass(deviceInfo.getMajorDeviceClass());
                device.setDeviceClass(deviceInfo.getDeviceClass());
            }
        }
        Logger.d(TAG, "insertForBatch main-> " + devices.toString());
        // Unlike insertOrUpdateBatch, no existence check is made: the enriched list goes to one
        // batch insert and its result is returned; syncBindList calls this only when the local
        // list is empty.
        return dao.insertForBatch(devices);
    }

    /**
     * 同步IOT绑定设备列表信息
     * @param originals 原始本地数据
     * @param servers   服务器那边拉到的绑定设备列表
     */
    public void syncBindList(List<DbBindDevice> originals, List<DbBindDevice> servers) {
        // Four outcomes: both empty does nothing, only local empty batch-inserts the server list,
        // only server empty clears the table, and otherwise the lists are reconciled by id.
        if (CollectionUtils2.isEmpty(originals) && CollectionUtils2.isEmpty(servers)) {
            return;
        }
        if (CollectionUtils2.isEmpty(originals)) {
            insertBatch(servers);
            return;
        }
        if (CollectionUtils2.isEmpty(servers)) {
            deleteAll();
            return;
        }
        List<DbBindDevice> deleteDevices = new ArrayList<>();
        // 用 map 标记服务器列表中的 ID
        Map<String, Integer> map = new HashMap<>(servers.size());
        for (DbBindDevice device : servers) {
            map.put(device.getId(), 1);
        }
        for (DbBindDevice oldDevice : originals) {
            // 值为空，表示本地数据多了(服务器没有了)，如果不为空，标记重复的 ID
            if (map.get(oldDevice.getId()) == null) {
                deleteDevices.add(oldDevice);
            } else {
                map.put(oldDevice.getId(), 2);
            }
        }
        if (CollectionUtils2.isEmpty(deleteDevices)) {
            insertOrUpdateBatch(servers);
            return;
        }
        // Example: local {A, B} and server {B, C} give a map of {B, C}; A goes to deleteDevices
        // and B is marked; A is deleted, then B is updated and C inserted. If the batch delete
        // reports false, no upsert is made.
        boolean deleteSuccess = dao.deleteForBatch(deleteDevices);
        if (deleteSuccess) insertOrUpdateBatch(servers);
    }

    /**
     * 重置iot绑定设备列表连接状态
     */
    public void updateConnectState(List<BleConnectResponse> connectResponses) {
        // Every stored row is first written with stateOff, so a device absent from the responses,
        // or present with a state other than 2 or 0, ends up off.
        List<DbBindDevice> devices = queryAll();
        for (DbBindDevice device : devices) {
            device.setConnectState(IotConstants.StateFlags.stateOff);
            dao.update(device);
        }
        // With no responses the reset alone stands and every device reads as disconnected.
        if (CollectionUtils2.isEmpty(connectResponses)) {
            return;
        }
        for (BleConnectResponse response : connectResponses) {
            // Responses are matched by MAC; a MAC with no bound row is skipped.
            DbBindDevice device = queryByMac(response.getMacAddress());
            if (device == null) {
                continue;
            }
            if (response.getConnectState() == 2) {
                // For deviceType 3 the Bluetooth profile state must also be STATE_CONNECTED;
                // otherwise the device stays off even though the response reports state 2.
                if (device.getDeviceType() == 3 &&
                        BluetoothProfile.STATE_CONNECTED != response.getBtConnectState()) {
                    device.setConnectState(IotConstants.StateFlags.stateOff);
                } else {
                    device.setConnectState(IotConstants.StateFlags.stateOn);
                }
                // The MAC is sent for every response with state 2, including a type 3 device that
                // was just marked off.
                AppCommandHelper.getInstance(context.getApplicationContext()).sendMacAddress(response.getMacAddress()) ;
            } else if (response.getConnectState() == 0) {
                device.setConnectState(IotConstants.StateFlags.stateOff);
            }
            dao.update(device);
        }
    }

    /**
     * 根据mac找设备
     *
     * @param mac 蓝牙mac
     * @return 设备
     */
    public DbBindDevice queryByMac(String mac) {
        return dao.queryForFirst("mac", mac);
    }

    public DbBindDevice queryByModel(String model) {
        return dao.queryForFirst("model", model);
    }

    /**
     * 根据mac和model找设备
     *
     * @param mac    蓝牙mac
     * @param model  设备model
     * @return 设备
     */
    public DbBindDevice queryByMacAndModel(String mac, String model) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mac", mac);
        params.put("model", model);
        // Both column values go into one criteria map handed to DatabaseDao.queryForFirst.
        return dao.queryForFirst(params);
    }


    /**
     * 通过id 查询绑定设备信息
     * @param id 设备id
     * @return 设备
     */
    public DbBindDevice queryById(String id){
        return dao.queryForFirst("id", id);
    }

    /**
     * 根据绑定列表里面的设备id删除设备
     * @param deviceId 设备id
     */
    public void deleteById(String deviceId) {
        dao.deleteByColumnName("id", deviceId);
    }

    /**
     * 查询绑定设备列表
     * @return devices 设备列表
     */
    public List<DbBindDevice> queryAll() {
        return dao.queryForAll();
    }

    /**
     * 查询是否有绑定设备
     * @return true 有绑定设备；false 没有绑定设备
     */
    public boolean hasBindDevices(){
        return dao.getCount() > 0;
    }

    /**
     * 删除所有绑定数据
     */
    public synchronized void deleteAll(){
        dao.deleteAll();
    }

    /**
     * 查询所有绑定列表中不同的deviceModel
     */
    public List<DbBindDevice> queryDistinctModels(){
        List<DbBindDevice> deviceList = new ArrayList<>();
        try {
            // Selects only the model column with DISTINCT, so each returned object carries a model
            // and default values in its other fields; on SQLException the empty list is returned.
            deviceList = dao.getDao().queryBuilder().selectColumns("model")
                    .distinct().query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return deviceList;
    }


    /**
     * 根据Model更新绑定设备的参数deviceType deviceClass majorDeviceClass
     */
    public void updateDeviceInfo() {
        // Copies deviceType, majorDeviceClass and deviceClass from the info table onto every
        // stored row; rows whose model has no info row are left unchanged.
        List<DbBindDevice> deviceList = queryAll();
        for (DbBindDevice device : deviceList) {
            DbIotDeviceInfo deviceInfo = IotDeviceInfoDao.getInstance(context).queryByModel(device.getModel());
            if (deviceInfo == null) {
                continue;
            }
            device.setDeviceType(deviceInfo.getDeviceType());
            device.setMajorDeviceClass(deviceInfo.getMajorDeviceClass());
            device.setDeviceClass(deviceInfo.getDeviceClass());
            updateDevice(device);
            Logger.d(TAG, "updateBindDeviceInfo-> " + deviceInfo.toString());
        }
    }

    /**
     * 更新IOT
     * @param device 绑定设备
     */
    public boolean updateDevice(DbBindDevice device) {
        // Null returns false without touching the database; otherwise the DatabaseDao update
        // result is returned.
        if (device == null) {
            return false;
        }
        return dao.update(device);
    }
}

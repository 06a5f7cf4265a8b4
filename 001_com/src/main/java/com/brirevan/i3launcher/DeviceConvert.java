/*
 * Converts stored bound-device records into BLE connect requests, copying MAC, model, firmware
 * version, device type and both class fields from each record.
 */
package com.brirevan.i3launcher;

import com.brirevan.business.iot.bean.DbBindDevice;
import com.brirevan.client.request.BleConnectRequest;

import java.util.ArrayList;
import java.util.List;

public class DeviceConvert {

    private static final String LOG_TAG = "DeviceConvert";

    public static List<BleConnectRequest> convertToBleRequests(List<DbBindDevice> bindDevicesList) {
        if (CollectionUtils3.isEmpty(bindDevicesList)) {
            Logger.debug(LOG_TAG, "BleConnectRequest: list is empty");
            // An empty input yields null rather than an empty list, so callers must null-check the
            // result.
            return null;
        }
        List<BleConnectRequest> requests = new ArrayList<BleConnectRequest>();
        for (DbBindDevice dbBindDevice : bindDevicesList) {
            BleConnectRequest item = convertToBleRequest(dbBindDevice);
            // Null entries are dropped, so the result can be shorter than the input.
            if (item != null) {
                requests.add(item);
            }
        }
        return requests;
    }

    public static BleConnectRequest convertToBleRequest(DbBindDevice dbBindDevice) {
        if (dbBindDevice == null) {
            // A null record maps to null instead of throwing.
            return null;
        }
        BleConnectRequest item = new BleConnectRequest("", dbBindDevice.getMac(),
                dbBindDevice.getModel(), dbBindDevice.getFirmwareVersion(), 0,
                dbBindDevice.getDeviceType(), dbBindDevice.getMajorDeviceClass(), dbBindDevice.getDeviceClass());
        return item;
    }
}

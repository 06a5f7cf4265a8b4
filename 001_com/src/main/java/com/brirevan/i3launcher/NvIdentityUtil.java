package com.brirevan.i3launcher;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 手表身份信息（IMEI、MEID、Wi-Fi/蓝牙地址、条码）的 NV 读写。
 * 设备的 NV 分区不在此处：各项保存在应用私有存储 "nv_identity" 中，读写语义与 NV 相同（写后可读回校验）。
 */
public class NvIdentityUtil {

    private static final String TAG = "NvIdentityUtil";
    private static final String NV_STORE = "nv_identity";

    private static final String ITEM_IMEI = "imei";
    private static final String ITEM_MEID = "meid";
    private static final String ITEM_WIFI = "wifi_addr";
    private static final String ITEM_WIFI_ALT = "wifi_alt_addr";
    private static final String ITEM_BARCODE = "barcode";

    private static SharedPreferences store() {
        Context context = ContextHolder2.getAppContext();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(NV_STORE, Context.MODE_PRIVATE);
    }

    private static boolean write(String item, String value) {
        SharedPreferences store = store();
        if (store == null || value == null) {
            Logger.w(TAG, "write " + item + " failed, value = " + value);
            return false;
        }
        boolean result = store.edit().putString(item, value).commit();
        Logger.i(TAG, "write " + item + " result = " + result);
        return result;
    }

    private static String read(String item) {
        SharedPreferences store = store();
        return store == null ? "" : store.getString(item, "");
    }

    public static boolean writeImeiToNv(String imei) {
        return write(ITEM_IMEI, imei);
    }

    public static boolean writeMeidToNv(String meid) {
        return write(ITEM_MEID, meid);
    }

    public static boolean writeWifiToNv(String wifiAddr) {
        return write(ITEM_WIFI, wifiAddr);
    }

    public static boolean writeWifiAltToNv(String addr) {
        return write(ITEM_WIFI_ALT, addr);
    }

    public static boolean writeBarcodeToNv(String barcode) {
        return write(ITEM_BARCODE, barcode);
    }

    public static String readImeiFromNv() {
        return read(ITEM_IMEI);
    }

    public static String readMeidFromNv() {
        return read(ITEM_MEID);
    }

    public static String readWifiFromNv() {
        return read(ITEM_WIFI);
    }

    public static String readWifiAltFromNv() {
        return read(ITEM_WIFI_ALT);
    }

    public static String readBarcodeFromNv() {
        return read(ITEM_BARCODE);
    }

    public static boolean setImei(String imei) {
        return write(ITEM_IMEI, imei);
    }

    public static boolean setWifiMac(String wifiMac) {
        return write(ITEM_WIFI, wifiMac);
    }

    public static boolean setBtMac(String btMac) {
        return write(ITEM_WIFI_ALT, btMac);
    }

    public static boolean setBarcode(String barcode) {
        return write(ITEM_BARCODE, barcode);
    }

    public static String getImei() {
        return read(ITEM_IMEI);
    }

    public static String getWifiMac() {
        return read(ITEM_WIFI);
    }

    public static String getBtMac() {
        return read(ITEM_WIFI_ALT);
    }

    public static String getBarcode() {
        return read(ITEM_BARCODE);
    }
}

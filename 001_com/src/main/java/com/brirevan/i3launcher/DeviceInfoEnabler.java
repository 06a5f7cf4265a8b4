package com.brirevan.i3launcher;

import android.content.Context;

import cn.richinfo.mt.MTSdk;
import cn.richinfo.mt.util.AesCoder;

/**
 * Serves resources 6601 to 6614, each collected fresh on every read and encrypted with the native
 * key. Any other id goes to the base class.
 */
public class DeviceInfoEnabler extends BaseObjectInstance {

    private Context context;
    private String appInfo = "appInfo222";
    /**
     * These initial values are always overwritten, since both constructors assign both fields.
     */
    private String deviceInfo = "deviceInfo222";

    public DeviceInfoEnabler(final Context context) {
        this(context, "appInfo33", "deviceInfo33");
    }

    public DeviceInfoEnabler(final Context context, final String appInfo, final String deviceInfo) {
        this.context = context;
        this.appInfo = appInfo;
        this.deviceInfo = deviceInfo;
    }

    /**
     * Exceptions here are not caught, so they propagate out of read().
     */
    private String getEncryptedAppInfo() {
        return AesCoder.getInstance().encryptWithNativeKey (AppInfoCollector.collect(MTSdk.getApplication()));
    }

    /**
     * If reading or encrypting throws, the placeholder is returned as is, not encrypted.
     */
    private String getEncryptedDeviceInfo(Context context) {
        String info = "unknown|unknown|unknown|unknown\r\n";
        try {
            info = AesCoder.getInstance().encryptWithNativeKey(DeviceInfoReader.read(context));
        } catch (Exception e) {
            // ignore
        }
        return info;
    }

    /**
     * Returns null when encryption throws, so a read can carry a null value.
     */
    private String encrypt(String info) {

        Logger.log("TestLog",info);
        try {
            return AesCoder.getInstance().encryptWithNativeKey(info);
        } catch (Exception e) {
            Logger.error("ERROR"+e.getMessage());
            return null;
        }

    }

    private String getEncryptedImei(){
        return encrypt(DeviceDetails.get(context).getImei());
    }

    private String getEncryptedImsi(){
        return encrypt(DeviceDetails.get(context).getImsi());
    }

    private String getEncryptedMac(){
        return encrypt(DeviceDetails.get(context).getMac());
    }

    private String getEncryptedSerial(){
        return encrypt(DeviceDetails.get(context).getSerial());
    }

    private String getEncryptedModel(){
        return encrypt(DeviceDetails.get(context).getModel());
    }

    private String getEncryptedBrand(){
        return encrypt(DeviceDetails.get(context).getBrand());
    }

    private String getEncryptedOsVersion(){
        return encrypt(DeviceDetails.get(context).getOsVersion());
    }

    private String getEncryptedCpuInfo(){
        // String concatenation accepts any return type; a null result becomes the text "null".
        return encrypt(""+ DeviceDetails.get(context).getCpuInfo());
    }

    private String getEncryptedMemInfo(){
        return encrypt(DeviceDetails.get(context).getMemInfo());
    }

    private String getEncryptedStorageInfo(){
        return encrypt(DeviceDetails.get(context).getStorageInfo());
    }

    private String getEncryptedNetworkInfo(){
        return encrypt(DeviceDetails.get(context).getNetworkInfo());
    }

    private String getEncryptedSensorInfo(){
        return encrypt(DeviceDetails.get(context).getSensorInfo());
    }


    /**
     * Every case ends in break, so the value is wrapped with the same resource id that was asked
     * for.
     */
    @Override
    public ReadResult read(int resourceid) {

        String value;
        switch (resourceid) {
            case 6601:
                value = getEncryptedAppInfo();
                break;
            case 6602:
                value = getEncryptedDeviceInfo(context);
                break;
            case 6603:
                value = getEncryptedImei();
                break;
            case 6604:
                value = getEncryptedImsi();

                break;
            case 6605:
                value = getEncryptedMac();

                break;
            case 6606:
                value = getEncryptedSerial();

                break;
            case 6607:
                value = getEncryptedModel();

                break;
            case 6608:
                value = getEncryptedBrand();

                break;
            case 6609:
                value = getEncryptedOsVersion();

                break;
            case 6610:
                value = getEncryptedCpuInfo();

                break;
            case 6611:
                value = getEncryptedMemInfo();

                break;
            case 6612:
                value = getEncryptedStorageInfo();

                break;
            case 6613:
                value = getEncryptedNetworkInfo();

                break;
            case 6614:
                value = getEncryptedSensorInfo();

                break;
            default:
                return super.read(resourceid);
        }
        return ReadResult.of(resourceid, value);

    }
}

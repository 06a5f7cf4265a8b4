/*
 * Mutable data holder for a watch's hardware identifiers and network addresses, exposed through
 * plain getters and setters; every field starts as null until set.
 */
package com.brirevan.i3launcher.status.band.bean;

public class ChangeBand {
    /**
     * 手表表身后面的条码
     */
    private String barcode;

    /**
     * 手表 wifi 地址
     */
    private String wifiAddr;

    /**
     * 手表 bt 地址
     */
    private String btAddr;

    private String imei;

    private String id;

    private String meid;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getWifiAddr() {
        return wifiAddr;
    }

    public void setWifiAddr(String wifiAddr) {
        this.wifiAddr = wifiAddr;
    }

    public String getBtAddr() {
        return btAddr;
    }

    public void setBtAddr(String btAddr) {
        this.btAddr = btAddr;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMeid() {
        return meid;
    }

    public void setMeid(String meid) {
        this.meid = meid;
    }

    /**
     * All six values are printed single-quoted and unescaped. A field never set prints as the text
     * null inside the quotes, for example imei='null', because string concatenation turns a null
     * reference into "null".
     */
    @Override
    public String toString() {
        return "ChangeBand{" +
                "barcode='" + barcode + '\'' +
                ", wifiAddr='" + wifiAddr + '\'' +
                ", btAddr='" + btAddr + '\'' +
                ", imei='" + imei + '\'' +
                ", id='" + id + '\'' +
                ", meid='" + meid + '\'' +
                '}';
    }
}

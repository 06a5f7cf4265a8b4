package com.brirevan.bigdata.collector.encapsulation.entity.attr;

import android.content.ContentValues;

import com.brirevan.i3launcher.ContentRecord;

/**
 * 设备属性：设备 id、系统版本、设备名、内部型号、品牌、是否 root
 */
public class MachineAttr implements ContentRecord, Cloneable {

    private String mId;
    private String osVersion;
    private String devName;
    private String innerModel;
    private String brand;
    private int rooted;

    public MachineAttr setmId(String mId) {
        this.mId = mId;
        return this;
    }

    public MachineAttr setOsVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public MachineAttr setDevName(String devName) {
        this.devName = devName;
        return this;
    }

    public MachineAttr setInnerModel(String innerModel) {
        this.innerModel = innerModel;
        return this;
    }

    public MachineAttr setBrand(String brand) {
        this.brand = brand;
        return this;
    }

    public MachineAttr setRooted(int rooted) {
        this.rooted = rooted;
        return this;
    }

    @Override
    public void insert(ContentValues values) {
        values.put("mId", mId);
        values.put("osVer", osVersion);
        values.put("devName", devName);
        values.put("innerModel", innerModel);
        values.put("brand", brand);
        values.put("rooted", rooted);
    }

    @Override
    public MachineAttr clone() {
        try {
            return (MachineAttr) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}

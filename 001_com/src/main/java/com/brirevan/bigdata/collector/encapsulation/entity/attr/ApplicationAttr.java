package com.brirevan.bigdata.collector.encapsulation.entity.attr;

import android.content.ContentValues;

import com.brirevan.i3launcher.ContentRecord;

/**
 * 应用属性：应用 id、版本、模块名、渠道、包名
 */
public class ApplicationAttr implements ContentRecord, Cloneable {

    private String appId;
    private String appVersion;
    private String moduleName;
    private String channelId;
    private String packageName;

    public String getAppId() {
        return appId;
    }

    public ApplicationAttr setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public ApplicationAttr setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public ApplicationAttr setModuleName(String moduleName) {
        this.moduleName = moduleName;
        return this;
    }

    public ApplicationAttr setchannleId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public ApplicationAttr setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    @Override
    public void insert(ContentValues values) {
        values.put("appId", appId);
        values.put("appVer", appVersion);
        values.put("moduleName", moduleName);
        values.put("channelId", channelId);
        values.put("packageName", packageName);
    }

    @Override
    public ApplicationAttr clone() {
        try {
            return (ApplicationAttr) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}

/*
 * Parcelable push message announcing an upgrade: version strings, authorization, network, battery,
 * time-period and download-mode settings, a list of AppInfo entries and backup cloud URLs. Its
 * Parcel constructor and writeToParcel share one field order. Nested AppInfo items are written
 * through their own writeToParcel and rebuilt through AppInfo.CREATOR. CREATOR lets the object
 * cross processes or travel inside Intents and Bundles.
 */
package com.brirevan.clockwidget.module.upgrade.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 升级推送的bean定义
 *
 */
public class UpdatePushBean implements Parcelable {

    /**
     * Version codes are Strings here, while AppInfo keeps its own as int.
     */
    private String curVersionCode;//当前版本号
    private String newVersionCode;//新版本号

    /**
     * Kept as an int, and this class does not check or restrict its value.
     */
    private int isAuthorize;//是否需要授权
    private int downChannel;//下载网络模式
    private int minPower;//最小电量
    private String period;//下载升级文件的时间段
    private int downType;//下载更新方式
    /**
     * Each element is parcelled by AppInfo's own writeToParcel, so a change there also changes
     * this bean's parcel format.
     */
    private List<AppInfo> appInfos;
    private List<String> cloudUrls;                 //云平台后备列表
    private String watchId;



    protected UpdatePushBean(Parcel in) {
        curVersionCode = in.readString();
        newVersionCode = in.readString();
        isAuthorize = in.readInt();
        downChannel = in.readInt();
        minPower = in.readInt();
        period = in.readString();
        // createTypedArrayList uses AppInfo.CREATOR; a list written as null reads back as null.
        appInfos = in.createTypedArrayList(AppInfo.CREATOR);
        cloudUrls = in.createStringArrayList();
        watchId = in.readString();
        // downType is read last to mirror writeToParcel, not in its place among the fields.
        downType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(curVersionCode);
        dest.writeString(newVersionCode);
        dest.writeInt(isAuthorize);
        dest.writeInt(downChannel);
        dest.writeInt(minPower);
        dest.writeString(period);
        // writeTypedList writes the element count and then each AppInfo in turn.
        dest.writeTypedList(appInfos);
        dest.writeStringList(cloudUrls);
        dest.writeString(watchId);
        dest.writeInt(downType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UpdatePushBean> CREATOR = new Creator<UpdatePushBean>() {
        @Override
        public UpdatePushBean createFromParcel(Parcel in) {
            return new UpdatePushBean(in);
        }

        @Override
        public UpdatePushBean[] newArray(int size) {
            return new UpdatePushBean[size];
        }
    };

    /**
     * No-arg constructor for filling the bean through setters.
     */
    public UpdatePushBean() {
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public List<String> getCloudUrls() {
        return cloudUrls;
    }

    public void setCloudUrls(List<String> cloudUrls) {
        this.cloudUrls = cloudUrls;
    }

    public String getCurVersionCode() {
        return curVersionCode;
    }

    public void setCurVersionCode(String curVersionCode) {
        this.curVersionCode = curVersionCode;
    }

    public String getNewVersionCode() {
        return newVersionCode;
    }

    public void setNewVersionCode(String newVersionCode) {
        this.newVersionCode = newVersionCode;
    }

    public int getIsAuthorize() {
        return isAuthorize;
    }

    public void setIsAuthorize(int isAuthorize) {
        this.isAuthorize = isAuthorize;
    }

    public int getDownChannel() {
        return downChannel;
    }

    public void setDownChannel(int downChannel) {
        this.downChannel = downChannel;
    }

    public int getMinPower() {
        return minPower;
    }

    public void setMinPower(int minPower) {
        this.minPower = minPower;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public int getDownType() {
        return downType;
    }

    public void setDownType(int downType) {
        this.downType = downType;
    }

    public List<AppInfo> getAppInfos() {
        return appInfos;
    }

    public void setAppInfos(List<AppInfo> appInfos) {
        this.appInfos = appInfos;
    }

    @Override
    public String toString() {
        // Includes the nested AppInfo list, so each element's own toString appears in the output.
        return "UpdatePushBean{" +
                "curVersionCode='" + curVersionCode + '\'' +
                ", newVersionCode='" + newVersionCode + '\'' +
                ", isAuthorize=" + isAuthorize +
                ", downChannel=" + downChannel +
                ", minPower=" + minPower +
                ", period='" + period + '\'' +
                ", appInfos=" + appInfos +
                ", cloudUrls=" + cloudUrls +
                ", downType" + downType +
                ", watchId='" + watchId + '\'' +
                '}';
    }
}

/*
 * Parcelable description of one app's update: name, package, current and new version codes, full
 * and diff package names and sizes, primary and backup download URLs, retry count and download
 * path. The Parcel constructor and writeToParcel must handle the fields in the same order, and
 * CREATOR rebuilds instances, including the typed list inside UpdatePushBean. Outside a Parcel,
 * instances are built with the no-arg constructor and setters. toString prints only part of the
 * fields.
 */
package com.brirevan.clockwidget.module.upgrade.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AppInfo implements Parcelable {

    private int downloadStatusByHand;//手动更新下载状态
    private String name;//app名
    private String packageName;//包名
    /**
     * Stored and parcelled separately from diffSize and fullSize; nothing in this class derives
     * one from the others.
     */
    private int size;
    private String sign;

    private boolean isDiff;//是否支持增量更新
    private int curVersionCode;//当前app版本号
    private int newVersionCode;//新的app版本号

    private String url;//主下载链接
    private List<String> bakUrls;//备用下载链接
    private String diffFileName;//增量包名
    private String fullFileName;//全量包名
    private int diffSize;//增量包大小
    private int fullSize;//全量包大小
    private int retry;
    private String downloadPath;
    private int themeId;


    /**
     * Reads in exactly the order writeToParcel writes. Adding or moving a field in one method but
     * not the other shifts every later value.
     */
    protected AppInfo(Parcel in) {
        name = in.readString();
        packageName = in.readString();
        size = in.readInt();
        sign = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, matching writeToParcel.
        isDiff = in.readByte() != 0;
        curVersionCode = in.readInt();
        newVersionCode = in.readInt();
        url = in.readString();
        // A list written as null comes back as null here, so callers of getBakUrls must allow for
        // it.
        bakUrls = in.createStringArrayList();
        diffFileName = in.readString();
        fullFileName = in.readString();
        diffSize = in.readInt();
        fullSize = in.readInt();
        retry = in.readInt();
        downloadPath = in.readString();
        themeId = in.readInt();
        // Written and read last even though it is declared first, so the parcel order differs from
        // the declaration order.
        downloadStatusByHand = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(packageName);
        dest.writeInt(size);
        dest.writeString(sign);
        dest.writeByte((byte) (isDiff ? 1 : 0));
        dest.writeInt(curVersionCode);
        dest.writeInt(newVersionCode);
        dest.writeString(url);
        dest.writeStringList(bakUrls);
        dest.writeString(diffFileName);
        dest.writeString(fullFileName);
        dest.writeInt(diffSize);
        dest.writeInt(fullSize);
        dest.writeInt(retry);
        dest.writeString(downloadPath);
        dest.writeInt(themeId);
        dest.writeInt(downloadStatusByHand);
    }

    /**
     * Android uses this to rebuild instances from a Parcel; UpdatePushBean also passes it to
     * createTypedArrayList for its appInfos list.
     */
    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public int getRetry() {
        return retry;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    /**
     * Empty constructor for code that fills the object through setters rather than from a Parcel.
     */
    public AppInfo() {
    }

    public int getDiffSize() {
        return diffSize;
    }

    public void setDiffSize(int diffSize) {
        this.diffSize = diffSize;
    }

    public int getFullSize() {
        return fullSize;
    }

    public void setFullSize(int fullSize) {
        this.fullSize = fullSize;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public boolean isDiff() {
        return isDiff;
    }

    public void setDiff(boolean diff) {
        isDiff = diff;
    }

    public int getCurVersionCode() {
        return curVersionCode;
    }

    public void setCurVersionCode(int curVersionCode) {
        this.curVersionCode = curVersionCode;
    }

    public int getNewVersionCode() {
        return newVersionCode;
    }

    public void setNewVersionCode(int newVersionCode) {
        this.newVersionCode = newVersionCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the stored list itself, so any change the caller makes alters this object.
     */
    public List<String> getBakUrls() {
        return bakUrls;
    }

    public void setBakUrls(List<String> bakUrls) {
        this.bakUrls = bakUrls;
    }

    public String getDiffFileName() {
        return diffFileName;
    }

    public void setDiffFileName(String diffFileName) {
        this.diffFileName = diffFileName;
    }

    public String getFullFileName() {
        return fullFileName;
    }

    public void setFullFileName(String fullFileName) {
        this.fullFileName = fullFileName;
    }

    public int getDownloadStatusByHand() {
        return downloadStatusByHand;
    }

    public void setDownloadStatusByHand(int downloadStatusByHand) {
        this.downloadStatusByHand = downloadStatusByHand;
    }

    /**
     * Zero because no file descriptors are written into the Parcel.
     */
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Only part of the fields is printed; sizes, file names, retry, themeId and the
        // hand-download status are left out.
        return "AppInfo{" +
                "name='" + name + '\'' +
                ", packageName='" + packageName + '\'' +
                ", size=" + size +
                ", sign='" + sign + '\'' +
                ", isDiff=" + isDiff +
                ", curVersionCode=" + curVersionCode +
                ", newVersionCode=" + newVersionCode +
                ", url='" + url + '\'' +
                ", bakUrls=" + bakUrls +
                "',downloadPath=" + downloadPath +
                 '}';
    }
}

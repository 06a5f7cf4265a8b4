/*
 * Plain data holder for one download request, which AppDownloadRequester.download turns into JSON
 * along with the rest of its list. Each field has a getter and a setter, and toString prints every
 * field.
 */
package com.brirevan.i3launcher.outside.appstore.bean;

public class RequestDownload
{

    /**包名*/
    private String packageName;
    /**请求动作*/
    private int action;
    /**网络类型*/
    private int networkMode;
    /**
     * 是否允许非插电
     */
    private boolean allowNotPlugin;
    /**
     * 是否高温时不下载
     */
    private boolean highTempNotDownload;
    /**应用名称*/
    private String name;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    public int getNetworkMode()
    {
        return networkMode;
    }

    /**
     * Stored unchecked; AppDownloadRequester.NetworkMode lists WIFI = 1 and MOBILE = 2.
     */
    public void setNetworkMode(int networkMode)
    {
        this.networkMode = networkMode;
    }

    public boolean isAllowNotPlugin()
    {
        return allowNotPlugin;
    }

    public void setAllowNotPlugin(boolean allowNotPlugin)
    {
        this.allowNotPlugin = allowNotPlugin;
    }

    public int getAction()
    {
        return action;
    }

    /**
     * Stored unchecked; AppDownloadRequester.RequestAction lists DOWNLOAD = 1 and PAUSE = 2.
     */
    public void setAction(int action)
    {
        this.action = action;
    }

    /**
     * Reads false when the setter was never called.
     */
    public boolean isHighTempNotDownload() {
        return highTempNotDownload;
    }

    /**
     * Writes highTempNotDownload, the field isHighTempNotDownload returns;
     * AppDownloadRequester.newRequestDownload passes false.
     */
    public void setAllowHighTempDownload(boolean highTempNotDownload) {
        this.highTempNotDownload = highTempNotDownload;
    }
    @Override
    public String toString()
    {
        // This text appears in AppDownloadRequester.download's debug log, because the list is
        // joined into the log string there.
        return "RequestDownload{" +
                "packageName='" + packageName + '\'' +
                ", action=" + action +
                ", networkMode=" + networkMode +
                ", allowNotPlugin=" + allowNotPlugin +
                ", highTempNotDownload=" + highTempNotDownload +
                ", name='" + name + '\'' +
                '}';
    }
}

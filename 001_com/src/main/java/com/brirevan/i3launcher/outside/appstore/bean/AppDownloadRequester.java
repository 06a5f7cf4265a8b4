/*
 * Builds app download requests and hands them to another component by broadcast. Callers either
 * pass a ready list to download, or pass one package's settings to downloadByPackageName. That
 * method builds a single RequestDownload with newRequestDownload, wraps it in a one-element list
 * and calls download. download turns the whole list into JSON and sends it as the
 * "downloadRequest" extra of a REQUEST_DOWNLOAD broadcast, and nothing is returned to the caller.
 */
package com.brirevan.i3launcher.outside.appstore.bean;

import android.content.Context;
import android.content.Intent;

import com.brirevan.i3launcher.CollectionUtils3;
import com.brirevan.i3launcher.Logger;
import com.brirevan.utils.encode.JSONUtil;

import java.util.Arrays;
import java.util.List;

public class AppDownloadRequester
{

    private static final String TAG = "AppDownloadRequester";

    public static void download(Context context, List<RequestDownload> requestDownloadList)
    {
        Logger.debug(TAG, "download called with: context = [" + context + "], requestDownloadList = [" + requestDownloadList + "]");
        // A null or empty list sends no broadcast at all.
        if (CollectionUtils3.isEmpty(requestDownloadList))
        {
            return;
        }
        // The whole list travels as one JSON string, so a single broadcast carries every request.
        String downloadRequestJson = JSONUtil.toJSON(requestDownloadList);
        Intent downloadIntent = new Intent("com.brirevan.action.receiver.REQUEST_DOWNLOAD");
        downloadIntent.putExtra("downloadRequest", downloadRequestJson);
        context.sendBroadcast(downloadIntent);
    }

    public static void downloadByPackageName(Context context, String packageName, int networkMode, int action,
                                             boolean allowNotPlugin, String name)
    {
        //新建下载请求
        RequestDownload requestDownload = newRequestDownload(packageName, networkMode, action, allowNotPlugin, name);
        // Arrays.asList gives a fixed-size list, and download only reads it.
        List<RequestDownload> requestDownloadList = Arrays.asList(requestDownload);
        //下载应用
        download(context, requestDownloadList);
    }

    /**
     * Values are stored as given with no range check; RequestAction and NetworkMode below list 1
     * and 2 for each.
     */
    public static RequestDownload newRequestDownload(String packageName, int networkMode, int action,
                                                     boolean allowNotPlugin, String name)
    {
        RequestDownload requestDownload = new RequestDownload();
        requestDownload.setPackageName(packageName);
        requestDownload.setAllowNotPlugin(allowNotPlugin);
        requestDownload.setNetworkMode(networkMode);
        requestDownload.setAction(action);
        // Every request built here carries false for the high-temperature flag, because the method
        // takes no parameter for it.
        requestDownload.setAllowHighTempDownload(false);
        requestDownload.setName(name);
        return requestDownload;
    }


    /**
     * 请求动作，表示下载或暂停下载
     */
    public interface RequestAction
    {

        /**下载*/
        int DOWNLOAD = 1;
        /**下载暂停*/
        int PAUSE = 2;
    }

    /**
     * 请求的网络类型，1只允许wifi，2只允许移动网络
     */
    public interface NetworkMode
    {

        /**WIFI网络*/
        int WIFI = 1;
        /**移动网络*/
        int MOBILE = 2;
    }


}

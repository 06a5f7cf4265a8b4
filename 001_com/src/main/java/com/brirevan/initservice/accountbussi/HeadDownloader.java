/*
 * Keeps the watch's own avatar file in the shared picture directory in step with the account icon.
 * downloadMyHead checks an existing file against a stored verify code made from the icon value and
 * the file's MD5, and only on mismatch requests a download token and then the image, saving the
 * path and a new verify code. When there is no icon, the old file is removed and saveDefaultIcon
 * writes default_head.png from a contact portrait or the built-in drawable. Each outcome is
 * announced by a broadcast carrying a boolean status extra.
 */
package com.brirevan.initservice.accountbussi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.TextUtils;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import com.brirevan.i3launcher.FileTokenRequester;
import com.brirevan.i3launcher.ImageDownloader;
import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MD5Util;
import com.brirevan.initservice.R;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Description : 用于下载当前watchId的头像
 */
public class HeadDownloader {

    private static final String TAG = "HeadDownloader";

    public static final String PNG_SUFFIX = ".png";
    public static final String DEFAULT_ICON = "defalut_head.png";
    /**
     * Mutable static computed once at class load; saveDefaultIcon scans this directory for contact
     * portraits.
     */
    public static String PATH_HEAD = Environment.getExternalStorageDirectory().getPath() + File.separator + "xtc" + File.separator + "ibwatch" + File.separator + "launcher" + File.separator + "contact" + File.separator + "contact_head";
    public static final String NAME_FRONT = "default_portrait_friend_";
    /**
     * The leading slash is needed because the name is appended directly to getSharedPath(), which
     * has no trailing separator.
     */
    public static final String MY_ICON_JPG = "/my_icon.jpg";
    private static final String DOWNLOAD_STATUS = "download_status";
    private static final String HEAD_DOWNLOAD_BROADCAST = "com.brirevan.initservice.head.download";

    private Context context;

    public HeadDownloader(Context context) {
        this.context = context;
    }

    /**
     * Returns after at most starting the download; the saved path, verify code and broadcast
     * follow from the callbacks.
     */
    public void downloadMyHead(final DbWatchAccount localWatchAccount) {
        if (localWatchAccount == null) {
            Logger.debug(TAG, "downloadMyHead:localWatchAccount is null");
            return;
        }

        String localWatchAccountIcon = localWatchAccount.getIcon();
        // An empty icon means the account uses the default avatar, so the downloaded file is
        // removed and the default is written.
        if (TextUtils.isEmpty(localWatchAccountIcon)) {//账户设置了默认头像
            deleteOldHeadRes();
            Logger.debug(TAG, "downloadMyHead:localWatchAccountIcon is null");
            return;
        }

        //本地存在头像文件，进行校验
        String iconPath = getSharedPath() + MY_ICON_JPG;
        final File myIconFile = new File(iconPath);
        if (myIconFile.exists()) {
            // For example "iconValue_md5ofFile": a new icon value or a changed file content both
            // make it differ from the stored code.
            String expectVerifyCode = getLocalPathVerifyCode(localWatchAccountIcon, myIconFile);
            String spVerifyCode = InitSharedTool.getInitLocalIconVerifyCode(context);
            Logger.debug(TAG, "downloadMyHead:expectVerifyCode=" + expectVerifyCode + ",spVerifyCode=" + spVerifyCode);
            if (Objects.equals(expectVerifyCode, spVerifyCode)) {
                // On a match only the path is re-saved; no download or broadcast happens.
                InitSharedTool.saveInitLocalIconPath(context, iconPath);
                return;
            } else {
                // A stale file is deleted so the download writes a fresh one.
                myIconFile.delete();
            }
        }

        File parentFile = myIconFile.getParentFile();
        // The directory is created so the downloader has somewhere to write the file.
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }

        // Requests a 100x100 JPG at quality 100.
        downHeadFile(localWatchAccountIcon, 100, 100, 100, "jpg", new IHttpResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean status) {
                Logger.info(TAG, "下载头像成功");
                sendHeadDownloadBroadcast(true);
                // Computed from the file now on disk, so the next call matches as long as neither
                // the icon nor the file changes.
                String localPathVerifyCode = getLocalPathVerifyCode(localWatchAccountIcon, myIconFile);
                InitSharedTool.saveInitLocalIconVerifyCode(context, localPathVerifyCode);
            }

            @Override
            public void onFail(String msg) {
                sendHeadDownloadBroadcast(false);
                // An empty code can never match "icon_md5", so the next call deletes any file and
                // downloads again.
                InitSharedTool.saveInitLocalIconVerifyCode(context, "");//清除验证码
            }
        });
    }


    private String getLocalPathVerifyCode(String localWatchAccountIcon, File myIconFile) {
        String iconMd5 = MD5Util.fileMd5(myIconFile);
        return localWatchAccountIcon + "_" + iconMd5;
    }

    private void sendHeadDownloadBroadcast(boolean downloadSuccess) {
        Intent intent = new Intent(HEAD_DOWNLOAD_BROADCAST);
        intent.putExtra(DOWNLOAD_STATUS, downloadSuccess);
        context.sendBroadcast(intent);
    }


    /**
     * 下载头像文件
     */
    private void downHeadFile(String headFileUrl, Integer width, Integer height, int quality,
                              String format, final IHttpResponseCallback<Boolean> callback) {
        // A single-entry list, so at most one download URL is expected back.
        final List<String> list = new ArrayList<>();
        list.add(headFileUrl);

        FileTokenRequester.requestDownloadTokens(context,
                0,
                list,
                width,
                height,
                quality,
                format,
                new FileTokenRequester.TokenCallback() {
                    @Override
                    public void onSuccess(List<String> downloadUrls) {
                        // Only the first URL is used, matching the single-entry request. An empty
                        // list or a token failure is reported through the callback's onFail.
                        if (downloadUrls != null && downloadUrls.size() > 0) {
                            // Only the first URL is used; an empty result is reported as a
                            // failure.
                            String downloadUrl = downloadUrls.get(0);
                            Logger.warning(TAG, "头像下载token：" + downloadUrl);
                            downloadHeaderImageFile(downloadUrl, callback);
                        } else {
                            Logger.warning(TAG, "头像token获取失败");
                            callback.onFail("头像token获取失败");
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        Logger.warning(TAG, "头像token获取失败");
                        callback.onFail(message);
                    }
                });
    }

    /**
     * 拿到图片下载的token之后，下载图片文件
     */
    private void downloadHeaderImageFile(String downloadUrl, final IHttpResponseCallback<Boolean> callback) {
        Logger.info(TAG, "downloadHeaderImageFile");
        // Writes into getSharedPath() under the name MY_ICON_JPG, the same file downloadMyHead
        // verifies.
        ImageDownloader.download(context, downloadUrl, getSharedPath(), MY_ICON_JPG, new ImageDownloader.DownloadCallback() {
            @Override
            public void onProgress(long completedSize, long totalSize) {
                // Completion is detected when the completed size reaches the total size, not in
                // onFinish.
                if (completedSize == totalSize) {
                    Logger.debug(TAG, "头像下载完成");
                    String path = getSharedPath() + MY_ICON_JPG;
                    // The path is saved before the success callback, which then hashes the
                    // finished file.
                    saveWatchAccountIconPath(context, path);

                    callback.onSuccess(true);
                }

            }

            @Override
            public void onError(int code, String error) {
                Logger.warning(TAG, "头像下载出错了" + error);
                // On error the stored path falls back to the default head in the shared directory.
                // The failure callback then runs.
                String defaultHead = getSharedPath() + "/" + DEFAULT_ICON;
                saveWatchAccountIconPath(context, defaultHead);
                callback.onFail(error);
            }

            @Override
            public void onFinish(byte[] bytes) {
                // Only logs; success handling has already run from onProgress.
                Logger.info(TAG, "onFinish");
            }
        });
    }

    /**
     * 获取保存头像的共享目录路径
     */
    public static String getSharedPath() {
        // Built on every call from the external storage root, so it follows the current storage
        // path.
        return Environment.getExternalStorageDirectory().getPath()
                + File.separator + "xtc" + File.separator
                + "ibwatch" + File.separator + "sharepic";
    }


    /**
     * 获取手表默认头像的路径
     */
    public static File getDefaultIconFile() {
        // default_head.png inside the shared directory.
        return new File(getSharedPath(), DEFAULT_ICON);
    }

    /**
     * 保存头像路径
     */
    private void saveWatchAccountIconPath(final Context context, String path) {
        Logger.info(TAG, "updateLocalIcon path:" + path);
        InitSharedTool.saveInitLocalIconPath(context, path);
    }

    public interface IHttpResponseCallback<T> {

        void onSuccess(T result);

        void onFail(String error);
    }

    /**
     * 保存默认头像。
     * 如果存在通讯录头像使用通讯录头像，否则使用内置的默认头像。
     */
    public synchronized void saveDefaultIcon(boolean isReceivedUpdate) {
        File defaultTempFile = HeadDownloader.getDefaultIconFile();
        File downLoadIconFile = new File(HeadDownloader.getSharedPath() + MY_ICON_JPG);
        // Checked before writing the default, so it decides whether the default becomes the active
        // avatar path.
        boolean isDownLoadIconExist = FileUtils.isFileExists(downLoadIconFile);
        // Three cases: an update rewrites the default; a stored name of "" (built-in default last
        // time) rewrites to pick up a contact portrait; otherwise an existing default file ends
        // the call.
        if (isReceivedUpdate) {//不依赖头像文件是否存在
            Logger.debug(TAG, "receive update myDefault head");
        } else if (("").equals(InitSharedTool.getLocalDefaultHead(context))) {
            Logger.debug(TAG, "no use contact head");
        } else {
            if (defaultTempFile.exists()) {//已存在默认头像文件，不再处理
                return;
            }
        }

        File fp = new File(PATH_HEAD);
        // listFiles returns null when the directory is missing, which leads to the built-in
        // branch.
        File[] files = fp.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(PNG_SUFFIX) && filename.startsWith(NAME_FRONT);
            }
        });

        if (files != null && files.length > 0) {//使用通讯录头像
            // The first match in listing order is used; File.listFiles gives no guaranteed order.
            File sourceFile = files[0];
            String localDefaultHead = sourceFile.getName();

            Logger.info(TAG, "use default in contact");
            // A failed delete or copy returns without touching the stored path or name.
            if (!FileUtils.deleteFile(defaultTempFile)) {
                Logger.info(TAG, "delete fail");
                return;
            }
            if (!FileUtils.copyFile(sourceFile, defaultTempFile)) {
                Logger.info(TAG, "copy fail");
                return;
            }
            if (!isDownLoadIconExist) {//下载的头像不存在时才使用默认头像
                saveWatchAccountIconPath(context, defaultTempFile.getPath());
            }
            // The contact file name is stored, so later calls without an update return early while
            // the default file exists.
            InitSharedTool.saveLocalDefaultHead(context, localDefaultHead);
            if (!isDownLoadIconExist) {
                sendHeadDownloadBroadcast(true);//通知更新头像
            }

        } else {
            //使用内置的默认头像
            BitmapDrawable defaultHead = (BitmapDrawable) context.getResources().getDrawable(R.drawable.default_head);
            Bitmap headBitmap = defaultHead.getBitmap();
            FileUtils.createOrExistsDir(defaultTempFile.getParentFile());

            Logger.info(TAG, "use default in launcherApp");
            // Written as PNG at quality 100; a failed write returns before any path is saved.
            if (!FileUtils.writeBitmap(headBitmap, Bitmap.CompressFormat.PNG, 100, defaultTempFile)) {
                return;
            }
            if (!isDownLoadIconExist) {//下载的头像不存在时才使用默认头像
                saveWatchAccountIconPath(context, defaultTempFile.getPath());
                sendHeadDownloadBroadcast(true);//通知更新头像
            }

            // Storing "" marks the built-in default, so the next saveDefaultIcon(false) rewrites
            // it.
            InitSharedTool.saveLocalDefaultHead(context, "");
        }
    }


    /**
     * 清理我设置过的头像
     */
    public synchronized void deleteOldHeadRes() {
        File deleteFile = new File(HeadDownloader.getSharedPath() + MY_ICON_JPG);
        // Continues when the file is missing or was deleted; a failed delete leaves the old file
        // and skips writing the default.
        if (!FileUtils.isFileExists(deleteFile) || FileUtils.deleteFile(deleteFile)) {
            Logger.debug(TAG, "delete error head");
            //删除后调用保存默认的头像操作
            saveDefaultIcon(false);
        }
    }


}

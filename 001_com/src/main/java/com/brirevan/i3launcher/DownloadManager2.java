package com.brirevan.i3launcher;

/**
 * 云空间文件传输的回调
 */
public class DownloadManager2 {

    public interface UploadCallback {
        /**
         * @param key     文件key
         * @param percent 已上传的比例 0~1
         */
        void onProgress(String key, double percent);

        void onSuccess(String key);

        void onFailure(String key, int code, String message);
    }
}

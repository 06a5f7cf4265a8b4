package com.brirevan.i3launcher;

import android.content.Context;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载：把 url 的内容异步下载到 目录/文件名，过程中回调进度，完成后回调全部字节
 */
public class ImageDownloader {

    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_IO = -2;

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface DownloadCallback {
        void onProgress(long completedSize, long totalSize);

        void onError(int code, String error);

        void onFinish(byte[] bytes);
    }

    public static void download(Context context, String url, String dir, String fileName,
                                final DownloadCallback callback) {
        final File target = new File(dir, fileName);
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            callback.onError(ERROR_NETWORK, "invalid url: " + url);
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(ERROR_NETWORK, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        callback.onError(response.code(), response.message());
                        return;
                    }
                    byte[] bytes = save(response.body(), target, callback);
                    callback.onFinish(bytes);
                } catch (IOException e) {
                    target.delete();
                    callback.onError(ERROR_IO, String.valueOf(e.getMessage()));
                } finally {
                    response.close();
                }
            }
        });
    }

    public static void downloadImage(Context context, String url, String dir, String fileName,
                                     DownloadCallback callback) {
        download(context, url, dir, fileName, callback);
    }

    private static byte[] save(ResponseBody body, File target, DownloadCallback callback) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        long total = body.contentLength();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        InputStream in = body.byteStream();
        FileOutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            long completed = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                data.write(buffer, 0, read);
                completed += read;
                if (total > 0 && completed < total) {
                    callback.onProgress(completed, total);
                }
            }
            out.flush();
            // 完成时 completed == total
            callback.onProgress(completed, completed);
        } finally {
            out.close();
            in.close();
        }
        return data.toByteArray();
    }

    /**
     * 把文件上传到云空间，使用UploadTokenHelper最近取到的上传token，还没有时先请求；在后台线程执行
     */
    public static void upload(final Context context, final int spaceType, final String key, final File file,
                              final DownloadManager2.UploadCallback callback) {
        final String token = UploadTokenHelper.getToken(spaceType);
        if (token == null) {
            UploadTokenHelper.requestToken(context, spaceType, new UploadTokenHelper.TokenCallback() {
                @Override
                public void onSuccess(String newToken) {
                    putFile(newToken, key, file, callback);
                }

                @Override
                public void onFailure(String message) {
                    callback.onFailure(key, ERROR_NETWORK, message);
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                putFile(token, key, file, callback);
            }
        }, "cloud-upload").start();
    }

    private static void putFile(String token, String key, File file, DownloadManager2.UploadCallback callback) {
        callback.onProgress(key, 0);
        ResponseInfo info = new UploadManager().syncPut(file.getAbsolutePath(), key, token, null);
        if (info != null && info.isOK()) {
            callback.onProgress(key, 1);
            callback.onSuccess(key);
        } else if (info == null) {
            callback.onFailure(key, ERROR_NETWORK, "no response");
        } else {
            callback.onFailure(key, info.statusCode, info.error);
        }
    }
}

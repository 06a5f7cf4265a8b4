package com.brirevan.i3launcher;

import android.content.Context;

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
}

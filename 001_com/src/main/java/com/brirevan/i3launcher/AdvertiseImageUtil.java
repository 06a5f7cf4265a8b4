/*
 * Downloads advertisement images into the public Downloads directory and later loads them back as
 * image views 64dp tall. downloadImage passes the given file name to ImageDownloader and only
 * signals the listener on success. getImageFile resolves an image name to that same directory with
 * IMAGE_SUFFIX appended. createImageView decodes that file and returns null when it is absent or
 * cannot be decoded.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

/**
 * 下载广告图片
 */
public class AdvertiseImageUtil {

    private static final String TAG = "DownLoadAdvertiseImageUtil";
    public static final String IMAGE_SUFFIX = "_image.jpg";

    /**
     * Resolved once when the class loads, so every download and every lookup uses this same
     * directory.
     */
    private static String downloadDirectory = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));

    public static void downloadImage(Context context, String imageUrl, final String fileName,
                                     final OnImageDownloadListener listener) {
        // A null or empty URL returns without calling the listener, so a caller waiting for
        // onImageDownloaded gets no signal.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        ImageDownloader.download(context, imageUrl, downloadDirectory, fileName, new ImageDownloader.DownloadCallback() {
            @Override
            public void onProgress(long currentBytes, long totalBytes) {
            }

            // Errors are only logged, and the listener is not told of them.
            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger.error(TAG, "download " + fileName + " error = " + errorMsg);
            }

            @Override
            public void onFinish(byte[] data) {
                Logger.debug(TAG, "finish" + fileName);
                // The listener may be null, and only the completion signal is passed on, not the
                // downloaded bytes.
                if (listener != null) {
                    listener.onImageDownloaded();
                }
            }
        });
    }

    public static File getImageFile(String imageName) {
        // For example, the name "abc" resolves to abc_image.jpg inside the Downloads directory.
        return new File(downloadDirectory, imageName + IMAGE_SUFFIX);
    }

    public static ImageView createImageView(String imageName) {
        // The view is built before the file check, so it is discarded whenever null is returned;
        // its width wraps content and its height is 64dp converted to pixels.
        ImageView iconView = new ImageView(ContextHolder2.getAppContext());
        iconView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            (int) DensityUtils.dpToPx(64.0F)));

        File imageFile = getImageFile(imageName);
        if (!imageFile.exists()) {
            return null;
        }

        // decodeFile gives null for unreadable or non-image content, and that case also returns
        // null.
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        if (bitmap == null) {
            return null;
        }
        iconView.setImageBitmap(bitmap);
        return iconView;
    }

    public interface OnImageDownloadListener {

        void onImageDownloaded();
    }
}

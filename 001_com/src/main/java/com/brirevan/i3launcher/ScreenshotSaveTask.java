package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把截屏写成 png 存进相册（Pictures/Screenshots），再通知媒体库；完成后在主线程执行 onComplete
 */
public class ScreenshotSaveTask extends AsyncTask<ScreenshotData, Void, ScreenshotData> {

    private static final String TAG = "ScreenshotSaveTask";
    private static final int RESULT_OK = 0;
    private static final int RESULT_FAILED = 1;

    private final Context context;

    public ScreenshotSaveTask(Context context, ScreenshotData data) {
        this.context = context.getApplicationContext();
        if (TextUtils.isEmpty(data.filename)) {
            data.filename = ScreenshotPathProvider.getScreenshotPath(context);
        }
    }

    @Override
    protected ScreenshotData doInBackground(ScreenshotData... params) {
        ScreenshotData data = params[0];
        if (isCancelled()) {
            return data;
        }
        File file = new File(data.filename);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            Logger.error(TAG, "cannot create " + dir);
            data.resultCode = RESULT_FAILED;
            return data;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            data.image.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            data.uri = Uri.fromFile(file);
            data.resultCode = RESULT_OK;
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
                    new String[]{"image/png"}, null);
        } catch (IOException e) {
            Logger.error(TAG, "save screenshot:", e);
            data.resultCode = RESULT_FAILED;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.error(TAG, "close:", e);
                }
            }
        }
        return data;
    }

    @Override
    protected void onPostExecute(ScreenshotData data) {
        // The caller waits for onComplete (the screenshot service replies from it), so it runs
        // whether or not the file was written.
        if (data.onComplete != null) {
            data.onComplete.run();
        }
        data.releaseContext();
    }
}

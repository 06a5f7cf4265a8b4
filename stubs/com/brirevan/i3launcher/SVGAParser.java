// Stand-in for SVGAPlayer's file parser (SVGAPlayer SDK, not served by any registry): reads the
// stream on a worker thread and reports the result on the main thread; frames are not decoded.
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {

    private static final String TAG = "SVGAParser";

    public interface ParseCallback {

        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
    }

    public void parse(final InputStream inputStream, final String cacheKey,
            final ParseCallback callback, final boolean closeInputStream) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = inputStream.read(buffer)) > 0) {
                        count += read;
                    }
                } catch (IOException e) {
                    Logger.error(TAG, "parse " + cacheKey + " failed", e);
                    count = 0;
                } finally {
                    if (closeInputStream) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                final int size = count;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (size > 0) {
                            callback.onComplete(new SVGAVideoEntity(size));
                        } else {
                            callback.onError();
                        }
                    }
                });
            }
        }, "SVGAParser").start();
    }
}

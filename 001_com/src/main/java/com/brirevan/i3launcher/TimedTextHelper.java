/*
 * Shows a message in a TextView and hides the view again 2 s later on the main thread.
 */
package com.brirevan.i3launcher;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

class TimedTextHelper {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showTemporaryText(TextView textView, String message) {
        if (textView == null) {
            return;
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }

        textView.setVisibility(View.VISIBLE);
        textView.setText(message);
        // Earlier hides are not cancelled, so each one fires 2 s after its own call, even if newer
        // text has replaced its message.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }
            }
        }, 2000L);

    }
}

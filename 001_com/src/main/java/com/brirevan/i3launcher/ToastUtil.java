package com.brirevan.i3launcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 工具类：任意线程可调用，在主线程显示，新提示替换正在显示的旧提示
 */
public class ToastUtil {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static Toast currentToast;

    public static void show(Context context, CharSequence text) {
        showText(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence text) {
        showText(context, text, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, CharSequence text) {
        showText(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, CharSequence text) {
        showText(context, text, Toast.LENGTH_SHORT);
    }

    public static void showWarning(Context context, CharSequence text) {
        showText(context, text, Toast.LENGTH_SHORT);
    }

    public static void showTip(Context context, CharSequence text) {
        showText(context, text, Toast.LENGTH_SHORT);
    }

    public static void showHint(Context context, CharSequence text) {
        showText(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, CharSequence text) {
        showText(context, text, Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context context, CharSequence text) {
        showText(context, text, Toast.LENGTH_LONG);
    }

    private static void showText(Context context, final CharSequence text, final int duration) {
        if (context == null || text == null || text.length() == 0) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (currentToast != null) {
                    currentToast.cancel();
                }
                currentToast = Toast.makeText(appContext, text, duration);
                currentToast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN_HANDLER.post(task);
        }
    }
}

// Stand-in for the watch's preset dial plugin "mouse4" (the dial APK mouse4.cl that the watch ships
// beside mouse3 and DialPluginLoader loads): its launcher clock draws the date over the current
// time plainly, black on white, and follows the minute.
package com.brirevan.mouse4;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.brirevan.common.BaseDial;
import com.brirevan.common.ILauncherDialProxy;
import com.brirevan.common.callback.IMessageCallback;

import java.util.Date;

public class LauncherClockProvider implements ILauncherDialProxy {

    private final Context context;

    public LauncherClockProvider(Context context, String packagePath) {
        this.context = context;
    }

    @Override
    public View createLauncherClock() {
        return new DateDial(context);
    }

    @Override
    public void sendMessage(Object msg) {
    }

    @Override
    public void setMessageCallback(IMessageCallback msgCallback) {
    }

    @Override
    public void releaseClock() {
        // the clock stops its minute tick when it leaves the window
    }

    static class DateDial extends BaseDial {

        private final TextView text;

        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                updateTime();
                postDelayed(this, 60_000 - System.currentTimeMillis() % 60_000);
            }
        };

        DateDial(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            text = new TextView(context);
            text.setTextColor(Color.BLACK);
            text.setTextSize(40);
            text.setGravity(Gravity.CENTER);
            addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            updateTime();
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            tick.run();
        }

        @Override
        protected void onDetachedFromWindow() {
            removeCallbacks(tick);
            super.onDetachedFromWindow();
        }

        @Override
        public String[] getMethodString() {
            return new String[0];
        }

        @Override
        public void setShow(boolean isShow) {
            setVisibility(isShow ? VISIBLE : GONE);
        }

        @Override
        public void updateTime() {
            Date now = new Date();
            text.setText(DateFormat.getMediumDateFormat(getContext()).format(now) + "\n"
                    + DateFormat.getTimeFormat(getContext()).format(now));
        }
    }
}

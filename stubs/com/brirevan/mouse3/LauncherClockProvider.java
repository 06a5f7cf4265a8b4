// Stand-in for the watch's preset dial plugin "mouse3" (the dial APK mouse3.cl that the watch ships
// and DialPluginLoader loads; the launcher's default dial): its launcher clock draws the current
// time plainly, white on black, and follows the minute.
package com.brirevan.mouse3;

import android.content.Context;
import android.graphics.Color;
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
        return new ClockDial(context);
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

    static class ClockDial extends BaseDial {

        private final TextView time;

        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                updateTime();
                postDelayed(this, 60_000 - System.currentTimeMillis() % 60_000);
            }
        };

        ClockDial(Context context) {
            super(context);
            setBackgroundColor(Color.BLACK);
            time = new TextView(context);
            time.setTextColor(Color.WHITE);
            time.setTextSize(56);
            addView(time, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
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
            time.setText(android.text.format.DateFormat.getTimeFormat(getContext()).format(new Date()));
        }
    }
}

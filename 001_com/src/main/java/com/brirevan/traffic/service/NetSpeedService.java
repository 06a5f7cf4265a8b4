/*
 * Shows live download and upload speed in a non-focusable overlay window at the bottom of the
 * screen while the service runs. onCreate inflates the layout, adds it through WindowManager, and
 * then starts a NetSpeedMonitor. The monitor's listener writes each new pair of speed strings into
 * the two text views. onDestroy stops the monitor and removes the overlay.
 */
package com.brirevan.traffic.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.NetSpeedMonitor;
import com.brirevan.i3launcher.R;

public class NetSpeedService extends Service {

    private static final String TAG = "NetSpeedService";

    private NetSpeedMonitor speedMonitor;

    private View speedView;

    private TextView rxView;

    private TextView txView;

    private WindowManager windowManager;

    NetSpeedMonitor.NetSpeedListener speedListener = new NetSpeedMonitor.NetSpeedListener() {
        @Override
        public void onSpeedChanged(String rxNetSpeedStr, String txNetSpeedStr) {
            // Logs only when at least one direction differs from the exact string "0 B/s", so idle
            // periods produce no log lines. The views are updated either way.
            if (!"0 B/s".equals(rxNetSpeedStr) || !"0 B/s".equals(txNetSpeedStr)) {
                String netSpeedMsg = "D=" + rxNetSpeedStr + ";U=" + txNetSpeedStr;
                Logger.debug("NetSpeed", ": " + netSpeedMsg);
            }

            // Guards against the views being absent, for example when findViewById finds no
            // matching id in the inflated layout.
            if (rxView != null && txView != null) {
                rxView.setText("Rx:" + rxNetSpeedStr);
                txView.setText("Tx:" + txNetSpeedStr);
            }
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        speedView = LayoutInflater.from(this).inflate(R.layout.net_speed_layout, null);
        rxView = speedView.findViewById(R.id.net_speed_rx);
        txView = speedView.findViewById(R.id.net_speed_tx);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        //窗口的重力方向设置为右下角
        layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        // Replaces the WRAP_CONTENT width given to the constructor, so the overlay spans the full
        // width while gravity keeps it at the bottom.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(speedView, layoutParams);

        // The monitor starts only after the view has been added, so the first speed callback
        // already has views to write to.
        speedMonitor = new NetSpeedMonitor(speedListener);
        speedMonitor.start();
        Logger.debug(TAG, "onCreate: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy: ");
        if (speedMonitor != null) {
            speedMonitor.stop();
        }

        // Removing the view detaches the overlay window, which would otherwise outlive the
        // service.
        if (speedView != null) {
            windowManager.removeView(speedView);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

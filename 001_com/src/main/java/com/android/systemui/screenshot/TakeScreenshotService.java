/*
 * Bound service that takes screenshots on request over a Messenger. A client sends message code 1
 * with its own Messenger in replyTo, and once the capture finishes, code 1 is sent back to that
 * Messenger. arg1 and arg2 values above zero become the two boolean flags passed to
 * takeScreenshot.
 */
package com.android.systemui.screenshot;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.brirevan.i3launcher.GlobalScreenshotOverlay;

import java.lang.ref.WeakReference;

public class TakeScreenshotService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets its own handler, so the GlobalScreenshotOverlay is per binding. The handler uses
        // the looper of the thread calling onBind.
        return new Messenger(new ScreenshotHandler(this)).getBinder();
    }

    static class ScreenshotHandler extends Handler {

        /**
         * The weak reference lets the service be collected while messages are still pending;
         * messages that arrive after that are dropped.
         */
        private final WeakReference<TakeScreenshotService> serviceRef;

        /**
         * Created on the first request and reused for later requests on this handler.
         */
        private GlobalScreenshotOverlay screenshotter;

        public ScreenshotHandler(TakeScreenshotService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(final Message msg) {
            TakeScreenshotService service = serviceRef.get();
            if (service == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    final Messenger callback = msg.replyTo;
                    // Handed to the overlay to send the completion reply; a failed send is
                    // silently ignored.
                    final Runnable finisher = () -> {
                        Message reply = Message.obtain(null, 1);
                        try {
                            callback.send(reply);
                        } catch (RemoteException e) {
                        }
                    };
                    if (screenshotter == null) {
                        screenshotter = new GlobalScreenshotOverlay(service);
                    }
                    screenshotter.takeScreenshot(finisher, msg.arg1 > 0, msg.arg2 > 0);
            }
        }
    }
}

/*
 * Acts on server directives in one interface namespace that ask the device to try an action. A
 * video call gets a not-supported message, while shutdown and restart both open the shutdown
 * dialog on the main thread. getPayloads maps the namespace-plus-name key to TryLaunchAppPayload
 * so that handle can cast the payload it receives.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.assistantapi.exception.HandleDirectiveException;
import com.brirevan.assistantapi.message.Directive;
import com.brirevan.assistantapi.message.Payload;
import com.brirevan.i3launcher.assistant.trylaunchapp.message.TryLaunchAppPayload;

import java.util.HashMap;

/**
 * 服务端控制尝试启动APP
 *
 */
public class TryLaunchAppModule extends DeviceModule {

    private static final String TAG = TagFactory.buildTag("TryLaunchAppDeviceModule");

    private Context context;

    public TryLaunchAppModule(Context context) {
        super("ai.dueros.device_interface.extensions.custom_user_interaction");
        this.context = context;
    }

    @Override
    public void handle(Directive directive) throws HandleDirectiveException {
        String headers = directive.getName();
        Logger.debug(TAG, "handleDirective: headerName = " + headers);
        Payload payload = directive.getPayload();
        Logger.debug(TAG, "handleDirective: payload = " + payload);
        // Only tryLaunchApp is acted on, and other names are just logged. The cast depends on the
        // payload having been built from the class that getPayloads registers.
        if ("tryLaunchApp".equals(headers)) {
            handleTryLaunch((TryLaunchAppPayload) payload);
        }
    }

    private void handleTryLaunch(TryLaunchAppPayload payload) {
        if ("launch_action_video_call".equals(payload.getAction())) {
            // A video call is not launched; a not-supported string is sent back through the shared
            // message sender instead.
            DeviceModuleManager.getInstance().getMessageSender().sendMessage(
                    context, context.getString(R.string.assistant_no_support_videocall),
                    "000002");
        } else if ("launch_action_shutdown".equals(payload.getAction())) {
            launchShutdownDialog();
        } else if ("launch_action_restart".equals(payload.getAction())) {
            // Restart takes the same path as shutdown, and any other action falls through with
            // nothing done.
            launchShutdownDialog();
        }
    }

    private void launchShutdownDialog() {
        // The dialog is posted to the main thread because Android views must be created there, and
        // handle gives no such guarantee.
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                ShutdownFunction.showShutdownDialog(context);
            }
        });
    }

    @Override
    public void release() {

    }

    @Override
    public HashMap<String, Class<?>> getPayloads() {
        HashMap<String, Class<?>> payloads = new HashMap<>();
        // The key joins getName() and "tryLaunchApp" with no separator.
        payloads.put(
                getName() + "tryLaunchApp",
                TryLaunchAppPayload.class);
        return payloads;
    }
}

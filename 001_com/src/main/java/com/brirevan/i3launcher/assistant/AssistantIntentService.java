/*
 * Receives assistant directive intents on IntentService's worker thread, hands the directive
 * string to DeviceModuleManager.handleDirective and logs the code it returns.
 */
package com.brirevan.i3launcher.assistant;

import android.app.IntentService;
import android.content.Intent;

import com.brirevan.i3launcher.DeviceModuleManager;
import com.brirevan.i3launcher.Logger;

public class AssistantIntentService extends IntentService {
    private static final String TAG = "AssistantIntentService";

    public AssistantIntentService() {
        super(AssistantIntentService.class.getSimpleName());
    }

    /**
     * 处理语音助手指令。
     * @param intent
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        // Any action other than the directive action is ignored; the directive extra may be null
        // and is passed on unchanged.
        if ("com.brirevan.assistantapi.directive".equals(action)) {
            String directive = intent.getStringExtra("assistantapi-directive");

            Logger.debug(TAG, "checkIntent: code = " + DeviceModuleManager.getInstance().handleDirective(directive) + "; directive = " + directive);

        }
    }

}

package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.assistantapi.message.Directive;
import com.brirevan.assistantapi.message.DirectiveRequest;
import com.brirevan.assistantapi.message.DirectiveResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 没有模块处理、但负载里带应用包名的指令：经 DirectiveManager 的启动拦截器打开该应用
 */
public class SecondaryDirectiveHandler extends DirectiveHandler {

    private static final String TAG = TagFactory.buildTag("SecondaryDirectiveHandler");

    private static JSONObject readPayload(Directive directive) {
        if (directive == null || TextUtils.isEmpty(directive.getRawPayload())) {
            return null;
        }
        try {
            return new JSONObject(directive.getRawPayload());
        } catch (JSONException e) {
            Logger.warning(TAG, "payload is not json: " + e);
            return null;
        }
    }

    @Override
    protected boolean canHandle(DirectiveRequest directiveRequest) {
        JSONObject payload = readPayload(directiveRequest.getDirective());
        return payload != null && !TextUtils.isEmpty(payload.optString("packageName"))
                && directiveRequest.getContext() != null;
    }

    @Override
    protected void handle(DirectiveRequest directiveRequest, DirectiveCallback directiveCallback) {
        JSONObject payload = readPayload(directiveRequest.getDirective());
        String packageName = payload.optString("packageName");
        Context context = directiveRequest.getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null || intent.getComponent() == null) {
            directiveCallback.onError(new DirectiveResponse(404, "app not installed: " + packageName));
            return;
        }
        boolean started = DirectiveManager.getInterceptor().startActivity(context, intent, packageName,
                intent.getComponent().getClassName(), payload.optString("appName"));
        if (started) {
            directiveCallback.onComplete(new DirectiveResponse(200, "launched " + packageName));
        } else {
            directiveCallback.onError(new DirectiveResponse(403, "launch refused: " + packageName));
        }
    }
}

/*
 * Reacts to a pushed sync-trigger response. When the entity is present and its description equals
 * "000002", it broadcasts the CHECK_ACCOUNT action through the context given at construction, and
 * any other description is ignored.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.entity.SyncTriggerResponseEntity;

/**
 * 同步引导的响应处理
 */
public class SyncTriggerResponseHandler extends PushHandler {
    private static final String TAG = LogTag.tag("SyncTriggerResponseHandler");

    private Context context;

    public SyncTriggerResponseHandler(PushInfoManager pushInfoManager, Context context) {
        super(pushInfoManager);
        this.context = context;
    }

    @Override
    public void handle(PushRequest request, PushResponse pushResponse) {
        if (!isValidEntity(request, pushResponse)) {
            return;
        }
        SyncTriggerResponseEntity syncTriggerResponseEntity =
                (SyncTriggerResponseEntity) pushResponse.getResponseEntity();
        // The literal is on the left of equals, so a null description fails the match instead of
        // throwing.
        if ("000002".equals(syncTriggerResponseEntity.getDesc())) {
            Logger.debug(TAG, "syncTriggerResponseEntity:" + syncTriggerResponseEntity);
            context.sendBroadcast(new Intent("com.brirevan.action.CHECK_ACCOUNT"));
        }
    }

    /**
     * Only a null entity is rejected; the request argument is not read.
     */
    private boolean isValidEntity(PushRequest request, PushResponse response) {
        SyncTriggerResponseEntity entity = (SyncTriggerResponseEntity) response.getResponseEntity();
        if (entity == null) {
            Logger.error(TAG, "entity is null");
            return false;
        }
        return true;
    }

}

/*
 * Handles mode responses, which ResponseDispatcher registers under command 45. It logs the request
 * and the response, then checks that the response and its ModeResponseEntity are present and
 * reports each missing one through ExceptionUtils.
 */
package com.brirevan.i3launcher;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.entity.ModeResponseEntity;
import com.brirevan.im.core.common.utils.ExceptionUtils;

public class ModeSyncResponseHandler extends PushHandler {

    private static final String TAG = LogTag.tag("ModeSyncResponseSyncHandler");

    public ModeSyncResponseHandler(PushInfoManager pushInfoManager) {
        super(pushInfoManager);
    }

    @Override
    public void handle(PushRequest pushRequest, PushResponse pushResponse) {
        Logger.info(TAG, "handle ; pushRequest = " + pushRequest + " ; pushResponse = " + pushResponse);
        if (pushResponse == null) {
            ExceptionUtils.e(TAG, "response is null.");
            return;
        }
        try {
            // A response that carries any other entity type fails this cast; the
            // ClassCastException is caught below and only logged, so the failure does not escape
            // handle.
            ModeResponseEntity modeResponseEntity = (ModeResponseEntity) pushResponse.getResponseEntity();
            if (modeResponseEntity == null) {
                ExceptionUtils.e(TAG, "modeResponseEntity is null.");
                return;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
}

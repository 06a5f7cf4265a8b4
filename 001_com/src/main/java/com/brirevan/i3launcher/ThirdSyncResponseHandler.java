/*
 * Handles one pushed third-party sync message. It requires an entity, a package name and an alias,
 * and checks that the alias matches the current one. It then raises the alias's local third-party
 * key, drops message ids the session has already recorded, and dispatches new ones as PushMessages
 * flagged as third-party. Raising the local key is what lets ThirdSyncInformHandler skip notices
 * whose key has already been reached.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.manager.ManagerFactory;
import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.entity.ResponseEntity;
import com.brirevan.im.core.common.response.entity.third.ThirdSyncResponseEntity;
import com.brirevan.im.core.common.utils.ExceptionUtils;

/**
 * 处理三方同步消息的响应
 */
public class ThirdSyncResponseHandler extends PushHandler {
    private static final String TAG = LogTag.tag("ThirdSyncResponseHandler");

    public ThirdSyncResponseHandler(PushInfoManager pushInfoManager) {
        super(pushInfoManager);
    }

    @Override
    public void handle(PushRequest request, PushResponse pushResponse) {
        ThirdSyncResponseEntity response =
                (ThirdSyncResponseEntity) pushResponse.getResponseEntity();
        if (response == null) {
            ExceptionUtils.e(TAG, "entity is null");
            return;
        }
        if (TextUtils.isEmpty(response.getPkgName())) {
            Logger.error(TAG, "pkgName is empty,entity:" + response);
            return;
        }
        if (TextUtils.isEmpty(response.getAlias())) {
            Logger.error(TAG, "alias is empty,entity:" + response);
            return;
        }

        MsgSourceManager accountManager =
                ManagerFactory.getInstance().getManager(MsgSourceManager.class);
        // A message for a non-matching alias is dropped before any key or id is stored.
        if (!accountManager.isForCurrentWatch(AliasAndTagManager.getAlias(),
                response.getAlias())) {
            return;
        }

        long syncKey = response.getSyncKey();
        SyncKeyManager syncKeyManager = ManagerFactory.getInstance().getManager(SyncKeyManager.class);
        // The key only moves forward; for example, local 30 with messages 31, 33 and 32 arriving
        // in that order ends at 33.
        long localSyncKey = syncKeyManager.getThirdLocalSyncKey(response.getAlias());
        if (localSyncKey < syncKey) {
            syncKeyManager.updateThirdLocalSyncKey(response.getAlias(), syncKey);
        }

        String msgId = response.getMsgId();
        // Duplicates are detected by the message id recorded in the session and are not dispatched
        // again.
        if (session.hasReceivedMsgId(msgId)) {
            Logger.warning(TAG, "this msg has received and deal,msgId:" + msgId);
            return;
        }

        // The id is recorded before dispatch, so later copies stop at the check above.
        session.addReceivedMsgId(msgId);
        dispatchBroadcast(pushResponse);
    }

    private void dispatchBroadcast(PushResponse pushResponse) {
        Context context = session.getAppContext();
        if (context != null) {
            PushMessage pushMessage = toPushMessage(pushResponse.getResponseEntity());
            MessageTransfer.dispatchPushData(context, pushMessage);
        } else {
            Logger.warning(TAG, "context is null,send broadcast fail.");
        }
    }

    private PushMessage toPushMessage(ResponseEntity response) {
        ThirdSyncResponseEntity thirdSyncResponseEntity = (ThirdSyncResponseEntity) response;
        PushMessage thirdSyncTrigger = new PushMessage();
        // true flags a third-party message; unlike SyncResponseHandler, the package name and alias
        // are copied, while dialog, account and type fields are not.
        thirdSyncTrigger.setThirdSyncMsg(true);
        thirdSyncTrigger.setPkgName(thirdSyncResponseEntity.getPkgName());
        thirdSyncTrigger.setAlias(thirdSyncResponseEntity.getAlias());
        thirdSyncTrigger.setMsg(thirdSyncResponseEntity.getMessage());
        thirdSyncTrigger.setSyncKey(thirdSyncResponseEntity.getSyncKey());
        thirdSyncTrigger.setMsgId(thirdSyncResponseEntity.getMsgId());
        thirdSyncTrigger.setCreateTime(thirdSyncResponseEntity.getCreateTime());

        return thirdSyncTrigger;
    }
}

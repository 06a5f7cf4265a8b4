/*
 * Handles a pushed single-message sync response. Messages whose sender matches the current account
 * are dropped, and the current account's local sync key is raised to the response key when that
 * key is higher. A message id already recorded in the session is dropped as a duplicate. A new
 * message is recorded, converted into a PushMessage flagged as non-third-party, and passed to
 * MessageTransfer for dispatch.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.manager.ManagerFactory;
import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.entity.ResponseEntity;
import com.brirevan.im.core.common.response.entity.SyncResponseEntity;
import com.brirevan.im.core.common.utils.ExceptionUtils;

/**
 * 处理同步单条消息的响应
 */
public class SyncResponseHandler extends PushHandler {
    private static final String TAG = LogTag.tag("SyncResponseHandler");

    public SyncResponseHandler(PushInfoManager pushInfoManager) {
        super(pushInfoManager);
    }

    @Override
    public void handle(PushRequest request, PushResponse pushResponse) {
        // The guard also rejects a null entity or an account id of 0, so the reads below work on a
        // present entity.
        if (!isNotSentBySelf(request, pushResponse)) {
            return;
        }

        long selfId = AccountStore.getAccount(session.getAppContext()).getImAccountId();
        SyncResponseEntity response = (SyncResponseEntity) pushResponse.getResponseEntity();
        SyncKeyManager manager = ManagerFactory.getInstance().getManager(SyncKeyManager.class);

        // The key only moves forward: with local 10 and response 12 it becomes 12, while a late
        // response carrying 8 leaves 10. This happens before the duplicate check, so a repeated
        // message still goes through the key comparison.
        long localSyncKey = manager.getLocalSyncKey(selfId);
        long syncKey = response.getSyncKey();
        if (localSyncKey < syncKey) {
            manager.updateLocalSyncKey(selfId, syncKey);
        }

        String msgId = response.getMsgId();
        // Deduplicating by message id stops a message delivered twice from being dispatched twice;
        // the id is recorded only after this check passes.
        if (session.hasReceivedMsgId(msgId)) {
            Logger.warning(TAG, "this msg has received and deal,msgId:" + msgId);
            return;
        }

        session.addReceivedMsgId(msgId);
        dispatchBroadcast(pushResponse);
    }

    private boolean isNotSentBySelf(PushRequest request, PushResponse response) {
        SyncResponseEntity syncResponseEntity = (SyncResponseEntity) response.getResponseEntity();
        if (syncResponseEntity == null) {
            ExceptionUtils.e(TAG, "entity is null");
            return false;
        }
        // An account id of 0 is treated as missing, so such entities are logged and skipped.
        if (syncResponseEntity.getImAccountId() == 0) {
            Logger.error(TAG, "imAccountId == 0,entity:" + syncResponseEntity);
            return false;
        }

        MsgSourceManager accountManager =
                ManagerFactory.getInstance().getManager(MsgSourceManager.class);
        long selfId = AccountStore.getAccount(session.getAppContext()).getImAccountId();
        long sentId = syncResponseEntity.getImAccountId();
        // Returning false here makes handle drop messages sent from the current account.
        if (accountManager.isSentBySelf(selfId, sentId)) {
            Logger.warning(TAG, "the msg is sent by yourself,imAccountId:"
                    + TextMasker.maskNickname(String.valueOf(syncResponseEntity.getImAccountId())));
            return false;
        }
        return true;
    }

    private void dispatchBroadcast(PushResponse response) {
        Context context = session.getAppContext();
        // Dispatch needs the app context; without it the message is only logged.
        if (context != null) {
            PushMessage msg = toPushMessage(response.getResponseEntity());
            MessageTransfer.dispatchPushData(context, msg);
        } else {
            Logger.warning(TAG, "context is null,send broadcast fail.");
        }
    }

    private PushMessage toPushMessage(ResponseEntity response) {
        SyncResponseEntity syncResponseEntity = (SyncResponseEntity) response;
        PushMessage syncTrigger = new PushMessage();
        // false marks an own-account sync message, whereas ThirdSyncResponseHandler sets true;
        // dialog id, account id and message type are copied only for this kind.
        syncTrigger.setThirdSyncMsg(false);
        syncTrigger.setCreateTime(syncResponseEntity.getCreateTime());
        syncTrigger.setDialogId(syncResponseEntity.getDialogId());
        syncTrigger.setImAccountId(syncResponseEntity.getImAccountId());
        syncTrigger.setMsg(syncResponseEntity.getMsg());
        syncTrigger.setMsgId(syncResponseEntity.getMsgId());
        syncTrigger.setMsgType(syncResponseEntity.getMsgType());
        syncTrigger.setRegistId(syncResponseEntity.getRegistId());
        syncTrigger.setSyncKey(syncResponseEntity.getSyncKey());
        syncTrigger.setContentType(syncResponseEntity.getContentType());

        return syncTrigger;
    }
}

/*
 * Processes a pushed chat message. It rejects a missing entity or a zero account id, drops
 * messages the source manager reports as sent by the current account, raises the stored local sync
 * key, and drops repeated msgIds. It then copies the entity into a PushMessage for MessageTransfer
 * and sends an ack carrying the response's sync key. The ack is asynchronous: session supplies
 * PushInfo through a callback, and that PushInfo's registId goes into the ack request.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.listener.OnGetCallBack;
import com.brirevan.im.core.common.manager.ManagerFactory;
import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.request.entity.PushResponseAckRequestEntity;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.entity.PushResponseEntity;
import com.brirevan.im.core.common.response.entity.ResponseEntity;
import com.brirevan.im.core.common.status.PushInfo;
import com.brirevan.im.core.common.utils.ExceptionUtils;

public class PushResponseHandler extends PushHandler {

    private static final String TAG = LogTag.tag("PushResponseHandler");

    public PushResponseHandler(PushInfoManager api) {
        super(api);
    }

    @Override
    public void handle(PushRequest pushRequest, PushResponse response) {
        if (response == null) {
            ExceptionUtils.e(TAG, "response is null.");
            return;
        }
        PushResponseEntity entity = (PushResponseEntity) response.getResponseEntity();
        if (entity == null) {
            ExceptionUtils.e(TAG, "pushResponseEntity is null.");
            return;
        }
        long imAccountId = entity.getImAccountId();
        if (imAccountId == 0) {
            Logger.error(TAG, "imAccountId == 0,entity:" + entity);
            return;
        }
        MsgSourceManager sourceManager = ManagerFactory.getInstance()
                .getManager(MsgSourceManager.class);
        // imAid is the signed-in account from AccountStore; it is checked against the entity's
        // imAccountId, and the same imAid keys the sync-key lookup below.
        long imAid = AccountStore.getAccount(session.getAppContext()).getImAccountId();
        if (sourceManager.isSentBySelf(imAid, imAccountId)) {
            Logger.warning(TAG, "the msg is sent by yourself,imAccountId:"
                    + TextMasker.maskNickname(String.valueOf(entity.getImAccountId())));
            return;
        }

        SyncKeyManager syncKeyManager = ManagerFactory.getInstance()
                .getManager(SyncKeyManager.class);

        long currentSyncKey = syncKeyManager.getLocalSyncKey(imAid);
        long responseSyncKey = entity.getSyncKey();
        // Only raises the key: local 10 with response 12 stores 12, while response 8 leaves 10.
        // This runs before the msgId check, so a repeated message can still advance the key.
        if (currentSyncKey < responseSyncKey) {
            syncKeyManager.updateLocalSyncKey(imAid, responseSyncKey);
        }

        String msgId = entity.getMsgId();
        // The id is recorded before dispatch, so a second delivery of the same msgId returns here
        // with no broadcast and no ack.
        if (session.hasReceivedMsgId(msgId)) {
            Logger.warning(TAG, "this msg has received and deal,msgId:" + msgId);
            return;
        }
        session.addReceivedMsgId(msgId);

        sendBroadcast(response);
        // The ack is sent even when sendBroadcast found no context and dispatched nothing.
        sendAck(responseSyncKey);
    }

    private void sendBroadcast(PushResponse response) {
        Context context = session.getAppContext();
        if (context != null) {
            PushMessage pushMessage = buildPushMessage(response.getResponseEntity());
            MessageTransfer.dispatchPushData(context, pushMessage);
        } else {
            Logger.warning(TAG, "context is null,send broadcast fail.");
        }
    }

    private PushMessage buildPushMessage(ResponseEntity entity) {
        PushResponseEntity responseEntity = (PushResponseEntity) entity;
        PushMessage pushMessage = new PushMessage();
        pushMessage.setThirdSyncMsg(false);
        pushMessage.setCreateTime(responseEntity.getCreateTime());
        // The local receive time is taken when the message is built, separately from the entity's
        // createTime.
        pushMessage.setLocalReceiveTime(System.currentTimeMillis());
        pushMessage.setDialogId(responseEntity.getDialogId());
        pushMessage.setImAccountId(responseEntity.getImAccountId());
        pushMessage.setMsg(responseEntity.getMsg());
        pushMessage.setMsgId(responseEntity.getMsgId());
        pushMessage.setMsgType(responseEntity.getMsgType());
        pushMessage.setRegistId(responseEntity.getRegistId());
        pushMessage.setSyncKey(responseEntity.getSyncKey());
        pushMessage.setContentType(responseEntity.getContentType());
        return pushMessage;
    }

    private void sendAck(final long syncKey) {
        // Runs once session delivers PushInfo. The ack uses that PushInfo's registId, the account
        // id read from AccountStore at that moment, and the captured syncKey.
        session.requestPushInfoCallback(new OnGetCallBack() {

            @Override
            public void onGet(Object data) {
                sendPushAck((PushInfo) data);
            }

            public void sendPushAck(PushInfo pushInfo) {
                RequestEntityFactory factory = RequestEntityFactory.getInstance(session.getAppContext());
                long registId = pushInfo.getRegistId();
                PushResponseAckRequestEntity requestEntity = factory
                        .createPushResponseAckRequest(AccountStore.getAccount(session.getAppContext()).getImAccountId(), syncKey, registId);
                // needResponse(false) sends the ack without awaiting a reply; data type 4 is the
                // value every request built in these handlers uses.
                PushRequest request = new PushRequest.Builder().needResponse(false).entity(requestEntity).build();
                Request request2 = new Request.RequestBuilder().setData(request).setDataType(
                        4).build();
                session.sendRequest(request2);
            }
        });
    }
}

/*
 * Handles the server's sync-finish push for the current account. It acks the finished sync key and
 * raises the stored local key to it; if the stored server key is still higher, it asks for another
 * sync starting from the finished key. lastFinishSyncKey remembers the previous finish, so a
 * repeated finish for the same key triggers no second follow-up. Example: previous 0, finish 50
 * and server key 60 send a sync from 50; another finish at 50 only logs a warning.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.listener.OnGetCallBack;
import com.brirevan.im.core.common.manager.ManagerFactory;
import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.request.entity.SyncFinishAckRequestEntity;
import com.brirevan.im.core.common.request.entity.SyncRequestEntity;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.entity.SyncFinishResponseEntity;
import com.brirevan.im.core.common.status.PushInfo;
import com.brirevan.im.core.common.utils.ExceptionUtils;

/**
 * sync finish handler
 *
 */
public class SyncFinishHandler extends PushHandler {

    private static final String TAG = LogTag.tag("SyncFinishHandler");

    /**
     * Per instance, it starts at 0 and is overwritten with every handled key, whether or not a
     * follow-up was sent.
     */
    private long lastFinishSyncKey;

    public SyncFinishHandler(PushInfoManager push) {
        super(push);
    }

    /**
     * 验证返回结果
     */
    private boolean isResponseValid(PushRequest pushRequest, PushResponse response) {
        // Failed responses are rejected before the entity is read or cast.
        if (!response.isSuccess()) {
            Logger.warning(TAG, "response is fail:" + response.getResponseEntity());
            return false;
        }

        SyncFinishResponseEntity syncFinishResponseEntity = (SyncFinishResponseEntity) response.getResponseEntity();
        if (syncFinishResponseEntity == null) {
            ExceptionUtils.e(TAG, "entity is null.");
            return false;
        }
        MsgSourceManager sourceManager = ManagerFactory.getInstance()
                .getManager(MsgSourceManager.class);
        // Valid only when the source manager matches the entity's account id against the signed-in
        // account; otherwise handle returns before any ack.
        return sourceManager.isForCurrentAccount(AccountStore.getAccount(session.getAppContext()).getImAccountId(),
                syncFinishResponseEntity.getImAccountId());
    }

    @Override
    public void handle(PushRequest request, PushResponse response) {
        if (!isResponseValid(request, response)) {
            return;
        }

        SyncFinishResponseEntity syncFinishResponseEntity = (SyncFinishResponseEntity) response.getResponseEntity();
        // The ack goes out first and asynchronously, before the local key changes.
        sendSyncFinishAck(session.getAppContext(), syncFinishResponseEntity.getSyncKey(), session);

        SyncKeyManager syncKeyManager = ManagerFactory.getInstance()
                .getManager(SyncKeyManager.class);

        long syncKey = syncFinishResponseEntity.getSyncKey();
        long currentSyncKey =
                syncKeyManager.getLocalSyncKey(syncFinishResponseEntity.getImAccountId());
        // Only raises the local key, which is read and written under the entity's account id.
        if (currentSyncKey < syncKey) {
            syncKeyManager.updateLocalSyncKey(syncFinishResponseEntity.getImAccountId(), syncKey);
        }

        if (lastFinishSyncKey != syncKey) {
            long serverSyncKey = syncKeyManager.getServerSyncKey(syncFinishResponseEntity.getImAccountId());
            // The comparison is strict: a server key of 50 with a finish at 50 needs no further
            // sync.
            if (serverSyncKey > syncKey) {
                sendSyncRequest(syncKey);
            }
        } else {
            Logger.warning(TAG, "lastFinishSyncKey:" + lastFinishSyncKey + ",syncKey:" +
                    syncKey + ",do not send sync request");
        }
        lastFinishSyncKey = syncKey;
    }

    private void sendSyncRequest(final long syncKey) {
        session.requestPushInfoCallback(new OnGetCallBack() {

            @Override
            public void onGet(Object data) {
                sendSyncRequest((PushInfo) data);
            }

            public void sendSyncRequest(PushInfo pushInfo) {
                long registId = pushInfo.getRegistId();
                RequestEntityFactory factory = RequestEntityFactory.getInstance(session.getAppContext());
                SyncRequestEntity syncRequestEntity = factory
                        .createSyncRequest(AccountStore.getAccount(session.getAppContext()).getImAccountId(), syncKey, registId);
                PushRequest pushRequest = new PushRequest.Builder().entity(syncRequestEntity)
                        .mutiResponse(true)
                        .build();
                Request request = new Request.RequestBuilder().setData(pushRequest)
                        .setDataType(4)
                        .build();
                session.sendRequest(request);
            }
        });
    }

    /**
     * Static, so it takes the context and manager explicitly. The factory is built from context,
     * while the account id comes from AccountStore through retrySub's app context; the ack expects
     * no reply.
     */
    private static void sendSyncFinishAck(final Context context, final long syncKey, final PushInfoManager retrySub) {
        retrySub.requestPushInfoCallback(new OnGetCallBack() {

            @Override
            public void onGet(Object data) {
                sendSyncFinishAck((PushInfo) data);
            }

            public void sendSyncFinishAck(PushInfo pushInfo) {
                long registId = pushInfo.getRegistId();
                SyncFinishAckRequestEntity requestEntity = RequestEntityFactory.getInstance(context)
                        .createSyncFinishAckRequest(AccountStore.getAccount(retrySub.getAppContext()).getImAccountId(), syncKey, registId);
                PushRequest pushRequest = new PushRequest.Builder().needResponse(false)
                        .entity(requestEntity)
                        .build();
                Request request = new Request.RequestBuilder().setData(pushRequest)
                        .setDataType(4)
                        .build();
                retrySub.sendRequest(request);
            }
        });
    }

}

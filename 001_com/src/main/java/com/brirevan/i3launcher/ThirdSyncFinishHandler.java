/*
 * Handles the server's notice that a third-party sync batch has finished for an alias. After
 * checking for success, a non-null entity and a matching alias, it acks the finish key and raises
 * the alias's local third-party key. If the stored server key is newer, it sends another sync
 * request starting from the finished key. lastFinishSyncKey remembers the previous finish, so a
 * repeated notice with the same key sends no further request.
 */
package com.brirevan.i3launcher;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.listener.OnGetCallBack;
import com.brirevan.im.core.common.manager.ManagerFactory;
import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.request.entity.third.ThirdSyncFinAckRequestEntity;
import com.brirevan.im.core.common.request.entity.third.ThirdSyncRequestEntity;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.entity.third.ThirdSyncFinResponseEntity;
import com.brirevan.im.core.common.status.PushInfo;
import com.brirevan.im.core.common.utils.ExceptionUtils;

/**
 * 处理三方同步结束响应
 */
public class ThirdSyncFinishHandler extends PushHandler {
    private static final String TAG = LogTag.tag("ThirdSyncFinishHandler");
    /**
     * Starts at 0 and is shared by every alias this instance handles.
     */
    private long lastFinishSyncKey;

    public ThirdSyncFinishHandler(PushInfoManager pushInfoManager) {
        super(pushInfoManager);
    }

    @Override
    public void handle(PushRequest request, PushResponse pushResponse) {
        if (!pushResponse.isSuccess()) {
            Logger.warning(TAG, "response is fail:" + pushResponse.getResponseEntity());
            return;
        }
        ThirdSyncFinResponseEntity response =
                (ThirdSyncFinResponseEntity) pushResponse.getResponseEntity();
        if (response == null) {
            ExceptionUtils.e(TAG, "entity is null.");
            return;
        }

        MsgSourceManager accountManager =
                ManagerFactory.getInstance().getManager(MsgSourceManager.class);
        // Notices for a non-matching alias are dropped before any ack or key change.
        if (!accountManager.isForCurrentWatch(AliasAndTagManager.getAlias(),
                response.getAlias())) {
            return;
        }

        // 发送同步结束ack
        sendFinishAck(response.getSyncKey(), session);

        long syncKey = response.getSyncKey();
        SyncKeyManager syncKeyManager = ManagerFactory.getInstance().getManager(SyncKeyManager.class);

        // The local key only moves forward; for example, local 20 with finish 25 stores 25, while
        // a finish of 18 keeps 20.
        long localSyncKey = syncKeyManager.getThirdLocalSyncKey(response.getAlias());
        if (localSyncKey < syncKey) {
            syncKeyManager.updateThirdLocalSyncKey(response.getAlias(), syncKey);
        }

        // Example: a first finish with key 25 while the stored server key is 30 sends a sync from
        // 25, and a second notice with 25 only logs a warning. With a server key of 25 or lower,
        // no request is sent.
        if (lastFinishSyncKey != syncKey) {
            long serverSyncKey = syncKeyManager.getThirdServerSyncKey(response.getAlias());
            if (serverSyncKey > syncKey) {
                scheduleNextSync(syncKey);
            }
        } else {
            Logger.warning(TAG, "lastFinishSyncKey:" + lastFinishSyncKey + ","
                    + "syncKey:" + syncKey + ",do not send sync request");
        }

        // Updated on every path past the alias check, including the repeated-key path.
        lastFinishSyncKey = syncKey;
    }

    /**
     * The request is built inside the PushInfo callback because it needs the registration id.
     */
    private void scheduleNextSync(final long syncKey) {
        session.requestPushInfoCallback(new OnGetCallBack<PushInfo>() {
            @Override
            public void onGet(PushInfo pushInfo) {
                long registId = pushInfo.getRegistId();

                RequestEntityFactory factory = RequestEntityFactory.getInstance(session.getAppContext());
                ThirdSyncRequestEntity request = factory.createThirdSyncRequest(AliasAndTagManager.getAlias(), syncKey, registId);

                PushRequest pushRequest = new PushRequest.Builder().entity(request).mutiResponse(true).build();
                Request thirdSyncRequest = new Request.RequestBuilder().setData(pushRequest).setDataType(4).build();
                session.sendRequest(thirdSyncRequest);
            }
        });
    }

    /**
     * Static, and handed the session explicitly; the ack is marked needResponse(false).
     */
    private static void sendFinishAck(final long finishSyncKey, final PushInfoManager pushInfoManager) {

        pushInfoManager.requestPushInfoCallback(new OnGetCallBack<PushInfo>() {
            @Override
            public void onGet(PushInfo pushInfo) {
                long registId = pushInfo.getRegistId();

                RequestEntityFactory factory = RequestEntityFactory.getInstance(pushInfoManager.getAppContext());
                ThirdSyncFinAckRequestEntity request =
                        factory.createThirdSyncFinAckRequest(AliasAndTagManager.getAlias(),
                                finishSyncKey, registId);

                PushRequest pushRequest = new PushRequest.Builder().needResponse(false)
                        .entity(request).build();
                Request thirdSyncFinAckRequest = new Request.RequestBuilder().setData(pushRequest)
                        .setDataType(4).build();
                pushInfoManager.sendRequest(thirdSyncFinAckRequest);
            }
        });
    }
}

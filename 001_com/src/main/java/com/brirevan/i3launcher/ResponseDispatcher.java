/*
 * Routes each incoming push response. It looks up the pending request by RID, lets the handler
 * registered for the response command process it, then removes finished requests from
 * RequestManager and reports the result to the request's listener. All handlers are built once in
 * the constructor around a shared PushInfoManager and kept in a HandlerRegistry keyed by command
 * number. Sync-finish responses cancel pending sync requests up to the finished sync key.
 * Responses to messages of type 50 cancel every pending request with the same message id.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.manager.ManagerFactory;
import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.request.entity.MessageRequestEntity;
import com.brirevan.im.core.common.request.entity.RequestEntity;
import com.brirevan.im.core.common.request.entity.SingleMessageRequestEntity;
import com.brirevan.im.core.common.request.entity.SyncRequestEntity;
import com.brirevan.im.core.common.request.entity.third.ThirdSyncRequestEntity;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.entity.PushResponseEntity;
import com.brirevan.im.core.common.response.entity.ResponseEntity;
import com.brirevan.im.core.common.response.entity.SyncFinishResponseEntity;
import com.brirevan.im.core.common.response.entity.SyncInformResponseEntity;
import com.brirevan.im.core.common.response.entity.VoiceSliceResponseEntity;
import com.brirevan.im.core.common.response.entity.third.ThirdSyncFinResponseEntity;
import com.brirevan.im.core.common.response.entity.third.ThirdSyncInformResponseEntity;

import java.util.List;

public class ResponseDispatcher {

    private static final String TAG = LogTag.tag("ResponseDispatcher");

    /**
     * Maps command numbers to handlers. It is filled in the constructor and emptied by
     * clearHandlers.
     */
    private HandlerRegistry dispatcher;

    public ResponseDispatcher(PushInfoManager pushInfoManager, Context context) {
        SyncInformHandler syncInformHandler = new SyncInformHandler(pushInfoManager);
        VoiceSliceHandler voiceSliceHandler = new VoiceSliceHandler(pushInfoManager);
        SyncResponseHandler syncResponseHandler = new SyncResponseHandler(pushInfoManager);
        SyncTriggerResponseHandler syncTriggerResponseHandler = new SyncTriggerResponseHandler(pushInfoManager, context);
        SyncFinishHandler syncFinishHandler = new SyncFinishHandler(pushInfoManager);
        PushResponseHandler pushResponseHandler = new PushResponseHandler(pushInfoManager);

        ThirdSyncInformHandler thirdSyncInformHandler = new ThirdSyncInformHandler(pushInfoManager);
        ThirdSyncResponseHandler thirdSyncResponseHandler = new ThirdSyncResponseHandler(pushInfoManager);
        ThirdSyncFinishHandler thirdSyncFinishHandler = new ThirdSyncFinishHandler(pushInfoManager);
        ModeSyncResponseHandler modeSyncResponseHandler = new ModeSyncResponseHandler(pushInfoManager);

        // Each command number gets exactly one handler. For example, a response with command 13
        // goes to SyncResponseHandler, 115 to ThirdSyncFinishHandler and 45 to
        // ModeSyncResponseHandler.
        dispatcher = new HandlerRegistry();
        dispatcher.register(11, syncInformHandler);
        dispatcher.register(24, voiceSliceHandler);
        dispatcher.register(13, syncResponseHandler);
        dispatcher.register(26, syncTriggerResponseHandler);
        dispatcher.register(14, syncFinishHandler);
        dispatcher.register(35, pushResponseHandler);

        dispatcher.register(112, thirdSyncInformHandler);
        dispatcher.register(114, thirdSyncResponseHandler);
        dispatcher.register(115, thirdSyncFinishHandler);

        dispatcher.register(45, modeSyncResponseHandler);
    }

    public HandlerRegistry getDispatcher() {
        return dispatcher;
    }

    /**
     * Empties the registry, so no registered handler remains for any command afterwards.
     */
    public void clearHandlers() {
        dispatcher.clear();
    }

    public void dispatch(PushResponse response) {
        Logger.debug(TAG, "push command: " + response.getCommand());
        if (response.isSuccess()) {
            Logger.info(TAG, "dispatch response,entity:" + response.getResponseEntity());
        } else {
            Logger.warning(TAG, "dispatch response,entity:" + response.getResponseEntity());
        }
        //查询request
        RequestManager requestManager = ManagerFactory.getInstance().getManager(
                RequestManager.class);
        // Null when no pending request has this RID; the registry receives the null request as
        // well.
        PushRequest request = requestManager.findRequestByRid(response.getRID());
        //调用相应的handler处理响应数据
        dispatcher.handle(request, response);
        //通知应用层请求结果
        int command = response.getCommand();
        if (request != null) {
            //request处理
            handleRequestResponse(response, request, requestManager);
            //同步响应(13、114)只通知失败结果
            if (command != 13 && command != 114) {
                notifyResult(request, response);
            } else {
                reportFailure(request, response);
            }
        } else {
            // A sync-finish response can arrive with no matching request, so pending sync requests
            // up to its key are still cancelled here.
            if (command == 14) {
                dealSyncFinishResponse(response, requestManager);
            } else if (command == 115) {
                dealThirdSyncFinResponse(response, requestManager);
            }
            // Runs for every response that has no request, including the sync-finish ones cleaned
            // up just above.
            logUnhandledResponse(response);
        }
    }

    private void logUnhandledResponse(PushResponse response) {
        ResponseEntity responseEntity = response.getResponseEntity();
        // These four entity types are expected without a request, so only responses of other types
        // are warned about.
        if (!(responseEntity instanceof SyncInformResponseEntity)
                && !(responseEntity instanceof PushResponseEntity)
                && !(responseEntity instanceof VoiceSliceResponseEntity)
                && !(responseEntity instanceof ThirdSyncInformResponseEntity)) {
            Logger.warning(TAG, "request is null:" + response.getResponseEntity());
        }
    }

    private void handleRequestResponse(PushResponse response, PushRequest request,
                                       RequestManager requestManager) {
        // The response command picks the cleanup: 14 and 115 cancel matching sync requests, 10
        // clears message requests, 1000 goes to dispatchPendingRequest, and any other command
        // simply removes this request.
        int command = response.getCommand();
        // 离线数据完成响应
        if (command == 14) {
            dealSyncFinishResponse(response, requestManager);
        } else if (command == 115) {
            dealThirdSyncFinResponse(response, requestManager);
        } else if (command == 10) {
            dealMessageResponse(request, response, requestManager);
        } else if (command == 1000) {
            dispatchPendingRequest(request);
        } else {
            requestManager.removeRequest(request);
        }
    }

    /**
     * 上报失败结果
     * @param request
     * @param response
     */
    private void reportFailure(PushRequest request, PushResponse response) {
        // A successful sync response returns here without a listener call; only failures are
        // passed on.
        if (response.isSuccess()) {
            return;
        }
        notifyFailure(request, response);
    }

    /**
     * 通知返回结果
     * @param request
     * @param response
     */
    private void notifyResult(PushRequest request, PushResponse response) {
        if (response.isSuccess()) {
            notifySuccess(request, response);
        } else {
            notifyFailure(request, response);
        }
    }

    /**
     * notifySuccess and notifyFailure make the same listener call, so the listener receives the
     * response either way and must check it for success itself.
     */
    private void notifySuccess(PushRequest request, PushResponse response) {
        request.innerReceiveListener().onReceive(request, response);
    }

    private void notifyFailure(PushRequest request, PushResponse response) {
        request.innerReceiveListener().onReceive(request, response);
    }

    /**
     * 处理SYNC_FINISH（14）命令
     * @param response
     */
    private void dealSyncFinishResponse(PushResponse response, RequestManager requestManager) {
        Logger.debug(TAG, "dealSyncFinishResponse");
        // The cast assumes that command 14 always carries a SyncFinishResponseEntity.
        SyncFinishResponseEntity entity = (SyncFinishResponseEntity) response.getResponseEntity();
        List<PushRequest> requests = requestManager.findRequestsByCommand(12);
        for (PushRequest pushRequest : requests) {
            SyncRequestEntity requestEntity = (SyncRequestEntity) pushRequest.entity();
            // For example, with a finish key of 100 for account A, pending syncs for A with keys
            // 80 and 100 are cancelled, while a sync with key 120, or any sync for another
            // account, stays pending.
            if (requestEntity.getImAccountId() == entity.getImAccountId() && requestEntity.getSyncKey() <= entity.getSyncKey()) {
                requestManager.cancelRequest(pushRequest);
            }
        }
    }

    /**
     * 处理THIRD_SYNC_FINISH（115）命令
     * @param response
     */
    private void dealThirdSyncFinResponse(PushResponse response, RequestManager requestManager) {
        Logger.debug(TAG, "dealThirdSyncFinResponse");
        ThirdSyncFinResponseEntity entity = (ThirdSyncFinResponseEntity) response
                .getResponseEntity();
        List<PushRequest> requests = requestManager.findRequestsByCommand(113);
        for (PushRequest pushRequest : requests) {
            ThirdSyncRequestEntity requestEntity = (ThirdSyncRequestEntity) pushRequest.entity();
            // Matching needs an equal alias string as well as a pending key at or below the
            // finished key; the comparison is otherwise the same as for account syncs.
            if (requestEntity.getAlias().equals(entity.getAlias())
                    && requestEntity.getSyncKey() <= entity.getSyncKey()) {
                requestManager.cancelRequest(pushRequest);
            }
        }
    }

    /**
     * 1.处理MESSAGE（9）命令
     * 2.处理SINGLE_MESSAGE（40）命令
     * @param response
     */
    private void dealMessageResponse(PushRequest request, PushResponse response, RequestManager requestManager) {
        Logger.debug(TAG, "dealMessageResponse");
        RequestEntity entity = request.entity();
        // The cast follows from the request's own command: 9 marks a group message entity and 40 a
        // single-chat entity.
        if (entity.getCommand() == 9) {
            MessageRequestEntity mentity = (MessageRequestEntity) entity;
            removeMessageRequest(request, mentity.getMsgType(), mentity.getMsgId(),
                    mentity.getCommand(), requestManager);
        } else if (entity.getCommand() == 40) {
            SingleMessageRequestEntity sentity = (SingleMessageRequestEntity) entity;
            removeMessageRequest(request, sentity.getMsgType(), sentity.getMsgId(),
                    sentity.getCommand(), requestManager);
        } else {
            // For any other command the request is only logged and stays registered.
            Logger.warning(TAG,
                    "dealMessageResponse:unknown error happened,command:" + entity.getCommand());
        }
    }

    /**
     * 移除已响应的请求，消息请求按消息类型处理
     * @param request
     */
    private void dispatchPendingRequest(PushRequest request) {
        Logger.debug(TAG, "pushRequest");

        // Fetches RequestManager from ManagerFactory again instead of taking the one dispatch
        // already holds.
        RequestManager requestManager = ManagerFactory.getInstance().getManager(
                RequestManager.class);

        RequestEntity entity = request.entity();
        // A request with no entity cannot be checked for message fields, so it is cancelled right
        // away.
        if (entity == null) {
            requestManager.cancelRequest(request);
            return;
        }
        if (entity.getCommand() == 9) {
            MessageRequestEntity mentity = (MessageRequestEntity) entity;
            removeMessageRequest(request, mentity.getMsgType(), mentity.getMsgId(),
                    mentity.getCommand(), requestManager);

        } else if (entity.getCommand() == 40) {
            SingleMessageRequestEntity sentity = (SingleMessageRequestEntity) entity;
            removeMessageRequest(request, sentity.getMsgType(), sentity.getMsgId(),
                    sentity.getCommand(), requestManager);
        } else {
            requestManager.cancelRequest(request);
        }
    }

    /**
     * 删除请求
     * @param request
     * @param msgType
     * @param msgId
     * @param commmand
     * @param requestManager
     */
    private void removeMessageRequest(PushRequest request, int msgType, String msgId,
                                      int commmand, RequestManager requestManager) {
        Logger.debug(TAG, "removeMessageRequest");
        // For any type other than 50, only the request that got this response is cancelled.
        if (msgType != 50) {
            requestManager.cancelRequest(request);
        } else {
            // For type 50, every pending request of the same command with type 50 and an equal
            // msgId is cancelled, including this one if it is still listed. For example, two
            // pending sends of msgId x are both cancelled by one response.
            List<PushRequest> requests = requestManager.findRequestsByCommand(commmand);
            for (PushRequest pushRequest : requests) {
                RequestEntity pr = pushRequest.entity();
                // These defaults can never match, because prMsgType stays -1 for entities that are
                // neither command 9 nor command 40.
                String prMsgId = "";
                int prMsgType = -1;
                if (pr.getCommand() == 40) {
                    SingleMessageRequestEntity sr = (SingleMessageRequestEntity) pr;
                    prMsgType = sr.getMsgType();
                    prMsgId = sr.getMsgId();
                } else if (pr.getCommand() == 9) {
                    MessageRequestEntity mr = (MessageRequestEntity) pr;
                    prMsgType = mr.getMsgType();
                    prMsgId = mr.getMsgId();
                }
                if (prMsgType == 50 && msgId.equals(prMsgId)) {
                    requestManager.cancelRequest(pushRequest);
                }
            }
        }
    }

}

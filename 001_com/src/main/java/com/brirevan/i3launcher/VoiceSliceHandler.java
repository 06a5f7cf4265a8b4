/*
 * Collects pushed voice-message slices into groups held by VoiceSliceManager. Slices whose sender
 * matches the current account are dropped. Each other slice has its byte payload parsed as a TLV
 * VoiceSliceEntity and is added to the group with that entity's group id. For a group's first
 * slice, the group is created with the sender's account and registration ids and then registered.
 */
package com.brirevan.i3launcher;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.manager.ManagerFactory;
import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.request.TLVObjectUtil;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.entity.VoiceSliceResponseEntity;
import com.brirevan.im.core.common.voice.entity.VoiceSliceEntity;

public class VoiceSliceHandler extends PushHandler{
    private static final String TAG = LogTag.tag("VoiceSliceHandler");

    /**
     * Both managers are looked up once in the constructor and reused for every slice.
     */
    private VoiceSliceManager voiceSliceManager;
    private MsgSourceManager accountManager;

    public VoiceSliceHandler(PushInfoManager pushInfoManager) {
        super(pushInfoManager);
        voiceSliceManager = ManagerFactory.getInstance().getManager(VoiceSliceManager.class);
        accountManager =
                ManagerFactory.getInstance().getManager(MsgSourceManager.class);
    }

    @Override
    public void handle(PushRequest request, PushResponse pushResponse) {
        VoiceSliceResponseEntity responseEntity =
                (VoiceSliceResponseEntity) pushResponse.getResponseEntity();

        long selfId = AccountStore.getAccount(session.getAppContext()).getImAccountId();
        long sentId = responseEntity.getImAccountId();
        if (accountManager.isSentBySelf(selfId, sentId)) {
            Logger.warning(TAG, "the msg is sent by yourself,imAccountId:"
                    + TextMasker.maskNickname(String.valueOf(responseEntity.getImAccountId())));
            return;
        }
        handleSlice(pushResponse);
    }

    private void handleSlice(PushResponse pushResponse) {
        VoiceSliceResponseEntity responseEntity =
                (VoiceSliceResponseEntity) pushResponse.getResponseEntity();

        byte[] voiceSliceEntityBytes = responseEntity.getMsg();
        // A missing payload is logged and the slice is dropped.
        if (voiceSliceEntityBytes == null) {
            Logger.warning("voiceSliceEntityBytes is null,may cause voice msg lost");
            return;
        }

        try {
            VoiceSliceEntity voiceSliceEntity = (VoiceSliceEntity) TLVObjectUtil.parseEntity(voiceSliceEntityBytes,
                    VoiceSliceEntity.class);
            VoiceSliceGroup voiceSliceGroup =
                    voiceSliceManager.getGroup(voiceSliceEntity.getGroupId());
            // The first slice of a group creates and stores it; later slices with the same group
            // id are added to the stored group.
            if (voiceSliceGroup == null) {
                voiceSliceGroup = new VoiceSliceGroup(responseEntity.getImAccountId(),
                        responseEntity.getRegistId());
                voiceSliceGroup.addEntity(voiceSliceEntity);
                voiceSliceManager.putGroup(voiceSliceEntity.getGroupId(), voiceSliceGroup);
            } else {
                voiceSliceGroup.addEntity(voiceSliceEntity);
            }
        } catch (Throwable throwable) {
            Logger.warning(TAG, "responseEntity: " + responseEntity, throwable);
        }
    }
}

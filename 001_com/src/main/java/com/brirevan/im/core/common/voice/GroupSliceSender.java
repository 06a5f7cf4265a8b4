/*
 * Sends voice slices to a group dialog as a SliceSender subclass. For each slice,
 * createRequestEntity turns the VoiceSliceEntity into TLV bytes. It reads the current RegistId
 * from the push info and the IM account id, then asks RequestEntityFactory for a message request
 * of data type 50 addressed to dialogId. It passes the inherited groupId, the slice index and the
 * slice total.
 */
package com.brirevan.im.core.common.voice;

import com.brirevan.i3launcher.AidlTaskClient;
import com.brirevan.i3launcher.AccountStore;
import com.brirevan.i3launcher.PushInfoManager;
import com.brirevan.i3launcher.RequestEntityFactory;
import com.brirevan.im.core.common.listener.OnFinishListener;
import com.brirevan.im.core.common.request.TLVObjectUtil;
import com.brirevan.im.core.common.request.entity.RequestEntity;
import com.brirevan.im.core.common.voice.entity.VoiceSliceEntity;

/**
 * 群语音发送
 *
 */

public class GroupSliceSender extends SliceSender {

    /**
     * Target dialog for every slice request; set only in the constructor.
     */
    private long dialogId;

    /**
     * 构造函数
     *
     * @param pushInfoManager 推送信息管理器
     * @param client          AidlTaskClient
     * @param dialogId        会话ID
     */
    protected GroupSliceSender(PushInfoManager pushInfoManager,
            AidlTaskClient client, long dialogId, OnFinishListener onFinishListener) {
        // The superclass keeps the push info manager, client and finish listener shared by all
        // slice senders.
        super(pushInfoManager, client, onFinishListener);
        this.dialogId = dialogId;
    }

    /**
     * 构造请求体
     */
    @Override
    protected RequestEntity createRequestEntity(int count, VoiceSliceEntity voiceSliceEntity,
            int sliceCount) {
        // TLV-encoded slice becomes the request body content.
        byte[] content = TLVObjectUtil.parseByteArray(voiceSliceEntity);
        // RegistId is read while each slice is built, so a re-registration between slices is
        // picked up.
        long registId = imInternal.getPushInfo().getRegistId();
        long accountId = AccountStore.getAccount(imInternal.getAppContext()).getImAccountId();
        // count and sliceCount are passed through unchanged, so the server receives each slice's
        // position and the total.
        RequestEntityFactory requestEntityFactory =
                RequestEntityFactory.getInstance(imInternal.getAppContext());
        // 50: 语音数据类型
        return requestEntityFactory.createMessageRequest(dialogId, accountId, 50,
                groupId, content, registId, count, sliceCount);
    }

    public long getDialogId() {
        return dialogId;
    }
}

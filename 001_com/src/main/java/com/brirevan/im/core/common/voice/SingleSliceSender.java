/*
 * Sends voice slices to a single receiver as a SliceSender subclass. For each slice,
 * createRequestEntity turns the VoiceSliceEntity into TLV bytes. It takes the current account's IM
 * id as sender and the current RegistId from push info, then asks RequestEntityFactory for a
 * single-chat request of data type 50 to receiverId. It passes the inherited groupId, the slice
 * index and the slice total.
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
 * 语音发送
 *
 */

public class SingleSliceSender extends SliceSender {

    /**
     * Receiving user for every slice request; set only in the constructor.
     */
    private long receiverId;

    /**
     * 构造函数
     *
     * @param pushInfoManager 推送信息管理器
     * @param client          AidlTaskClient
     * @param receiverId      接收者ID
     */
    protected SingleSliceSender(PushInfoManager pushInfoManager,
            AidlTaskClient client, long receiverId, OnFinishListener onFinishListener) {
        // The superclass keeps the push info manager, client and finish listener shared by all
        // slice senders.
        super(pushInfoManager, client, onFinishListener);
        this.receiverId = receiverId;
    }

    /**
     * 构造请求体
     */
    @Override
    protected RequestEntity createRequestEntity(int count, VoiceSliceEntity voiceSliceEntity,
            int sliceCount) {
        // TLV-encoded slice becomes the request body content.
        byte[] content = TLVObjectUtil.parseByteArray(voiceSliceEntity);
        // The sender id is looked up for each slice from the stored account, so it reflects the
        // account current at send time.
        long uid = AccountStore.getAccount(imInternal.getAppContext()).getImAccountId();
        long registId = imInternal.getPushInfo().getRegistId();
        // count and sliceCount are passed through unchanged, giving the server this slice's
        // position and the slice total.
        RequestEntityFactory requestEntityFactory =
                RequestEntityFactory.getInstance(imInternal.getAppContext());

        // 50: 语音数据类型
        return requestEntityFactory.createSingleMessageRequest(uid, receiverId, 50,
                groupId, content, registId, count, sliceCount);
    }

    public long getReceiverId() {
        return receiverId;
    }
}

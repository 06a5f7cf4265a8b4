package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.listener.OnGetCallBack;
import com.brirevan.im.core.common.listener.OnReceiveListener;
import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.request.entity.third.AliasAndTagRequestEntity;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.status.PushInfo;

/**
 * 别名和标签管理：把别名和标签绑定到当前注册ID，注册ID变化后重新绑定
 */
public class AliasAndTagManager {

    private static final String TAG = LogTag.tag("AliasAndTagManager");

    /** 当前绑定的别名，第三方同步按它匹配消息 */
    private static volatile String alias;

    private static volatile String tag;

    private final Context context;

    private final PushInfoManager pushManager;

    private final RequestEntityFactory requestFactory;

    public AliasAndTagManager(Context context, PushInfoManager pushManager, RequestEntityFactory requestFactory) {
        this.context = context.getApplicationContext();
        this.pushManager = pushManager;
        this.requestFactory = requestFactory;
        pushManager.addRegisterInfoListener(new ReadyCallback() {
            @Override
            public void onReady() {
                // A new registration id drops the old binding, so the current alias is bound again.
                if (alias != null) {
                    setAliasAndTag(alias, tag);
                }
            }
        });
    }

    public static String getAlias() {
        return alias;
    }

    public void setAliasAndTag(final String alias, final String tag) {
        Logger.info(TAG, "setAliasAndTag alias:" + TextMasker.maskIdCard(alias) + ", tag:" + tag);
        AliasAndTagManager.alias = alias;
        AliasAndTagManager.tag = tag;
        pushManager.requestPushInfoCallback(new OnGetCallBack<PushInfo>() {
            @Override
            public void onGet(PushInfo pushInfo) {
                AliasAndTagRequestEntity entity = requestFactory.createAliasAndTagRequest(alias, tag,
                        pushInfo.getRegistId());
                PushRequest pushRequest = new PushRequest.Builder().entity(entity)
                        .onReceiveListener(new OnReceiveListener() {
                            @Override
                            public void onReceive(PushRequest request, PushResponse response) {
                                Logger.info(TAG, "alias and tag result, code:" + response.getCode());
                            }
                        }).build();
                pushManager.sendRequest(new Request.RequestBuilder().setData(pushRequest)
                        .setDataType(4).setRetryTimes(-1).build());
            }
        });
    }
}

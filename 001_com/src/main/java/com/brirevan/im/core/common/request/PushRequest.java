package com.brirevan.im.core.common.request;

import com.brirevan.im.core.common.listener.OnReceiveFinishListener;
import com.brirevan.im.core.common.listener.OnReceiveListener;
import com.brirevan.im.core.common.request.entity.RequestEntity;
import com.brirevan.im.core.common.response.PushResponse;

/**
 * 一次发往 IM 服务器的请求：请求帧与响应/结束回调
 */
public class PushRequest {

    private final RequestEntity entity;
    private final boolean mutiResponse;
    private final boolean needResponse;
    private final Object extra;
    private final OnReceiveListener onReceiveListener;
    private final OnReceiveFinishListener onReceiveFinishListener;

    private PushRequest(Builder builder) {
        this.entity = builder.entity;
        this.mutiResponse = builder.mutiResponse;
        this.needResponse = builder.needResponse;
        this.extra = builder.extra;
        this.onReceiveListener = builder.onReceiveListener;
        this.onReceiveFinishListener = builder.onReceiveFinishListener;
    }

    public RequestEntity entity() {
        return entity;
    }

    /**
     * 是否会收到多个响应（如离线同步），这类请求在收到单个响应后不移除
     */
    public boolean mutiResponse() {
        return mutiResponse;
    }

    public boolean needResponse() {
        return needResponse;
    }

    public Object extra() {
        return extra;
    }

    /**
     * 从不为 null：未设置监听时返回空实现
     */
    public OnReceiveListener innerReceiveListener() {
        return new OnReceiveListener() {
            @Override
            public void onReceive(PushRequest request, PushResponse response) {
                if (onReceiveListener != null) {
                    onReceiveListener.onReceive(request, response);
                }
            }
        };
    }

    /**
     * 从不为 null：未设置监听时返回空实现
     */
    public OnReceiveFinishListener innerFinisheListener() {
        return new OnReceiveFinishListener() {
            @Override
            public void onFinish() {
                if (onReceiveFinishListener != null) {
                    onReceiveFinishListener.onFinish();
                }
            }
        };
    }

    @Override
    public String toString() {
        return "PushRequest{entity=" + entity + ", mutiResponse=" + mutiResponse + ", needResponse="
                + needResponse + "}";
    }

    public static class Builder {
        private RequestEntity entity;
        private boolean mutiResponse;
        private boolean needResponse = true;
        private Object extra;
        private OnReceiveListener onReceiveListener;
        private OnReceiveFinishListener onReceiveFinishListener;

        public Builder entity(RequestEntity entity) {
            this.entity = entity;
            return this;
        }

        public Builder mutiResponse(boolean mutiResponse) {
            this.mutiResponse = mutiResponse;
            return this;
        }

        public Builder needResponse(boolean needResponse) {
            this.needResponse = needResponse;
            return this;
        }

        public Builder extra(Object extra) {
            this.extra = extra;
            return this;
        }

        public Builder onReceiveListener(OnReceiveListener onReceiveListener) {
            this.onReceiveListener = onReceiveListener;
            return this;
        }

        public Builder onReceiveFinishListener(OnReceiveFinishListener onReceiveFinishListener) {
            this.onReceiveFinishListener = onReceiveFinishListener;
            return this;
        }

        public PushRequest build() {
            return new PushRequest(this);
        }
    }
}

/*
 * Callbacks for start, for a ResponseBinding result, and for an error that carries no details.
 */
package com.brirevan.i3launcher;

import com.brirevan.business.iot.bean.resp.ResponseBinding;

/**
 * 响应事件监听器
 */
public interface ResponseListener extends BaseView {

    void onStart();

    void onResponse(ResponseBinding response);

    void onError();
}

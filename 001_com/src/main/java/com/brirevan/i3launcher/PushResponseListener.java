/*
 * Single-method callback through which a PushResponse is handed to a listener.
 */
package com.brirevan.i3launcher;

import com.brirevan.im.core.common.response.PushResponse;

public interface PushResponseListener {

    /**
     * 推送响应回调
     */
    void onResponse(PushResponse response);

}

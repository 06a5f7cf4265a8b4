/*
 * Declares one Retrofit POST that sends a raw Map as the body and emits a NetBaseResult holding a
 * CallInterceptionBean with the callee's status.
 */
package com.brirevan.i3launcher.other.newContact.http;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IVideoChatIntercept {

    /**
     * 询问服务器被叫方当前的状态
     */
    @POST("/videocall-service/videocall/verifyCalleeStatus")
    Observable<NetBaseResult<CallInterceptionBean>> getCalleeCurrentStatus(@Body Map map);
}

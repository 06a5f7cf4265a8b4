package com.brirevan.i3launcher.other.newContact.http;

import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.i3launcher.Observable2;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The body is a raw Map, so its keys and value types are not checked at compile time.
 */
public interface IVideoChatIntercept {

    /**
     * 询问服务器被叫方当前的状态
     */
    @POST("/videocall-service/videocall/verifyCalleeStatus")
    Observable2<NetBaseResult<CallInterceptionBean>> getCalleeCurrentStatus(@Body Map map);
}

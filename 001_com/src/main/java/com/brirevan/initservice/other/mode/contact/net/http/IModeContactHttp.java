package com.brirevan.initservice.other.mode.contact.net.http;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;
import com.brirevan.initservice.other.mode.contact.net.bean.ModeContactRequest;
import com.brirevan.initservice.other.mode.contact.net.bean.ModeContactResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * @destription: 模式联系人-接口
 */
public interface IModeContactHttp {

    /**
     * 获取模式联系人
     */
    @POST("/watch-func/disableModeSetting/getSetting")
    Observable<NetBaseResult<ModeContactResponse>> getSetting(@Body ModeContactRequest request);
}

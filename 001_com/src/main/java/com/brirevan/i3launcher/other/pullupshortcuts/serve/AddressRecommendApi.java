package com.brirevan.i3launcher.other.pullupshortcuts.serve;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;
import com.brirevan.i3launcher.other.pullupshortcuts.bean.AddressRecommendInfo;
import com.brirevan.i3launcher.other.pullupshortcuts.bean.NetAddressRequest;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 推荐地址入口接口
 */
public interface AddressRecommendApi {
    /**
     * 获取推荐地址数据
     */
    @POST("recommend-service/userRecommendLocation/getList")
    Observable<NetBaseResult<AddressRecommendInfo>> getRecommendedList(@Body NetAddressRequest json);
}

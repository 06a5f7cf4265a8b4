package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.other.pullupshortcuts.bean.AddressRecommendInfo;
import com.brirevan.i3launcher.other.pullupshortcuts.bean.NetAddressRequest;
import com.brirevan.i3launcher.other.pullupshortcuts.serve.AddressRecommendApi;
import rx.Observable;

public class AddressRecommendService extends BaseHttpService {
    private String baseUrl;

    public AddressRecommendService(Context context) {
        super(context);
        baseUrl = ServerUrls.getBaseUrl(context);
    }

    /**
     * 获取推荐收藏列表
     */
    public Observable<AddressRecommendInfo> getRecommendedAddresses(NetAddressRequest request) {
        return httpClient.createService(baseUrl, AddressRecommendApi.class)
                .getRecommendedList(request)
                .map(new ResponseMapper());
    }

}

package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.other.pullupshortcuts.bean.BirthdayInfo;
import com.brirevan.i3launcher.other.pullupshortcuts.bean.WatchIdDto;
import com.brirevan.i3launcher.other.pullupshortcuts.serve.BirthdayApi;
import rx.Observable;

public class BirthdayService extends BaseHttpService {

    public BirthdayService(Context context) {
        super(context);
    }

    /**
     * 获取生日信息
     *
     * @param watchIdDto 请求实体
     */
    public Observable<BirthdayInfo> getBirthdayInfo(WatchIdDto watchIdDto){
        return httpClient.createService(ServerUrls.getBaseUrl(context), BirthdayApi.class)
                .getBirthdayEntranceCutInfo(watchIdDto)
                .map(new ResponseMapper());
    }
}

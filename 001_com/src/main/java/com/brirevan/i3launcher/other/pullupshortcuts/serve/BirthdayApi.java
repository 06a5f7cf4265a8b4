package com.brirevan.i3launcher.other.pullupshortcuts.serve;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;
import com.brirevan.i3launcher.other.pullupshortcuts.bean.BirthdayInfo;
import com.brirevan.i3launcher.other.pullupshortcuts.bean.WatchIdDto;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 宝贝生日入口接口
 */
public interface BirthdayApi {

    /**
     * 获取宝贝生日信息
     */
    @POST("/operation-service/birthdayActivity/birthdayRemind")
    Observable<NetBaseResult<BirthdayInfo>> getBirthdayEntranceCutInfo(@Body WatchIdDto json);
}

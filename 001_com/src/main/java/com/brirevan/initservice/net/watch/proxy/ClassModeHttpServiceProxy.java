/*
 * Fetches class-mode data from the init server: the statutory holiday list and a watch's
 * class-mode schedule. Both methods build IClassModeHttp against the InitUrl base address on each
 * call and unwrap the reply with a ResponseMapper.
 */
package com.brirevan.initservice.net.watch.proxy;

import android.content.Context;

import com.brirevan.i3launcher.ResponseMapper;
import com.brirevan.i3launcher.BaseHttpService;
import rx.Observable;
import com.brirevan.initservice.net.watch.InitUrl;
import com.brirevan.initservice.other.mode.service.classmode.IClassModeHttp;
import com.brirevan.initservice.other.mode.service.classmode.bean.DbClassMode;

import java.util.List;

/**
 * description：上课模式请求接口
 */

public class ClassModeHttpServiceProxy extends BaseHttpService{

    public ClassModeHttpServiceProxy(Context context) {
        super(context);
    }

    /**
     * 获取法定节假日
     */
    public Observable<Object> getLegalHoliday(){
        return httpClient.createService(InitUrl.getInitUrl(context), IClassModeHttp.class)
                .getLegalHoliday()
                .map(new ResponseMapper<Object>());
    }

    /**
     * 请求上课模式
     */
    public Observable<List<DbClassMode>> getClassMode(String watchId){
        return httpClient.createService(InitUrl.getInitUrl(context), IClassModeHttp.class)
                .getClassMode(watchId)
                .map(new ResponseMapper<List<DbClassMode>>());
    }
}

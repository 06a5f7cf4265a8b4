/*
 * Requests the automatic power on/off (sleep) modes the device server supports. The SleepRequest
 * is sent unchanged through ISleepHttp, and the reply is mapped to a list of DBSleepMode. It
 * shares ISleepHttp and the device server URL with the power-off proxy.
 */
package com.brirevan.initservice.net.watch.proxy;

import android.content.Context;

import com.brirevan.i3launcher.ServerUrls;
import com.brirevan.i3launcher.ResponseMapper;
import com.brirevan.i3launcher.BaseHttpService;
import rx.Observable;
import com.brirevan.initservice.other.mode.service.sleep.ISleepHttp;
import com.brirevan.initservice.other.mode.service.sleep.bean.DBSleepMode;
import com.brirevan.initservice.other.mode.service.sleep.bean.SleepRequest;

import java.util.List;

public class SleepModeHttpServiceProxy extends BaseHttpService{

    public SleepModeHttpServiceProxy(Context context) {
        super(context);
    }

    /**
     * 请求支持的自动开关机模式
     */
    public Observable<List<DBSleepMode>> getSleepMode(SleepRequest sleepRequest){
        return httpClient.createService(ServerUrls.getDeviceServerUrl(context), ISleepHttp.class)
                .getSleepMode(sleepRequest)
                .map(new ResponseMapper<List<DBSleepMode>>());
    }
}

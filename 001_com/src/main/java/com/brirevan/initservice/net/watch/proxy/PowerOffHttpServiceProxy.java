/*
 * Requests the scheduled power on/off modes the device server supports. The call reuses the
 * sleep-mode HTTP interface ISleepHttp, sends the PowerOffRequest as given, and maps the reply to
 * a list of DBPowerOff entries.
 */
package com.brirevan.initservice.net.watch.proxy;

import android.content.Context;

import com.brirevan.i3launcher.ServerUrls;
import com.brirevan.i3launcher.ResponseMapper;
import com.brirevan.i3launcher.BaseHttpService;
import rx.Observable;
import com.brirevan.initservice.other.mode.service.powersave.bean.DBPowerOff;
import com.brirevan.initservice.other.mode.service.sleep.ISleepHttp;
import com.brirevan.initservice.serve.impl.poweroff.PowerOffRequest;

import java.util.List;

public class PowerOffHttpServiceProxy extends BaseHttpService{

    public PowerOffHttpServiceProxy(Context context) {
        super(context);
    }

    /**
     * 请求支持的定时开关机模式设置
     */
    public Observable<List<DBPowerOff>> getPowerOff(PowerOffRequest powerOffRequest){
        return httpClient.createService(ServerUrls.getDeviceServerUrl(context), ISleepHttp.class)
                .getPowerOff(powerOffRequest)
                .map(new ResponseMapper<List<DBPowerOff>>());
    }
}

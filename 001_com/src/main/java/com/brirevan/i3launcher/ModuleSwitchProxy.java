package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.function.api.moduleswitch.bean.DbModuleSwitch;
import com.brirevan.modulemanager.net.IModuleSwitchHttp;
import com.brirevan.modulemanager.net.bean.NewModuleSwitchParams;

import java.util.List;

import rx.Observable;

/**
 * 全网开关的服务器请求
 */
public class ModuleSwitchProxy extends BaseHttpService {

    public ModuleSwitchProxy(Context context) {
        super(context);
    }

    /**
     * 精简接口：直接返回各模块的 DbModuleSwitch
     */
    public Observable<List<DbModuleSwitch>> fetchModuleSwitchSimplify(NewModuleSwitchParams params) {
        return httpClient.createService(ServerUrls.getServerUrl(context), IModuleSwitchHttp.class)
                .getModuleSwitchSimplify(params)
                .map(new ResponseMapper<List<DbModuleSwitch>>());
    }
}

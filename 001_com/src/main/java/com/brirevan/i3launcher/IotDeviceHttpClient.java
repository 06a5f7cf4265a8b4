/*
 * Wraps the remote device API. The constructor creates an IotDeviceService against the URL from
 * ServerUrls; each method fills a request bean, calls the matching service method and maps the
 * result through a ResponseMapper of the expected response type. All four methods return RxJava
 * Observables, so nothing here subscribes; the caller does.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.business.iot.bean.DbBindDevice;
import com.brirevan.business.iot.bean.DbIotConfig;
import com.brirevan.business.iot.bean.StartH5Bean;
import com.brirevan.business.iot.bean.req.RequestBasic;
import com.brirevan.business.iot.bean.req.RequestBind;
import com.brirevan.business.iot.bean.req.RequestVersion;
import com.brirevan.business.iot.bean.resp.ResponseBinding;
import com.brirevan.business.iot.bean.resp.ResponseConfig;
import com.brirevan.business.iot.net.IotDeviceService;

import java.util.List;
import rx.Observable;

/**
 * iot设备接口
 */
public class IotDeviceHttpClient extends BaseHttpService {

    private static final String TAG = "IotDeviceHttp";

    private IotDeviceService iotService;

    public IotDeviceHttpClient(Context context) {
        super(context);
        iotService = httpClient.createService(ServerUrls.getIotServerUrl(context), IotDeviceService.class);
    }

    /**
     * 绑定iot
     * @param startH5Bean h5传递给launcher的对象
     * @return  ResponseBinding
     */
    public Observable<ResponseBinding> bindDevice(StartH5Bean startH5Bean) {
        RequestBind requestBind = new RequestBind();
        // The request pairs this watch's id from WatchUtil with the MAC, model and firmware
        // version from the page bean, plus a fixed bind type of 1; startH5Bean must not be null.
        requestBind.setWatchId(WatchUtil.getWatchId());
        requestBind.setMac(startH5Bean.getMac());
        requestBind.setModel(startH5Bean.getModel());
        requestBind.setFirmwareVersion(startH5Bean.getFirmwareVersion());
        requestBind.setBindType(1);
        return iotService.bindDevice(requestBind)
                .map(new ResponseMapper<ResponseBinding>());
    }

    /**
     * 获取iot配置信息
     * @param version 版本号
     * @return   ResponseConfig
     */
    public Observable<ResponseConfig> getDeviceConfig(int version) {
        RequestVersion requestVersion = new RequestVersion();
        requestVersion.setVersion(version);
        return iotService.getDeviceConfig(requestVersion)
                .map(new ResponseMapper<ResponseConfig>());
    }

    /**
     * 绑定设备列表
     * @return 绑定设备列表
     */
    public Observable<List<DbBindDevice>> getBindingList() {
        // Only the watch id is sent; the resulting list has the DbBindDevice type that
        // BindDeviceDao.syncBindList takes as its server list.
        RequestBasic requestBasic = new RequestBasic();
        requestBasic.setWatchId(WatchUtil.getWatchId());
        return iotService.getBindingList(requestBasic)
                .map(new ResponseMapper<List<DbBindDevice>>());
    }

    /**
     *  根据model获取文本配置信息
     * @param modelList modelList
     * @return List<DbIotConfig>
     */
    public Observable<List<DbIotConfig>> getTextConfigByModel(List<String> modelList) {
        // The model list goes straight to the service, with no wrapping bean and no watch id.
        return iotService.getTextConfigByModel(modelList)
                .map(new ResponseMapper<List<DbIotConfig>>());
    }
}

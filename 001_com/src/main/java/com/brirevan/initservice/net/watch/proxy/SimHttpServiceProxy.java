/*
 * Handles SIM-related exchanges with the servers: fetching the uplink SMS centre number, uploading
 * the IMSI, confirming a sent SMS, reporting a card change, and reporting or querying SIM lock
 * state. Every method builds ISimHttp and maps the reply through a ResponseMapper. The first three
 * use the InitUrl base address, while the card-change and lock methods use the device server URL.
 * Two methods assemble their request bodies here; the others send caller-built parameter objects
 * unchanged.
 */
package com.brirevan.initservice.net.watch.proxy;

import android.content.Context;

import com.brirevan.i3launcher.SimCardUtil;
import com.brirevan.i3launcher.ServerUrls;
import com.brirevan.i3launcher.ResponseMapper;
import com.brirevan.i3launcher.BaseHttpService;
import rx.Observable;
import com.brirevan.initservice.net.watch.InitUrl;
import com.brirevan.initservice.net.watch.bean.GetNumberReq;
import com.brirevan.initservice.net.watch.bean.NetChangeCard;
import com.brirevan.initservice.net.watch.bean.NetGetUpphoneRequest;
import com.brirevan.initservice.net.watch.bean.SendSuccessReq;
import com.brirevan.initservice.net.watch.bean.SimAutoVerifyParam;
import com.brirevan.initservice.net.watch.bean.SimAutoVerifyRequest;
import com.brirevan.initservice.net.watch.bean.SimCardLockParam;
import com.brirevan.initservice.net.watch.bean.SimLockStateParam;
import com.brirevan.initservice.net.watch.bean.SmsCenter;
import com.brirevan.initservice.net.watch.http.ISimHttp;

/**
 * description：sim卡管理接口类。主要用于更换卡，锁卡操作，获取短信中心号码
 */

public class SimHttpServiceProxy extends BaseHttpService{

    public SimHttpServiceProxy(Context context) {
        super(context);
    }


    /**
     * 手表上行短信中心号
     */
    public Observable<SmsCenter> getUpPhone(NetGetUpphoneRequest getUpphoneRequest){
        return httpClient.createService(InitUrl.getInitUrl(context), ISimHttp.class)
                .getUpPhone(getUpphoneRequest)
                .map(new ResponseMapper<SmsCenter>());
    }

    /**
     * 上传watchId、IMSI
     */
    public Observable<String> uploadIMSI(String watchId, String imsi) {
        // The request mixes the caller's values with the ICCID that SimCardUtil reads from the
        // current SIM at call time. If the card changes between the IMSI read and this call, the
        // two values can come from different cards.
        GetNumberReq req = new GetNumberReq();
        req.setIccid(SimCardUtil.getIccid(context));
        req.setImsi(imsi);
        // The IMSI is sent twice, so the server receives the same value in both the imsi and
        // identify fields.
        req.setIdentify(imsi);
        req.setWatchId(watchId);

        return httpClient.createService(InitUrl.getInitUrl(context), ISimHttp.class)
                .uploadIMSI(req)
                .map(new ResponseMapper<String>());
    }

    /**
     * 通知服务器发送短信成功
     */
    public Observable<String> sendMessageSuccess(SendSuccessReq request){
        return httpClient.createService(InitUrl.getInitUrl(context), ISimHttp.class)
                .sendMessageSuccess(request)
                .map(new ResponseMapper<String>());
    }

    /**
     * 终端通知服务器更换卡
     */
    public Observable<String> updateChangeCard(String watchId) {
        // Only the watch id is filled in on the change-card body; any other NetChangeCard fields
        // keep their defaults.
        NetChangeCard netChangeCard = new NetChangeCard();
        netChangeCard.setWatchId(watchId);

        return httpClient.createService(ServerUrls.getDeviceServerUrl(context), ISimHttp.class)
                .uploadChangeCard(netChangeCard)
                .map(new ResponseMapper<String>());
    }

    /**
     * 上传手表锁状态
     */
    public Observable<String> uploadSimLockState(SimCardLockParam param) {
        return httpClient.createService(ServerUrls.getDeviceServerUrl(context), ISimHttp.class)
                .uploadSimLockState(param)
                .map(new ResponseMapper<String>());
    }

    /**
     * 获取sim卡状态
     */
    public Observable<SimAutoVerifyRequest> getSimAutoUnlockState(SimAutoVerifyParam param) {
        return httpClient.createService(ServerUrls.getDeviceServerUrl(context), ISimHttp.class)
                .getSimUnlockState(param)
                .map(new ResponseMapper<SimAutoVerifyRequest>());
    }

    /**
     * 上报锁卡信息
     */
    public Observable<String> uploadLockState(SimLockStateParam param) {
        return httpClient.createService(ServerUrls.getDeviceServerUrl(context), ISimHttp.class)
                .uploadLockCardState(param)
                .map(new ResponseMapper<String>());
    }
}

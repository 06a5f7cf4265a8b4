package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.status.band.IChangeBandHttp;
import com.brirevan.i3launcher.status.band.bean.ChangeBand;
import com.brirevan.i3launcher.status.band.bean.ChangeBandParms;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 把换机结果回报给服务器（POST /watchChange/callBack），结果只记录日志
 */
public class ChangeBandServiceImpl extends BaseHttpService implements ChangeBandService {

    private static final String TAG = "ChangeBandServiceImpl";

    public ChangeBandServiceImpl(Context context) {
        super(context);
    }

    @Override
    public void changeBand(String id, boolean isSuccess, ChangeBand oldInfo) {
        httpClient.createService(ServerUrls.getBaseUrl(context), IChangeBandHttp.class)
                .bandCallback(new ChangeBandParms(id, isSuccess, oldInfo))
                .map(new ResponseMapper<String>())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String result) {
                        Logger.info(TAG, "changeBand callback ok: id=" + id + ",success=" + isSuccess + ",result=" + result);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error(TAG, "changeBand callback failed: id=" + id, throwable);
                    }
                });
    }
}

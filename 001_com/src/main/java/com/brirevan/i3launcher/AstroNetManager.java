/*
 * Fetches today's fortune for a zodiac sign from the server and writes each fetched result to
 * ClockDialSettings as JSON. The constructor builds the INetInterface service once, using the
 * httpClient inherited from BaseHttpService. getTodayFortune wraps the request so that the disk
 * copy is refreshed before subscribers receive the item.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.clockwidget.astro.INetInterface;
import com.brirevan.clockwidget.astro.bean.ReqAstro;
import com.brirevan.clockwidget.data.TodayFortune;
import com.brirevan.utils.encode.JSONUtil;
import rx.Observable;
import rx.functions.Action1;

public class AstroNetManager extends BaseHttpService {

    private static final String TAG = "Astro_NetManager";

    private Context context;
    private String deviceId;
    private INetInterface netInterface;

    public AstroNetManager(Context context) {
        super(context);
        this.context = context;
        this.deviceId = ServerUrls.getBaseUrl(context);
        // The value from ServerUrls.getBaseUrl, kept in deviceId, is what createService receives.
        netInterface = httpClient.createService(deviceId, INetInterface.class);
    }

    public Observable<TodayFortune> getTodayFortune(String astro) {
        ReqAstro reqAstro = new ReqAstro();
        reqAstro.setAstro(astro);
        return netInterface.getTodayFortune(reqAstro)
                .map(new ResponseMapper<>())
                .doOnNext(new Action1<TodayFortune>() {

                    @Override
                    public void call(TodayFortune todayFortune) {
                        saveFortuneCache(todayFortune);
                    }

                    private void saveFortuneCache(TodayFortune todayFortune) {
                        // A null result stores the empty string, which TodayFortunePresenter reads
                        // back as no disk cache.
                        String cache = "";
                        if (todayFortune != null) {
                            cache = JSONUtil.toJSON(todayFortune);
                        }
                        ClockDialSettings.saveClockTodayFortune(context, cache);
                    }

                });
    }
}

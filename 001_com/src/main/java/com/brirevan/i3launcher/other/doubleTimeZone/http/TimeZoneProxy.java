/*
 * Wraps the Retrofit zone service built against the configured base URL and maps each response
 * through ResponseMapper, so callers receive a plain zone list instead of the NetBaseResult
 * wrapper.
 */
package com.brirevan.i3launcher.other.doubleTimeZone.http;

import android.content.Context;

import com.brirevan.i3launcher.BaseHttpService;
import rx.Observable;
import com.brirevan.i3launcher.ResponseMapper;
import com.brirevan.i3launcher.ServerUrls;

import java.util.List;

/**
 * @describe 用于获取所有的时区和时区信息
 */
public class TimeZoneProxy extends BaseHttpService {

    private ITimeZoneHttp timeZoneHttp;

    public TimeZoneProxy(Context context) {
        super(context);
        // httpClient is inherited from BaseHttpService, so this must follow super(context).
        timeZoneHttp = httpClient.createService(ServerUrls.getBaseUrl(context), ITimeZoneHttp.class);
    }

    public Observable<List<TimeZoneBean>> getAllTimeZone() {
        return timeZoneHttp.getAllTimeZone().map(new ResponseMapper());
    }
}

/*
 * Retrofit service whose single call posts a ChangeBandParms body to the watch-change callback
 * endpoint and emits the wrapped string result.
 */
package com.brirevan.i3launcher.status.band;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;
import com.brirevan.i3launcher.status.band.bean.ChangeBandParms;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IChangeBandHttp {

    @POST("/watchChange/callBack")
    Observable<NetBaseResult<String>> bandCallback(
            @Body ChangeBandParms change
    );

}

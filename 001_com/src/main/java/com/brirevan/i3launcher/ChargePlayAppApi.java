/*
 * Fetches the charge-play app list from the server. Each call creates the service from the shared
 * http client at the charge-play base URL, then maps the response through ResponseMapper into a
 * list of DbChargePlayApp.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.charge.play.bean.DbChargePlayApp;
import com.brirevan.i3launcher.charge.play.net.IChargePlayService;

import java.util.List;
import rx.Observable;

/**
 * Description : IChargePlayService的Api网络接口
 */
public class ChargePlayAppApi extends BaseHttpService {

    public ChargePlayAppApi(Context context) {
        super(context);
    }

    public Observable<List<DbChargePlayApp>> fetchChargePlayAppList() {
        IChargePlayService service = httpClient.createService(ServerUrls.getChargePlayBaseUrl(context), IChargePlayService.class);
        return service.getChargePlayAppList().map(new ResponseMapper<List<DbChargePlayApp>>());
    }
}

/*
 * Fetches the server's app whitelist for provider permissions as an RxJava Observable.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.contact.net.IPermissionWhiteListHttp;
import com.brirevan.contact.net.bean.NetAppPermission;
import rx.Observable;

/**
 * httpClient comes from BaseHttpService; the base URL is resolved from the stored context on each
 * fetch.
 */
public class ProviderPermissionFetcher extends BaseHttpService {

  private Context context;

  public ProviderPermissionFetcher(Context context) {
    super(context);
    this.context = context;
  }

  /**
   * The raw response goes through ResponseMapper before subscribers receive a NetAppPermission.
   */
  public Observable<NetAppPermission> fetchAppWhiteList() {
    return httpClient
        .createService(ServerUrls.getBaseUrl(context), IPermissionWhiteListHttp.class)
        .getProviderPermissionsAppWhiteList()
        .map(new ResponseMapper<NetAppPermission>());
  }
}

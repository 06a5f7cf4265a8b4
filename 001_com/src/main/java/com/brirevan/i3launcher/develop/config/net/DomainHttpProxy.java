/*
 * Creates a fresh DomainHttp service for each call, using a host that ServerUrls looks up with the
 * shared context. It then maps the NetBaseResult reply through ResponseMapper, so callers receive
 * the bare payload type instead of the wrapper. The domain list and the route lookup each take
 * their host from their own ServerUrls method.
 */
package com.brirevan.i3launcher.develop.config.net;

import android.content.Context;

import com.brirevan.i3launcher.BaseHttpService;
import com.brirevan.i3launcher.DataCenter;
import rx.Observable;
import com.brirevan.i3launcher.ResponseMapper;
import com.brirevan.i3launcher.ServerUrls;

import java.util.List;

public class DomainHttpProxy extends BaseHttpService {
  public DomainHttpProxy(Context context) {
    super(context);
  }

  /**
   * The host is looked up again on each call, so a host changed in ServerUrls takes effect on the
   * next request.
   */
  public Observable<List<ServerDomain>> getDomainList() {
    DomainHttp domainHttp = httpClient
            .createService(ServerUrls.getDomainHost(context), DomainHttp.class);
    return domainHttp.getDomain().map(new ResponseMapper());
  }
  
  public Observable<DataCenter> getRouteInfo(RouteInfoRequest request) {
    DomainHttp domainHttp = httpClient
            .createService(ServerUrls.getRouteHost(context), DomainHttp.class);
    return domainHttp.getRouteInfo(request).map(new ResponseMapper());
  }
}

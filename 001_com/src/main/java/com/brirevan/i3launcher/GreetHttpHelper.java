/*
 * Fetches a greeting from the server: it builds an IGreetHttp service for the greeting URL, sends
 * a GreetRequest and maps the reply through ResponseMapper.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.keyguard.unlock.http.IGreetHttp;
import com.brirevan.keyguard.unlock.http.bean.GreetRequest;
import com.brirevan.keyguard.unlock.http.bean.GreetResponse;
import rx.Observable;

public class GreetHttpHelper extends BaseHttpService {

  public GreetHttpHelper(Context context) {
    super(context);
  }
  /**
   * 获取问候语
   */
  public Observable<GreetResponse> getGreet2(Long startTime) {
    // The request pairs the current epoch time from UnlockNotificationHelper with the caller's
    // startTime.
    return httpClient.createService(ServerUrls.getGreetUrl(context), IGreetHttp.class)
        .getGreet(new GreetRequest(UnlockNotificationHelper.currentTimeMillis(), startTime))
        .map(new ResponseMapper());
  }
}

/*
 * Declares the Retrofit endpoint that posts a ReqAstro body to the horoscope path and emits the
 * parsed TodayFortune, wrapped in NetBaseResult, as an RxJava Observable.
 */
package com.brirevan.clockwidget.astro;

import com.brirevan.clockwidget.astro.bean.ReqAstro;
import com.brirevan.clockwidget.data.TodayFortune;
import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface INetInterface {

  /**
   * @param parameter body请求参数
   * @description 拉取当天运势
   */
  @POST("themestore/horoscope/getHoroscope")
  Observable<NetBaseResult<TodayFortune>> getTodayFortune(
          @Body ReqAstro parameter);
}

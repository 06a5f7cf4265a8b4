/*
 * Retrofit endpoints that return RxJava 1 Observables; both methods POST to the same list path and
 * differ only in the request body they send and in whether the NetBaseResult payload is parsed as
 * sleep-mode rows or as power-off rows.
 */
package com.brirevan.initservice.other.mode.service.sleep;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;
import com.brirevan.initservice.other.mode.service.powersave.bean.DBPowerOff;
import com.brirevan.initservice.other.mode.service.sleep.bean.DBSleepMode;
import com.brirevan.initservice.other.mode.service.sleep.bean.SleepRequest;
import com.brirevan.initservice.serve.impl.poweroff.PowerOffRequest;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ISleepHttp {
  @POST("/watch-func/timeManagement/list")
  Observable<NetBaseResult<List<DBSleepMode>>> getSleepMode(@Body SleepRequest tokenRequestBody);

  @POST("/watch-func/timeManagement/list")
  Observable<NetBaseResult<List<DBPowerOff>>> getPowerOff(@Body PowerOffRequest powerOffReq);
}

package com.brirevan.basedata.account.net.http;

import com.brirevan.basedata.account.net.bean.NetBindNumber;
import com.brirevan.basedata.account.net.bean.NetWatchAccount;
import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface WatchAccountHttp {

    /**
     * <pre>
     *  获取 watchAccount<br>
     * </pre>
     * @param bindNumber 绑定码
     * @return 请求返回的网络对象
     */
    @GET("/watchaccount/bindnumber/{bindNumber}")
    Observable<NetBaseResult<NetWatchAccount>> getWatchAccount(@Path("bindNumber") String bindNumber);

    /**
     * <pre>
     *  重新获取watchAccount信息
     * </pre>
     * @param netBindNumber 绑定码对象
     * @return 请求返回的网络对象
     */
    @POST("/watchaccount/bindnumber")
    Observable<NetBaseResult<NetWatchAccount>> getNewWatchAccount(@Body NetBindNumber netBindNumber);

    /**
     * <pre>
     *     上报watchAccount
     * </pre>
     * @param netWatchAccount 账号对象
     * @return 请求返回的网络对象
     */
    @PUT("/watchaccount")
    Observable<NetBaseResult<NetWatchAccount>> reportWatchAccountInfo(@Body NetWatchAccount netWatchAccount);

}

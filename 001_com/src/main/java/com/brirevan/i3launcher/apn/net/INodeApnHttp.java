/*
 * Retrofit endpoint: a GET on the all-node path that returns an Observable of a NetBaseResult
 * holding a list of ApnNode.
 */
package com.brirevan.i3launcher.apn.net;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;
import com.brirevan.i3launcher.util.bean.ApnNode;

import java.util.List;

import retrofit2.http.GET;

public interface INodeApnHttp {
    @GET("/base-service/apn/allNode")
    Observable<NetBaseResult<List<ApnNode>>> getApnNodeList();

}

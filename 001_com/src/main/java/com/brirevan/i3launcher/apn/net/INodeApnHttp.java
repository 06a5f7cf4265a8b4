package com.brirevan.i3launcher.apn.net;

import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.i3launcher.Observable2;
import com.brirevan.i3launcher.util.bean.ApnNode;

import java.util.List;

import retrofit2.http.GET;

public interface INodeApnHttp {
    @GET("/base-service/apn/allNode")
    Observable2<NetBaseResult<List<ApnNode>>> getApnNodeList();

}

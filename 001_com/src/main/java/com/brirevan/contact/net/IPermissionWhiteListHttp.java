/*
 * Retrofit service with one GET request for the contact-permission app white list, delivered as an
 * RxJava Observable of NetBaseResult.
 */
package com.brirevan.contact.net;

import com.brirevan.contact.net.bean.NetAppPermission;
import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;

import retrofit2.http.GET;

public interface IPermissionWhiteListHttp {

    /**
     * 获取联系人权限申请白名单
     */
    @GET("/constant/permissionWhiteList")
    Observable<NetBaseResult<NetAppPermission>> getProviderPermissionsAppWhiteList();
}

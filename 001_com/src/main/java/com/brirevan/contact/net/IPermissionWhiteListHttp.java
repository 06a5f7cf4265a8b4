package com.brirevan.contact.net;

import com.brirevan.contact.net.bean.NetAppPermission;
import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.i3launcher.Observable2;

import retrofit2.http.GET;

public interface IPermissionWhiteListHttp {

    /**
     * 获取联系人权限申请白名单
     */
    @GET("/constant/permissionWhiteList")
    Observable2<NetBaseResult<NetAppPermission>> getProviderPermissionsAppWhiteList();
}

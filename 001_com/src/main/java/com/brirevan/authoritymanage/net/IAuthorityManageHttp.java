/*
 * Declares the Retrofit endpoints of the app-store authority service: reading a user's app
 * authorities, initialising and updating them, fetching the OAuth relation list, the store switch
 * and app patterns. Each call returns an RxJava Observable that emits a NetBaseResult wrapping the
 * payload. No request is sent until a caller subscribes. Body parameters are serialized by the
 * Retrofit instance's converter.
 */
package com.brirevan.authoritymanage.net;

import com.brirevan.authoritymanage.bean.AppAuthorityInfo;
import com.brirevan.authoritymanage.bean.AppStoreSwitch;
import com.brirevan.authoritymanage.bean.AuthorityResponse;
import com.brirevan.authoritymanage.bean.GetUserAppAuthoritiesRequest;
import com.brirevan.authoritymanage.bean.InitUserAppAuthoritiesRequest;
import com.brirevan.authoritymanage.bean.OauthRelationList;
import com.brirevan.authoritymanage.bean.UpdateUserAppAuthorityRequest;
import com.brirevan.function.api.auth.bean.AppPattern;
import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface IAuthorityManageHttp {

    @POST("/appstore/userAppAuthority/getUserAppAuthorities")
    Observable<NetBaseResult<List<AppAuthorityInfo>>> getUserAppAuthorities(@Body GetUserAppAuthoritiesRequest request);

    @POST("/appstore/userAppAuthority/getUserSingleAppAuthorities")
    Observable<NetBaseResult<List<AuthorityResponse>>> getUserSingleAppAuthorities(@Body GetUserAppAuthoritiesRequest request);

    @POST("/appstore/userAppAuthority/initUserAppAuthorities")
    Observable<NetBaseResult<Integer>> initUserAppAuthorities(@Body InitUserAppAuthoritiesRequest request);

    @GET("/appstore/userAppAuthority/getOauthRelation")
    Observable<NetBaseResult<OauthRelationList>> getOauthRelation();


    /**
     * The imei argument fills the {watchId} path segment, so the value travels in the URL rather
     * than in a body.
     */
    @GET("/appstore/switch/getStoreSwitch/{watchId}")
    Observable<NetBaseResult<AppStoreSwitch>> getStoreSwitch(@Path("watchId") String imei);


    @POST("/appstore/userAppAuthority/updateUserAppAuthority")
    Observable<NetBaseResult<String>> updateUserAppAuthority(@Body UpdateUserAppAuthorityRequest updateUserAppAuthorityRequest);

    /**
     * Unlike the other paths this one has no leading slash, so Retrofit resolves it against the
     * base URL's path instead of the host root; the list of package names is sent as the body.
     */
    @POST("appstore/app/getAppPattern")
    Observable<NetBaseResult<List<AppPattern>>> getStoreAppPattern(@Body List<String> packages);
}

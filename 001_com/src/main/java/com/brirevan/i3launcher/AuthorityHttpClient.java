/*
 * Wraps the authority-management HTTP interface in RxJava Observables. Each method builds a fresh
 * service proxy from the server URL resolved for the context, calls one endpoint with the given
 * argument, and maps the raw response through a ResponseMapper to the typed payload. No state is
 * kept between calls, so the server URL is looked up again on every request.
 */
package com.brirevan.i3launcher;

import rx.Observable;
import android.content.Context;

import com.brirevan.authoritymanage.bean.AppAuthorityInfo;
import com.brirevan.authoritymanage.bean.AppStoreSwitch;
import com.brirevan.authoritymanage.bean.AuthorityResponse;
import com.brirevan.authoritymanage.bean.GetUserAppAuthoritiesRequest;
import com.brirevan.authoritymanage.bean.InitUserAppAuthoritiesRequest;
import com.brirevan.authoritymanage.bean.OauthRelationList;
import com.brirevan.authoritymanage.bean.UpdateUserAppAuthorityRequest;
import com.brirevan.authoritymanage.net.IAuthorityManageHttp;
import com.brirevan.function.api.auth.bean.AppPattern;

import java.util.List;

public class AuthorityHttpClient extends BaseHttpService {

    /**
     * The context and httpClient used by every method below are inherited from BaseHttpService.
     */
    public AuthorityHttpClient(Context context) {
        super(context);
    }

    /**
     * Fetches authorities for the apps described by the request, and the mapper unwraps the reply
     * into a list of AppAuthorityInfo.
     */
    public Observable<List<AppAuthorityInfo>> getUserAppAuthorities(GetUserAppAuthoritiesRequest
                                                request) {
        return httpClient.createService(ServerUrls.getServerUrl(context),
                IAuthorityManageHttp.class).getUserAppAuthorities(request).map(
                new ResponseMapper<List<AppAuthorityInfo>>());
    }

    /**
     * Takes the same request type as getUserAppAuthorities but calls a different endpoint, and
     * emits AuthorityResponse entries instead of AppAuthorityInfo.
     */
    public Observable<List<AuthorityResponse>> getUserSingleAppAuthorities(
                                                GetUserAppAuthoritiesRequest request) {
        return httpClient.createService(ServerUrls.getServerUrl(context),
                IAuthorityManageHttp.class).getUserSingleAppAuthorities(
                request).map(new ResponseMapper<List<AuthorityResponse>>());
    }

    /**
     * Sends an initial authority set. The emitted Integer is whatever the mapper extracts from the
     * server reply.
     */
    public Observable<Integer> initUserAppAuthorities(
                                                InitUserAppAuthoritiesRequest request) {
        return httpClient.createService(ServerUrls.getServerUrl(context),
                IAuthorityManageHttp.class).initUserAppAuthorities(request)
                .map(new ResponseMapper<Integer>());
    }

    /**
     * Takes no arguments and emits the OAuth relation list unwrapped by the mapper.
     */
    public Observable<OauthRelationList> getOauthRelation() {
        return httpClient.createService(ServerUrls.getServerUrl(context),
                IAuthorityManageHttp.class).getOauthRelation().map(
                new ResponseMapper<OauthRelationList>());
    }

    /**
     * Pushes one app's updated authorities and emits the mapped String payload of the reply.
     */
    public Observable<String> updateUserAppAuthority(
                                                UpdateUserAppAuthorityRequest
                                                        updateUserAppAuthorityRequest) {
        return httpClient.createService(ServerUrls.getServerUrl(context),
                IAuthorityManageHttp.class).updateUserAppAuthority(updateUserAppAuthorityRequest).map(new ResponseMapper<String>());
    }

    /**
     * Takes a single package name, whereas getStoreAppPattern takes a list of packages and
     * returns one AppPattern list for all of them.
     */
    public Observable<AppStoreSwitch> getStoreSwitch(String packName) {
        return httpClient.createService(ServerUrls.getServerUrl(context),
                IAuthorityManageHttp.class).getStoreSwitch(
                packName).map(new ResponseMapper<AppStoreSwitch>());
    }

    /**
     * Sends all package names in one request and emits a single AppPattern list covering all of
     * them.
     */
    public Observable<List<AppPattern>> getStoreAppPattern(List<String> packNames) {
        return httpClient.createService(ServerUrls.getServerUrl(context),
                IAuthorityManageHttp.class).getStoreAppPattern(packNames).map(
                new ResponseMapper<List<AppPattern>>());
    }
}

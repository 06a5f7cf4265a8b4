package com.brirevan.i3launcher;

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

/**
 * The server URL is looked up again on every call, so each request uses whatever URL is current at
 * that moment. Every response is passed through a ResponseMapper typed to the payload the caller
 * receives.
 */
public class AuthorityHttpClient extends BaseHttpService {

    public AuthorityHttpClient(Context context) {
        super(context);
    }

    /**
     * Returns AppAuthorityInfo entries, whereas the single-app variant below returns
     * AuthorityResponse entries.
     */
    public ikd<List<AppAuthorityInfo>> getUserAppAuthorities2(GetUserAppAuthoritiesRequest
                                                request) {
        return httpClient.create(ServerUrls.getServerUrl(context),
                IAuthorityManageHttp.class).getUserAppAuthorities(request).s(
                new ResponseMapper<List<AppAuthorityInfo>>());
    }

    public ikd<List<AuthorityResponse>> getUserSingleAppAuthorities2(
                                                GetUserAppAuthoritiesRequest request) {
        return httpClient.create(ServerUrls.getServerUrl(context),
                IAuthorityManageHttp.class).getUserSingleAppAuthorities(
                request).s(new ResponseMapper<List<AuthorityResponse>>());
    }

    public ikd<Integer> initUserAppAuthorities2(
                                                InitUserAppAuthoritiesRequest request) {
        return httpClient.create(ServerUrls.getServerUrl(context),
                IAuthorityManageHttp.class).initUserAppAuthorities(request)
                .s(new ResponseMapper<Integer>());
    }

    /**
     * Takes no request object; the result is the whole OauthRelationList.
     */
    public ikd<OauthRelationList> getOauthRelation2() {
        return httpClient.create(ServerUrls.getServerUrl(context),
                IAuthorityManageHttp.class).getOauthRelation().s(
                new ResponseMapper<OauthRelationList>());
    }

    public ikd<String> updateUserAppAuthority2(
                                                UpdateUserAppAuthorityRequest
                                                        updateUserAppAuthorityRequest) {
        return httpClient.create(ServerUrls.getServerUrl(context),
                IAuthorityManageHttp.class).updateUserAppAuthority(updateUserAppAuthorityRequest).s(new ResponseMapper<String>());
    }

    /**
     * Takes a single package name, whereas getStoreAppPattern2 takes a list of packages and
     * returns one AppPattern list for all of them.
     */
    public ikd<AppStoreSwitch> getStoreSwitch2(String packName) {
        return httpClient.create(ServerUrls.getServerUrl(context),
                IAuthorityManageHttp.class).getStoreSwitch(
                packName).s(new ResponseMapper<AppStoreSwitch>());
    }

    public ikd<List<AppPattern>> getStoreAppPattern2(List<String> packNames) {
        return httpClient.create(ServerUrls.getServerUrl(context),
                IAuthorityManageHttp.class).getStoreAppPattern(packNames).s(
                new ResponseMapper<List<AppPattern>>());
    }
}

/*
 * Declares calls that fetch, initialise and update a user's app authorities from a remote service,
 * and that read authority relations, store app patterns and the store switch. Most calls report
 * only success or failure through the implementation's AuthorityCallback. getAppPatterns instead
 * returns an Observable that the caller must subscribe to.
 */
package com.brirevan.i3launcher;

import com.brirevan.authoritymanage.bean.GetUserAppAuthoritiesRequest;
import com.brirevan.authoritymanage.bean.InitUserAppAuthoritiesRequest;
import com.brirevan.authoritymanage.bean.UpdateUserAppAuthorityRequest;
import com.brirevan.function.api.auth.bean.AppPattern;

import java.util.List;
import rx.Observable;

public interface AuthorityHttpServe {
    public void updateUserAppAuthorities(AuthorityHttpServeImpl.AuthorityCallback callback, GetUserAppAuthoritiesRequest request);

    public void initUserAppAuthorities(AuthorityHttpServeImpl.AuthorityCallback callback, InitUserAppAuthoritiesRequest request);

    public void getOauthRelation(AuthorityHttpServeImpl.AuthorityCallback callback);

    public void updateUserAppAuthority(UpdateUserAppAuthorityRequest request,
                                       AuthorityHttpServeImpl.AuthorityCallback callback);

    public void getUserSingleAppAuthorities(AuthorityHttpServeImpl.AuthorityCallback callback,
                                            GetUserAppAuthoritiesRequest request);

    /**
     * Takes a list of package names even though the parameter name is singular.
     */
    public Observable<List<AppPattern>> getAppPatterns(List<String> packageName);

    /**
     * Takes no callback, so its result is seen only through the side effect it applies.
     */
    public void getAppStoreSwitch();


}

/*
 * Declares two Retrofit POST calls that each send a ContactRequestBean as the body and emit a
 * NetBaseResult wrapping a String through an RxJava Observable; no request goes out until that
 * Observable is subscribed.
 */
package com.brirevan.i3launcher.other.newContact.http;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IContactHttp {
    /**
     * 添加联系人
     */
    @POST("/contact-service/contact/addContactByWatchWithReview")
    Observable<NetBaseResult<String>> addContact(@Body ContactRequestBean requestBody);

    /**
     * 发送家长审核
     */
    @POST("/contact-service/contact/sendParentReview")
    Observable<NetBaseResult<String>> sendParentReview(@Body ContactRequestBean requestBody);
}

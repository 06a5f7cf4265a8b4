package com.brirevan.i3launcher.other.newContact.http;

import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.i3launcher.Observable2;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Contact-service endpoints. Both take the same body type, and each returns a string result
 * wrapped in NetBaseResult.
 */
public interface IContactHttp {
    /**
     * 添加联系人
     */
    @POST("/contact-service/contact/addContactByWatchWithReview")
    Observable2<NetBaseResult<String>> addContact(@Body ContactRequestBean requestBody);

    /**
     * 发送家长审核
     */
    @POST("/contact-service/contact/sendParentReview")
    Observable2<NetBaseResult<String>> sendParentReview(@Body ContactRequestBean requestBody);
}

package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.other.newContact.http.ContactRequestBean;
import com.brirevan.i3launcher.other.newContact.http.IContactHttp;

import rx.Observable;

/**
 * 联系人服务的网络请求：手表端添加联系人（需家长审核）与发送家长审核，结果为服务器返回的字符串
 */
public class ContactRequestService extends BaseHttpService {

    public ContactRequestService(Context context) {
        super(context);
    }

    private IContactHttp getContactHttp() {
        return httpClient.createService(ServerUrls.getBaseUrl(context), IContactHttp.class);
    }

    /**
     * 添加联系人，返回联系人的服务器id
     */
    public Observable<String> addContact(ContactRequestBean requestBean) {
        return getContactHttp().addContact(requestBean).map(new ResponseMapper<String>());
    }

    /**
     * 发送家长审核
     */
    public Observable<String> sendParentReview(ContactRequestBean requestBean) {
        return getContactHttp().sendParentReview(requestBean).map(new ResponseMapper<String>());
    }
}

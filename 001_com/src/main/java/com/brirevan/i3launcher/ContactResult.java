package com.brirevan.i3launcher;

import com.brirevan.contactapi.contact.bean.ContactBean;

import java.util.List;

/**
 * 联系人加载结果：code 200 表示成功，data 为联系人列表
 */
public class ContactResult {

    public static final int CODE_SUCCESS = 200;

    public static final int CODE_FAIL = 500;

    private final int code;

    private final List<ContactBean> data;

    public ContactResult(int code, List<ContactBean> data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public List<ContactBean> getData() {
        return data;
    }
}

package com.brirevan.bigdata.collector.encapsulation.entity.attr;

import android.content.ContentValues;

import com.brirevan.i3launcher.ContentRecord;

/**
 * 用户属性：用户 id、用户名、扩展信息、状态。以 JSON 保存，insert() 按大数据库的列名写入。
 */
public class UserAttr implements ContentRecord, Cloneable {

    private String userId;
    private String userName;
    private String userExtend;
    private int status;

    @Override
    public void insert(ContentValues values) {
        values.put("userId", userId);
        values.put("userName", userName);
        values.put("userExtend", userExtend);
        values.put("status", status);
    }

    @Override
    public UserAttr clone() {
        try {
            return (UserAttr) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}

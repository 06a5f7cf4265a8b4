package com.brirevan.contactapi.contacthead.bean;

/**
 * 联系人头像上的装扮（点击、长按时交给 DressCallback）
 */
public class DressBean {
}

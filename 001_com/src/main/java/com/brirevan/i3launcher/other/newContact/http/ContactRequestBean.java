/*
 * Carries one contact as the request body of both IContactHttp posts, addContact and
 * sendParentReview, through four string fields with matching getters and setters. Nothing is
 * validated here, and any field left unset stays null in the body.
 */
package com.brirevan.i3launcher.other.newContact.http;

public class ContactRequestBean {

    /**
     * 联系人Id
     */
    private String id;
    /**
     * 手表操作人的watchId
     */
    private String watchId;

    /**
     * 手表备注
     */
    private String salutation;
    /**
     * 新手机号
     */
    private String mobileNumberNew;

    public String getSalutation() {
        return salutation;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getMobileNumberNew() {
        return mobileNumberNew;
    }

    public void setMobileNumberNew(String mobileNumberNew) {
        this.mobileNumberNew = mobileNumberNew;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Lists salutation before watchId, unlike the field order, and shows a null field as 'null'
     * inside the quotes.
     */
    @Override
    public String toString() {
        return "ContactRequestBean{" +
                "id='" + id + '\'' +
                ", salutation='" + salutation + '\'' +
                ", watchId='" + watchId + '\'' +
                ", mobileNumberNew='" + mobileNumberNew + '\'' +
                '}';
    }
}

/*
 * Parcelable holder for a third-party message made of a package name, a nullable integer type and
 * a text content. writeToParcel writes the fields in the order pkgName, type, content, and the
 * Parcel constructor reads them back in that same order, so the two must change together. Android
 * rebuilds instances through CREATOR.
 */
package com.brirevan.im.watch.dispatch;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 第三方IM消息bean类
 */
public class ImThirdMessage implements Parcelable {

    private String pkgName;

    /**
     * Boxed so that an absent type stays null. The alias path in MessageDispatchService treats a
     * null type as a missing parameter and drops the message.
     */
    private Integer type;

    private String content;

    public ImThirdMessage() {

    }

    protected ImThirdMessage(Parcel in) {
        pkgName = in.readString();
        // readValue pairs with writeValue in writeToParcel, so a null type comes back as null,
        // which a plain readInt could not do.
        type = (Integer) in.readValue(Integer.class.getClassLoader());
        content = in.readString();
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "ImThirdMessage{" +
                "pkgName='" + pkgName + '\'' +
                ", type=" + type +
                ", content='" + content + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkgName);
        dest.writeValue(type);
        dest.writeString(content);
    }

    public static final Creator<ImThirdMessage> CREATOR = new Creator<ImThirdMessage>() {
        @Override
        public ImThirdMessage createFromParcel(Parcel in) {
            return new ImThirdMessage(in);
        }

        @Override
        public ImThirdMessage[] newArray(int size) {
            return new ImThirdMessage[size];
        }
    };
}

/*
 * Carries a contact name and its pinyin between components, either inside an Android Parcel or
 * through Java serialization.
 */
package com.brirevan.contact.assistant.phonecall.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CandidateCallee implements Parcelable, Serializable {

    public CandidateCallee(String name, String pinyin) {
        this.contactName = name;
        this.pinYin = pinyin;
    }

    public String contactName;

    public String pinYin;

    /**
     * Reads the two strings in the same order writeToParcel writes them, name first and then
     * pinyin; changing one order without the other swaps the fields.
     */
    protected CandidateCallee(Parcel in) {
        contactName = in.readString();
        pinYin = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contactName);
        dest.writeString(pinYin);
    }

    /**
     * The Parcelable contract requires this to rebuild single instances and arrays on the
     * receiving side.
     */
    public static final Creator<CandidateCallee> CREATOR = new Creator<CandidateCallee>() {
        @Override
        public CandidateCallee createFromParcel(Parcel in) {
            return new CandidateCallee(in);
        }

        @Override
        public CandidateCallee[] newArray(int size) {
            return new CandidateCallee[size];
        }
    };

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }
}

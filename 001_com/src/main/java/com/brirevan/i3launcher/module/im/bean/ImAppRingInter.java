/*
 * Groups the data types used to query and update a watch's ring mode over IM. Two sets of integer
 * codes name the kinds of message and request. ImAppRingBaseBean pairs a type code with a
 * string-to-string data map, and ImAppRingQueryBean names the phone and watch to ask about.
 * ImAppRingModeBean carries the sound mode with both ids and can cross process boundaries as a
 * Parcelable.
 */
package com.brirevan.i3launcher.module.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

/**
 * ImAppBeanType starts its codes at 0 and RequestType starts at 1, so the value 1 means
 * UPDATE_RING_MODE in one set and REQUEST_QUERY in the other; keep track of which set a value
 * belongs to.
 */
public interface ImAppRingInter {

    /**
     * im请求类型
     */
    interface ImAppBeanType{
        /**
         * 查询铃声模式
         */
         int QUERY_RING_MODE = 0;

        /**
         * 更新铃声模式
         */
         int UPDATE_RING_MODE = 1;
    }

    /**
     * im请求类型
     */
    interface RequestType{

        /**
         * 查询铃声模式
         */
         int REQUEST_QUERY = 1;

        /**
         * 更新铃声模式
         */
         int REQUEST_UPDATE_MODE = 2;

        /**
         * 更新铃声模式开关
         */
         int REQUEST_UPDATE_SWITCH = 3;
    }

    /**
     * Classes nested in an interface are implicitly public and static, so they are created without
     * an outer instance.
     */
    @SuppressWarnings("unused")
    class ImAppRingBaseBean {
        int type;
        Map<String, String> data;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public Map<String, String> getData() {
            return data;
        }

        public void setData(Map<String, String> data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "ImAppRingBaseBean{" +
                    "type=" + type +
                    ", data=" + data +
                    '}';
        }

    }

    @SuppressWarnings("unused")
    class ImAppRingQueryBean {

        String mobileId;
        String watchId;

        public String getMobileId() {
            return mobileId;
        }

        public void setMobileId(String mobileId) {
            this.mobileId = mobileId;
        }

        public String getWatchId() {
            return watchId;
        }

        public void setWatchId(String watchId) {
            this.watchId = watchId;
        }

    }

    @SuppressWarnings("unused")
    class ImAppRingModeBean implements Parcelable{

        int soundMode;
        String mobileId;
        String watchId;

        /**
         * Reads the fields in the same order that writeToParcel writes them: mobileId, then
         * soundMode, then watchId. Changing one order without the other shifts every value that is
         * read back.
         */
        protected ImAppRingModeBean(Parcel in) {
            mobileId = in.readString();
            soundMode = in.readInt();
            watchId = in.readString();
        }

        public ImAppRingModeBean() {
        }

        public String getMobileId() {
            return mobileId;
        }

        public void setMobileId(String mobileId) {
            this.mobileId = mobileId;
        }

        public int getSoundMode() {
            return soundMode;
        }

        public void setSoundMode(int soundMode) {
            this.soundMode = soundMode;
        }

        public String getWatchId() {
            return watchId;
        }

        public void setWatchId(String watchId) {
            this.watchId = watchId;
        }

        @Override
        public int describeContents() {
            // Zero declares that the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mobileId);
            dest.writeInt(soundMode);
            dest.writeString(watchId);
        }

        /**
         * Parcelable requires this static CREATOR so the platform can rebuild single instances and
         * arrays from a parcel.
         */
        public static final Creator<ImAppRingModeBean> CREATOR = new Creator<ImAppRingModeBean>() {
            @Override
            public ImAppRingModeBean createFromParcel(Parcel in) {
                return new ImAppRingModeBean(in);
            }

            @Override
            public ImAppRingModeBean[] newArray(int size) {
                return new ImAppRingModeBean[size];
            }
        };
    }

}

/*
 * Registers data types together with one free-form string, both stored in a protobuf message that
 * can be written to a Parcel. The Builder's constructor starts with an empty type list and an
 * empty string, and the setters fill them. build copies both values into the message that the two
 * getters read.
 */
package com.brirevan.dataservice.api.request;

import android.os.Parcelable;

import com.brirevan.ipc.client.ProtoParcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册 Provide 端口参数
 *
 */
public class RegisterProvideListenerRequest extends ProtoParcelable<RequestProto.RegisterProvideListenerRequest> {

    public static final Parcelable.Creator<RegisterProvideListenerRequest> CREATOR =
            newCreator(RegisterProvideListenerRequest::new,
                    RequestProto.RegisterProvideListenerRequest.parser());

    private RegisterProvideListenerRequest(RequestProto.RegisterProvideListenerRequest object) {
        super(object);
    }

    public List<Integer> getDataTypes() {
        return getProto().getDataTypeList();
    }

    public String getDataString() {
        return getProto().getDataString();
    }

    public static class Builder {

        private final List<Integer> dataTypes;

        private String dataString;

        /**
         * Setting dataString to the empty string here lets build run even if setDataString is
         * never called.
         */
        public Builder() {
            dataTypes = new ArrayList<>();
            dataString = "";
        }

        public Builder addDataType(int dataType) {
            dataTypes.add(dataType);
            return this;
        }

        /**
         * Passing null here makes build throw NullPointerException, because generated protobuf
         * setters reject null strings.
         */
        public Builder setDataString(String dataString) {
            this.dataString = dataString;
            return this;
        }

        public RegisterProvideListenerRequest build() {
            RequestProto.RegisterProvideListenerRequest request =
                    RequestProto.RegisterProvideListenerRequest.newBuilder()
                            .addAllDataType(dataTypes).setDataString(dataString).build();
            return new RegisterProvideListenerRequest(request);
        }

    }

}

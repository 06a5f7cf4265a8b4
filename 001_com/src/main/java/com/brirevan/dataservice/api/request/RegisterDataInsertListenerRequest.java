/*
 * Carries the integer data type codes that a listener wants insert notifications for, as a
 * protobuf message that can be written to a Parcel. The Builder gathers the codes, and build
 * copies them into the message that getDataTypes reads.
 */
package com.brirevan.dataservice.api.request;

import android.os.Parcelable;

import com.brirevan.ipc.client.ProtoParcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据插入监听器参数
 *
 */
public class RegisterDataInsertListenerRequest extends ProtoParcelable<RequestProto.RegisterDataInsertListenerRequest> {

    public static final Parcelable.Creator<RegisterDataInsertListenerRequest> CREATOR =
            newCreator(RegisterDataInsertListenerRequest::new,
                    RequestProto.RegisterDataInsertListenerRequest.parser());

    private RegisterDataInsertListenerRequest(RequestProto.RegisterDataInsertListenerRequest object) {
        super(object);
    }

    public List<Integer> getDataTypes() {
        return getProto().getDataTypeList();
    }

    public static class Builder {

        private final List<Integer> dataTypes = new ArrayList<>();

        public Builder addDataType(int dataType) {
            dataTypes.add(dataType);
            return this;
        }

        /**
         * The message is built from the list as it stands at this call. addAllDataType copies the
         * elements, so later addDataType calls on the same Builder do not change a request that
         * was already returned.
         */
        public RegisterDataInsertListenerRequest build() {
            RequestProto.RegisterDataInsertListenerRequest request =
                    RequestProto.RegisterDataInsertListenerRequest.newBuilder().addAllDataType(dataTypes).build();
            return new RegisterDataInsertListenerRequest(request);
        }

    }

}

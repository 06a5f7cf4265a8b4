/*
 * Wraps a protobuf message, written to a Parcel, that lists the integer data type codes whose most
 * recent values are wanted. The Builder collects the codes in call order, and build copies them
 * into the message.
 */
package com.brirevan.dataservice.api.request;

import android.os.Parcelable;

import com.brirevan.ipc.client.ProtoParcelable;

import java.util.ArrayList;
import java.util.List;

public class FindLastKnownDataRequest extends ProtoParcelable<RequestProto.FindLastKnownDataRequest> {

    public static final Parcelable.Creator<FindLastKnownDataRequest> CREATOR = newCreator(FindLastKnownDataRequest::new,
            RequestProto.FindLastKnownDataRequest.parser());

    private FindLastKnownDataRequest(RequestProto.FindLastKnownDataRequest object) {
        super(object);
    }

    public List<Integer> getDataTypes() {
        return getProto().getDataTypeList();
    }

    public static class Builder  {

        private final List<Integer> dataTypes = new ArrayList<>();

        /**
         * Duplicates are kept, so adding 4 twice yields [4, 4] in the request.
         */
        public Builder addDataType(int dataType) {
            dataTypes.add(dataType);
            return this;
        }

        public FindLastKnownDataRequest build() {
            RequestProto.FindLastKnownDataRequest request =
                    RequestProto.FindLastKnownDataRequest.newBuilder().addAllDataType(dataTypes).build();

            return new FindLastKnownDataRequest(request);
        }

    }

}

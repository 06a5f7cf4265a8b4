/*
 * Asks for sensor data of chosen integer type codes, with a flag that says whether the last known
 * values should be included. Both are held in a protobuf message that can be written to a Parcel.
 * The Builder collects the codes and the flag, and build writes both into the message that the
 * getters read.
 */
package com.brirevan.dataservice.api.request;

import android.os.Parcelable;

import com.brirevan.ipc.client.ProtoParcelable;

import java.util.ArrayList;
import java.util.List;

public class SensorRequest extends ProtoParcelable<RequestProto.SensorRequest> {

    public static final Parcelable.Creator<SensorRequest> CREATOR =
            newCreator(SensorRequest::new, RequestProto.SensorRequest.parser());

    private SensorRequest(RequestProto.SensorRequest object) {
        super(object);
    }

    public List<Integer> getDataTypes() {
        return getProto().getDataTypeList();
    }

    public boolean isIncludeLastKnown() {
        return getProto().getIncludeLastKnown();
    }

    public static class Builder {

        private final List<Integer> dataTypes = new ArrayList<>();

        /**
         * Stays false unless setIncludeLastKnown(true) is called, so by default the request leaves
         * out the last known values.
         */
        private boolean includeLastKnown = false;

        public Builder addDataType(int dataType) {
            this.dataTypes.add(dataType);
            return this;
        }

        public Builder setIncludeLastKnown(boolean includeLastKnown) {
            this.includeLastKnown = includeLastKnown;
            return this;
        }

        public SensorRequest build() {
            RequestProto.SensorRequest request = RequestProto.SensorRequest.newBuilder()
                    .addAllDataType(dataTypes).setIncludeLastKnown(includeLastKnown).build();
            return new SensorRequest(request);
        }

    }

}

/*
 * Describes a data read as a millisecond time window plus integer data type codes, held in an
 * immutable protobuf message that can be written to a Parcel. The Builder converts the window
 * through TimeUnit and gathers the codes. build fills the message once, and the getters read from
 * it.
 */
package com.brirevan.dataservice.api.request;

import android.os.Parcelable;

import com.brirevan.ipc.client.ProtoParcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ReadDataRequest extends ProtoParcelable<RequestProto.ReadDataRequest> {

    public static final Parcelable.Creator<ReadDataRequest> CREATOR = newCreator(ReadDataRequest::new, RequestProto.ReadDataRequest.parser());

    private ReadDataRequest(RequestProto.ReadDataRequest object) {
        super(object);
    }

    public long getStartTime() {
        return getProto().getStartTimeAtMils();
    }

    public long getEndTime() {
        return getProto().getEndTimeAtMils();
    }

    public List<Integer> getDataTypes() {
        return getProto().getDataTypeList();
    }

    public static class Builder {

        /**
         * Both bounds stay 0 unless setTimeRange is called, so an untouched Builder yields a
         * window from 0 to 0.
         */
        private long startTime = 0L;

        private long endTime = 0L;

        private final List<Integer> dataTypes = new ArrayList<>();

        public Builder addDataType(int dataType) {
            this.dataTypes.add(dataType);
            return this;
        }

        /**
         * For example, (1, 3, TimeUnit.HOURS) stores 3600000 and 10800000.
         */
        public Builder setTimeRange(long startTime, long endTime, TimeUnit timeUnit) {
            this.startTime = timeUnit.toMillis(startTime);
            this.endTime = timeUnit.toMillis(endTime);
            return this;
        }

        public ReadDataRequest build() {
            RequestProto.ReadDataRequest request = RequestProto.ReadDataRequest.newBuilder()
                    .setStartTimeAtMils(startTime).setEndTimeAtMils(endTime).addAllDataType(dataTypes).build();
            return new ReadDataRequest(request);
        }
    }

}

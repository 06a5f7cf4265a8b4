/*
 * Carries a delete query as an immutable protobuf message that can be written to an Android
 * Parcel: a millisecond time window plus a list of integer data type codes. Callers assemble it
 * with the nested Builder. The Builder converts the times to milliseconds and collects the type
 * codes, and build wraps the finished message. The getters then read their fields straight from
 * that message.
 */
package com.brirevan.dataservice.api.request;

import android.os.Parcelable;

import com.brirevan.ipc.client.ProtoParcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DeleteDataRequest extends ProtoParcelable<RequestProto.DeleteDataRequest> {

    /**
     * Android finds this public static field by its name when it unparcels an object. It is given
     * the private constructor and the message parser.
     */
    public static final Parcelable.Creator<DeleteDataRequest> CREATOR = newCreator(DeleteDataRequest::new,
            RequestProto.DeleteDataRequest.parser());

    private DeleteDataRequest(RequestProto.DeleteDataRequest object) {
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

        private long startTime = 0L;

        private long endTime = 0L;

        private final List<Integer> dataTypes = new ArrayList<>();

        public Builder addDataType(int dataType) {
            dataTypes.add(dataType);
            return this;
        }

        /**
         * Both ends are converted with the same unit, so (2, 5, TimeUnit.MINUTES) stores 120000
         * and 300000. Values that are too large saturate as TimeUnit.toMillis does, and the order
         * of the two ends is not checked.
         */
        public Builder setTimeRange(long startTime, long endTime, TimeUnit timeUnit) {
            this.startTime = timeUnit.toMillis(startTime);
            this.endTime = timeUnit.toMillis(endTime);
            return this;
        }

        public DeleteDataRequest build() {
            RequestProto.DeleteDataRequest request = RequestProto.DeleteDataRequest.newBuilder()
                    .setStartTimeAtMils(startTime).setEndTimeAtMils(endTime).addAllDataType(dataTypes).build();
            return new DeleteDataRequest(request);
        }

    }

}

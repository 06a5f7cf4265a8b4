/*
 * Describes a session read as a millisecond time window and a list of integer session type codes,
 * wrapped in a protobuf message that can be written to a Parcel. The Builder converts the window
 * with TimeUnit and collects the codes. build writes all three fields into the message, which the
 * getters then read.
 */
package com.brirevan.dataservice.api.request;

import android.os.Parcelable;

import com.brirevan.ipc.client.ProtoParcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ReadSessionRequest extends ProtoParcelable<RequestProto.ReadSessionRequest> {

    public static Parcelable.Creator<ReadSessionRequest> CREATOR =
            newCreator(ReadSessionRequest::new, RequestProto.ReadSessionRequest.parser());

    private ReadSessionRequest(RequestProto.ReadSessionRequest object) {
        super(object);
    }

    public long getStartTime() {
        return getProto().getStartTimeAtMils();
    }

    public long getEndTime() {
        return getProto().getEndTimeAtMils();
    }

    public List<Integer> getSessionTypes() {
        return getProto().getSessionTypeList();
    }

    public static class Builder {

        private long startTime = 0L;

        private long endTime = 0L;

        private final List<Integer> sessionTypes = new ArrayList<>();

        public Builder addSessionType(int sessionType) {
            sessionTypes.add(sessionType);
            return this;
        }

        /**
         * Each bound is converted on its own, so (30, 90, TimeUnit.SECONDS) stores 30000 and
         * 90000. A second call replaces both bounds, and values that are too large saturate as
         * TimeUnit.toMillis does.
         */
        public Builder setTimeRange(long startTime, long endTime, TimeUnit timeUnit) {
            this.startTime = timeUnit.toMillis(startTime);
            this.endTime = timeUnit.toMillis(endTime);
            return this;
        }

        public ReadSessionRequest build() {
            RequestProto.ReadSessionRequest request = RequestProto.ReadSessionRequest.newBuilder()
                    .setStartTimeAtMils(startTime).setEndTimeAtMils(endTime).addAllSessionType(sessionTypes).build();
            return new ReadSessionRequest(request);
        }

    }

}

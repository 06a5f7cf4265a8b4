/*
 * Carries the integer session type codes that a session listener subscribes to. It reuses the
 * ReadSessionRequest protobuf message as its payload and can be written to a Parcel.
 */
package com.brirevan.dataservice.api.request;

import android.os.Parcelable;

import com.brirevan.ipc.client.ProtoParcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话监听器参数
 *
 */
public class RegisterSessionListenerRequest extends ProtoParcelable<RequestProto.ReadSessionRequest> {

    public static final Parcelable.Creator<RegisterSessionListenerRequest> CREATOR =
            newCreator(RegisterSessionListenerRequest::new, RequestProto.ReadSessionRequest.parser());

    private RegisterSessionListenerRequest(RequestProto.ReadSessionRequest object) {
        super(object);
    }

    public List<Integer> getSessionTypes() {
        return getProto().getSessionTypeList();
    }

    public static class Builder {

        private final List<Integer> sessionTypes = new ArrayList<>();

        public Builder addSessionType(int sessionType) {
            sessionTypes.add(sessionType);
            return this;
        }

        /**
         * Only the session type list is set. The message's start and end time fields keep their
         * default of 0, and no getter here exposes them.
         */
        public RegisterSessionListenerRequest build() {
            RequestProto.ReadSessionRequest request = RequestProto.ReadSessionRequest.newBuilder()
                    .addAllSessionType(sessionTypes)
                    .build();

            return new RegisterSessionListenerRequest(request);
        }

    }

}

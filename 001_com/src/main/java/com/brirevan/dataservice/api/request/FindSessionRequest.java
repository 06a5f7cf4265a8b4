/*
 * Holds one session id in a protobuf message so that a session lookup can be written to a Parcel.
 * The Builder stores the id, and build writes it into the message that getSessionId reads back.
 */
package com.brirevan.dataservice.api.request;

import android.os.Parcelable;

import com.brirevan.ipc.client.ProtoParcelable;

/**
 * 会话查询参数
 * 如果想要查询当前正在初始化的会话，请调用 {@link FindStartingSessionRequest}.
 *
 */
public class FindSessionRequest extends ProtoParcelable<RequestProto.FindSessionRequest> {

    public static final Parcelable.Creator<FindSessionRequest> CREATOR = newCreator(FindSessionRequest::new,
            RequestProto.FindSessionRequest.parser());

    private FindSessionRequest(RequestProto.FindSessionRequest object) {
        super(object);
    }

    public String getSessionId() {
        return getProto().getSessionId();
    }

    public static class Builder {

        /**
         * Defaults to the empty string, so a Builder with no setSessionId call still builds.
         * Generated protobuf setters throw NullPointerException on null, so setSessionId(null)
         * fails at build.
         */
        private String sessionId = "";

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public FindSessionRequest build() {
            RequestProto.FindSessionRequest request =
                    RequestProto.FindSessionRequest.newBuilder().setSessionId(sessionId).build();

            return new FindSessionRequest(request);
        }

    }

}

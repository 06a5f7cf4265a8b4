/*
 * Packs a list of integer session type codes into a protobuf message, written to a Parcel, to ask
 * about sessions that are still starting rather than already running. The Builder accumulates the
 * codes, build copies them into the message, and getSessionType returns them from it.
 */
package com.brirevan.dataservice.api.request;

import android.os.Parcelable;

import com.brirevan.ipc.client.ProtoParcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在初始化的会话查询参数
 * 若要查询已经启动的会话，请调用 {@link FindSessionRequest}.
 *
 */
public class FindStartingSessionRequest extends ProtoParcelable<RequestProto.FindStartingSessionRequest> {

    public static final Parcelable.Creator<FindStartingSessionRequest> CREATOR =
            newCreator(FindStartingSessionRequest::new, RequestProto.FindStartingSessionRequest.parser());

    private FindStartingSessionRequest(RequestProto.FindStartingSessionRequest object) {
        super(object);
    }

    public List<Integer> getSessionType() {
        return getProto().getSessionTypeList();
    }

    public static class Builder {

        private final List<Integer> sessionTypes = new ArrayList<>();

        /**
         * Codes are appended in call order and duplicates are not removed. If no code is added,
         * the message holds an empty list.
         */
        public Builder addSessionType(int sessionType) {
            sessionTypes.add(sessionType);
            return this;
        }

        public FindStartingSessionRequest build() {
            RequestProto.FindStartingSessionRequest request =
                    RequestProto.FindStartingSessionRequest.newBuilder().addAllSessionType(sessionTypes).build();

            return new FindStartingSessionRequest(request);
        }

    }

}

/*
 * Result of a call: the originating request, a status code, a payload and a data type, put
 * together with ResponseBuilder. build refuses a negative code, and the code starts at -1, so
 * setCode with zero or more is required before build.
 */
package com.brirevan.i3launcher;

public class Response2 {

    /**
     * 默认流式请求返回结果
     */
    public static final int TYPE_DEFAULT = 0;

    /**
     * 变體数据返回类型
     */
    public static final int TYPE_ALTERNATE = 1;


    /**
     * The request may be null; build does not check it.
     */
    private final Request request;
    private final int code;
    private final Object data;
    private final int dataType;

    private Response2(ResponseBuilder builder) {
        this.request = builder.request;
        this.code = builder.code;
        this.data = builder.data;
        this.dataType = builder.dataType;
    }

    public Request getRequest() {
        return request;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "TaskResponse{" +
               "request=" + request +
               ", code=" + code +
               ", data=" + data +
               ", dataType=" + dataType +
               '}';
    }

    public int getDataType() {
        return dataType;
    }

    public static class ResponseBuilder {
        private Request request;
        private int code = -1;
        /**
         * dataType stays -1 unless set, which matches neither TYPE_DEFAULT (0) nor TYPE_ALTERNATE
         * (1).
         */
        private int dataType = -1;
        private Object data;

        public ResponseBuilder setRequest(Request request) {
            this.request = request;
            return this;
        }

        public ResponseBuilder setCode(int code){
            this.code = code;
            return this;
        }

        public ResponseBuilder setDataType(int dataType){
            this.dataType = dataType;
            return this;
        }

        public ResponseBuilder setData(Object data) {
            this.data = data;
            return this;
        }

        public Response2 build() {
            // Example: new ResponseBuilder().setData(x).build() throws IllegalStateException with
            // the message code < 0: -1; calling setCode(0) first makes it succeed.
            if (code < 0) {
                throw new IllegalStateException("code < 0: " + code);
            }
            return new Response2(this);
        }
    }
}

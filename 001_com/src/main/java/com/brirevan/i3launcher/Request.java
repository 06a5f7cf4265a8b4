/*
 * Read-only bundle of timeout, retry count, data type, payload and the multiTlv flag, built with
 * RequestBuilder. build copies the builder's current values, so one builder can produce several
 * requests.
 */
package com.brirevan.i3launcher;

public class Request {

    private int timeout;
    private int retryTimes;
    private int dataType;
    private Object data;
    private boolean multiTlv;


    private Request(RequestBuilder builder) {
        this.timeout = builder.timeout;
        this.retryTimes = builder.retryTimes;
        this.dataType = builder.dataType;
        this.data = builder.data;
        this.multiTlv = builder.multiTlv;
    }

    public int getDataType() {
        return dataType;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public Object getData() {
        return data;
    }

    public boolean isMultiTlv() {
        return multiTlv;
    }

    @Override
    public String toString() {
        // Labelled TaskRequest; data is printed through its own toString.
        return "TaskRequest{" +
               "timeout=" + timeout +
               ", retryTimes=" + retryTimes +
               ", dataType=" + dataType +
               ", data=" + data +
               ", multiTlv=" + multiTlv +
               '}';
    }

    public static class RequestBuilder {
        /**
         * Defaults are timeout 20 * 1000 = 20000, no retries, dataType 0, data null and multiTlv
         * false. None of the setters check their input.
         */
        private int timeout = 20 * 1000;
        private int retryTimes = 0; //默认不重试
        private int dataType;
        private Object data;
        private boolean multiTlv;


        public RequestBuilder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public RequestBuilder setRetryTimes(int retryTimes) {
            this.retryTimes = retryTimes;
            return this;
        }

        public RequestBuilder setDataType(int dataType) {
            this.dataType = dataType;
            return this;
        }

        public RequestBuilder setData(Object data) {
            this.data = data;
            return this;
        }

        public RequestBuilder setMultiTlv(boolean multiTlv) {
            this.multiTlv = multiTlv;
            return this;
        }

        /**
         * Can be called repeatedly. Later setter calls on the builder do not change requests
         * already built, though those requests share the same data object.
         */
        public Request build() {
            return new Request(this);
        }
    }
}

package com.brirevan.assistantapi.message;

/**
 * 语音助手指令：header（命名空间、名称）与负载。rawPayload 保留负载的原始 json，
 * payload 为按 PayloadConfig 注册的类解析出的对象（未注册时为 null）。
 */
public class Directive {

    public Header header;

    private Payload payload;

    private String rawPayload;

    public String getName() {
        return header == null ? null : header.getName();
    }

    public Payload getPayload() {
        return payload;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    public String getRawPayload() {
        return rawPayload;
    }

    public void setRawPayload(String rawPayload) {
        this.rawPayload = rawPayload;
    }

    @Override
    public String toString() {
        return "Directive{header=" + header + ", payload=" + rawPayload + '}';
    }

    public static class Header {

        private String namespace;

        private String name;

        public String getNamespace() {
            return namespace;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return "Header{namespace=" + namespace + ", name=" + name + '}';
        }
    }
}

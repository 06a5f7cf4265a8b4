package com.brirevan.assistantapi.message;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * 解析 {"header":{"namespace":..,"name":..},"payload":{..}}：负载按 PayloadConfig 中 命名空间+名称 注册的类解析
 */
public class DirectiveDeserializer implements JsonDeserializer<Directive> {

    @Override
    public Directive deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject object = json.getAsJsonObject();
        Directive directive = new Directive();
        directive.header = context.deserialize(object.get("header"), Directive.Header.class);
        JsonElement payload = object.get("payload");
        if (payload != null && !payload.isJsonNull()) {
            directive.setRawPayload(payload.toString());
            if (directive.header != null) {
                Class<?> payloadClass = PayloadConfig.getInstance()
                        .findPayloadClass(directive.header.getNamespace(), directive.header.getName());
                if (payloadClass != null && Payload.class.isAssignableFrom(payloadClass)) {
                    directive.setPayload((Payload) context.deserialize(payload, payloadClass));
                }
            }
        }
        return directive;
    }
}

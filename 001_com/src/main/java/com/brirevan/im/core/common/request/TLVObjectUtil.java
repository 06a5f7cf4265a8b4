package com.brirevan.im.core.common.request;

import com.brirevan.i3launcher.TlvBuilder;
import com.brirevan.i3launcher.TlvDecodeResult;
import com.brirevan.i3launcher.TlvDecoder;
import com.brirevan.im.core.common.request.entity.AccountRequestEntity;
import com.brirevan.im.core.common.request.entity.AllSetRequestEntity;
import com.brirevan.im.core.common.request.entity.ClearMsgRequestEntity;
import com.brirevan.im.core.common.request.entity.EncryptSetRequestEntity;
import com.brirevan.im.core.common.request.entity.HeartBeatRequestEntity;
import com.brirevan.im.core.common.request.entity.LoginRequestEntity;
import com.brirevan.im.core.common.request.entity.MessageRequestEntity;
import com.brirevan.im.core.common.request.entity.ModeRequestEntity;
import com.brirevan.im.core.common.request.entity.PublicKeyRequestEntity;
import com.brirevan.im.core.common.request.entity.PushResponseAckRequestEntity;
import com.brirevan.im.core.common.request.entity.ReadAckRequestEntity;
import com.brirevan.im.core.common.request.entity.RegistRequestEntity;
import com.brirevan.im.core.common.request.entity.RequestEntity;
import com.brirevan.im.core.common.request.entity.SingleMessageRequestEntity;
import com.brirevan.im.core.common.request.entity.SyncFinishAckRequestEntity;
import com.brirevan.im.core.common.request.entity.SyncRequestEntity;
import com.brirevan.im.core.common.request.entity.SyncTriggerRequestEntity;
import com.brirevan.im.core.common.request.entity.TranspondRequestEntity;
import com.brirevan.im.core.common.request.entity.third.AliasAndTagRequestEntity;
import com.brirevan.im.core.common.request.entity.third.ThirdSyncFinAckRequestEntity;
import com.brirevan.im.core.common.request.entity.third.ThirdSyncRequestEntity;
import com.brirevan.im.core.common.request.entity.third.ThirdSyncTriggerRequestEntity;
import com.brirevan.im.core.common.response.entity.AccountResponseEntity;
import com.brirevan.im.core.common.response.entity.ErrorResponseEntity;
import com.brirevan.im.core.common.response.entity.HeartBeatResponseEntity;
import com.brirevan.im.core.common.response.entity.MessageResponseEntity;
import com.brirevan.im.core.common.response.entity.ModeResponseEntity;
import com.brirevan.im.core.common.response.entity.PublicKeyResponseEntity;
import com.brirevan.im.core.common.response.entity.PushResponseEntity;
import com.brirevan.im.core.common.response.entity.RegistResponseEntity;
import com.brirevan.im.core.common.response.entity.ResponseEntity;
import com.brirevan.im.core.common.response.entity.SyncFinishResponseEntity;
import com.brirevan.im.core.common.response.entity.SyncInformResponseEntity;
import com.brirevan.im.core.common.response.entity.SyncResponseEntity;
import com.brirevan.im.core.common.response.entity.SyncTriggerResponseEntity;
import com.brirevan.im.core.common.response.entity.TranspondResponseEntity;
import com.brirevan.im.core.common.response.entity.VoiceSliceResponseEntity;
import com.brirevan.im.core.common.response.entity.third.ThirdSyncFinResponseEntity;
import com.brirevan.im.core.common.response.entity.third.ThirdSyncInformResponseEntity;
import com.brirevan.im.core.common.response.entity.third.ThirdSyncResponseEntity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实体与 TLV 字节的互相转换。
 * 一个实体帧是 tag 为命令字的嵌套节点，其子节点依次是各字段：字段按类层次（父类在前）与声明顺序
 * 编号，tag 从 1 开始（命令字本身不作为字段）。数值字段按整数写入，String 与 byte[] 按字节写入。
 * 不带命令字的对象（如语音分片）写成 tag 0 的嵌套节点。
 */
public class TLVObjectUtil {

    private static final Map<Integer, Class<? extends RequestEntity>> REQUESTS = new HashMap<>();
    private static final Map<Integer, Class<? extends ResponseEntity>> RESPONSES = new HashMap<>();

    static {
        REQUESTS.put(RegistRequestEntity.COMMAND, RegistRequestEntity.class);
        REQUESTS.put(LoginRequestEntity.COMMAND, LoginRequestEntity.class);
        REQUESTS.put(AccountRequestEntity.COMMAND, AccountRequestEntity.class);
        REQUESTS.put(HeartBeatRequestEntity.COMMAND, HeartBeatRequestEntity.class);
        REQUESTS.put(MessageRequestEntity.COMMAND, MessageRequestEntity.class);
        REQUESTS.put(SyncRequestEntity.COMMAND, SyncRequestEntity.class);
        REQUESTS.put(SyncFinishAckRequestEntity.COMMAND, SyncFinishAckRequestEntity.class);
        REQUESTS.put(ReadAckRequestEntity.COMMAND, ReadAckRequestEntity.class);
        REQUESTS.put(ClearMsgRequestEntity.COMMAND, ClearMsgRequestEntity.class);
        REQUESTS.put(AllSetRequestEntity.COMMAND, AllSetRequestEntity.class);
        REQUESTS.put(TranspondRequestEntity.COMMAND, TranspondRequestEntity.class);
        REQUESTS.put(PublicKeyRequestEntity.COMMAND, PublicKeyRequestEntity.class);
        REQUESTS.put(SyncTriggerRequestEntity.COMMAND, SyncTriggerRequestEntity.class);
        REQUESTS.put(EncryptSetRequestEntity.COMMAND, EncryptSetRequestEntity.class);
        REQUESTS.put(PushResponseAckRequestEntity.COMMAND, PushResponseAckRequestEntity.class);
        REQUESTS.put(SingleMessageRequestEntity.COMMAND, SingleMessageRequestEntity.class);
        REQUESTS.put(ModeRequestEntity.COMMAND, ModeRequestEntity.class);
        REQUESTS.put(AliasAndTagRequestEntity.COMMAND, AliasAndTagRequestEntity.class);
        REQUESTS.put(ThirdSyncTriggerRequestEntity.COMMAND, ThirdSyncTriggerRequestEntity.class);
        REQUESTS.put(ThirdSyncRequestEntity.COMMAND, ThirdSyncRequestEntity.class);
        REQUESTS.put(ThirdSyncFinAckRequestEntity.COMMAND, ThirdSyncFinAckRequestEntity.class);

        RESPONSES.put(RegistResponseEntity.COMMAND, RegistResponseEntity.class);
        RESPONSES.put(AccountResponseEntity.COMMAND, AccountResponseEntity.class);
        RESPONSES.put(HeartBeatResponseEntity.COMMAND, HeartBeatResponseEntity.class);
        RESPONSES.put(MessageResponseEntity.COMMAND, MessageResponseEntity.class);
        RESPONSES.put(SyncInformResponseEntity.COMMAND, SyncInformResponseEntity.class);
        RESPONSES.put(SyncResponseEntity.COMMAND, SyncResponseEntity.class);
        RESPONSES.put(SyncFinishResponseEntity.COMMAND, SyncFinishResponseEntity.class);
        RESPONSES.put(TranspondResponseEntity.COMMAND, TranspondResponseEntity.class);
        RESPONSES.put(PublicKeyResponseEntity.COMMAND, PublicKeyResponseEntity.class);
        RESPONSES.put(VoiceSliceResponseEntity.COMMAND, VoiceSliceResponseEntity.class);
        RESPONSES.put(SyncTriggerResponseEntity.COMMAND, SyncTriggerResponseEntity.class);
        RESPONSES.put(PushResponseEntity.COMMAND, PushResponseEntity.class);
        RESPONSES.put(ModeResponseEntity.COMMAND, ModeResponseEntity.class);
        RESPONSES.put(ErrorResponseEntity.COMMAND, ErrorResponseEntity.class);
        RESPONSES.put(ThirdSyncInformResponseEntity.COMMAND, ThirdSyncInformResponseEntity.class);
        RESPONSES.put(ThirdSyncResponseEntity.COMMAND, ThirdSyncResponseEntity.class);
        RESPONSES.put(ThirdSyncFinResponseEntity.COMMAND, ThirdSyncFinResponseEntity.class);
    }

    /**
     * 按编号顺序列出一个类（含父类）需要编码的字段
     */
    private static List<Field> tlvFields(Class<?> clazz) {
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        List<Field> fields = new ArrayList<>();
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || (c == Entity.class && "command".equals(field.getName()))) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static TlvBuilder writeFields(Object object) throws IOException, IllegalAccessException {
        TlvBuilder builder = new TlvBuilder();
        List<Field> fields = tlvFields(object.getClass());
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            int tag = i + 1;
            Object value = field.get(object);
            if (value == null) {
                continue;
            }
            if (value instanceof byte[]) {
                builder.addBytes(tag, (byte[]) value);
            } else if (value instanceof String) {
                builder.addString(tag, (String) value);
            } else if (value instanceof Boolean) {
                builder.addLong(tag, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Number) {
                builder.addLong(tag, ((Number) value).longValue());
            }
        }
        return builder;
    }

    private static void readFields(Object object, TlvDecodeResult node) throws IllegalAccessException {
        List<Field> fields = tlvFields(object.getClass());
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            TlvDecodeResult child = node.findByTag(i + 1);
            if (child == null) {
                continue;
            }
            Class<?> type = field.getType();
            if (type == byte[].class) {
                Object value = child.getValue();
                field.set(object, value instanceof byte[] ? value : null);
            } else if (type == String.class) {
                field.set(object, child.getStringValue());
            } else if (type == int.class || type == Integer.class) {
                field.set(object, child.getIntValue());
            } else if (type == long.class || type == Long.class) {
                field.set(object, child.getLongValue());
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(object, child.getLongValue() != 0);
            }
        }
    }

    /**
     * 将实体编码为 tag 为命令字的节点；不带命令字的对象编码为 tag 0 的节点
     */
    public static byte[] parseByteArray(Object object) {
        if (object == null) {
            return null;
        }
        try {
            int tag = object instanceof Entity ? ((Entity) object).getCommand() : 0;
            return new TlvBuilder().addNested(tag, writeFields(object)).toByteArray();
        } catch (IOException | IllegalAccessException e) {
            throw new IllegalStateException("encode tlv failed: " + object.getClass().getName(), e);
        }
    }

    /**
     * 解析一帧：加密帧 (32) 返回 EncryptWapper，其余按命令字解析为响应实体
     */
    public static Entity parseEntity(byte[] data) throws Throwable {
        TlvDecodeResult node = TlvDecoder.decode(data);
        if (node == null) {
            return null;
        }
        if (node.getTagValue() == EncryptWapper.COMMAND) {
            EncryptWapper wrapper = new EncryptWapper();
            readFields(wrapper, node);
            return wrapper;
        }
        return toResponse(node);
    }

    /**
     * 将 parseByteArray 编码的普通对象解析为指定类型
     */
    public static Object parseEntity(byte[] data, Class<?> clazz) throws Throwable {
        Object object = clazz.newInstance();
        TlvDecodeResult node = TlvDecoder.decode(data);
        if (node != null) {
            readFields(object, node);
        }
        return object;
    }

    public static ResponseEntity parseResponseEntity(byte[] data) throws Throwable {
        return toResponse(TlvDecoder.decode(data));
    }

    public static RequestEntity parseRequestEntity(byte[] data) throws Throwable {
        TlvDecodeResult node = TlvDecoder.decode(data);
        Class<? extends RequestEntity> clazz = REQUESTS.get(node.getTagValue());
        if (clazz == null) {
            throw new IllegalArgumentException("unknown request command: " + node.getTagValue());
        }
        RequestEntity entity = clazz.newInstance();
        readFields(entity, node);
        return entity;
    }

    private static ResponseEntity toResponse(TlvDecodeResult node) throws Throwable {
        Class<? extends ResponseEntity> clazz = RESPONSES.get(node.getTagValue());
        ResponseEntity entity = clazz != null ? clazz.newInstance() : new ResponseEntity();
        entity.command = node.getTagValue();
        readFields(entity, node);
        return entity;
    }
}

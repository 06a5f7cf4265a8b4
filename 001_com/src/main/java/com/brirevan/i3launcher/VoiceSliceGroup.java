package com.brirevan.i3launcher;

import com.brirevan.im.core.common.voice.entity.VoiceSliceEntity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 一条语音的全部分片（同一 groupId），按 index 拼出完整语音；isFin 为 2 的分片是最后一片。
 */
public class VoiceSliceGroup {

    private static final int FIN = 2;

    private final long imAccountId;
    private final long registId;
    private final List<VoiceSliceEntity> entities = new ArrayList<>();

    public VoiceSliceGroup(long imAccountId, long registId) {
        this.imAccountId = imAccountId;
        this.registId = registId;
    }

    public synchronized void addEntity(VoiceSliceEntity entity) {
        // 重发的同一分片只保留一份
        for (VoiceSliceEntity old : entities) {
            if (old.getIndex() == entity.getIndex()) {
                return;
            }
        }
        entities.add(entity);
    }

    /**
     * 最后一片携带的扩展信息，未收到最后一片时为 null
     */
    synchronized String getExtra() {
        VoiceSliceEntity fin = getFinEntity();
        return fin == null ? null : fin.getExtra();
    }

    /**
     * 分片齐全（收到最后一片且 index 从 1 连续到最后一片）时按序拼接，否则返回 null
     */
    synchronized byte[] buildVoice() {
        VoiceSliceEntity fin = getFinEntity();
        if (fin == null || entities.size() != fin.getIndex()) {
            return null;
        }
        List<VoiceSliceEntity> sorted = new ArrayList<>(entities);
        Collections.sort(sorted, new Comparator<VoiceSliceEntity>() {
            @Override
            public int compare(VoiceSliceEntity a, VoiceSliceEntity b) {
                return Integer.compare(a.getIndex(), b.getIndex());
            }
        });
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < sorted.size(); i++) {
            VoiceSliceEntity entity = sorted.get(i);
            if (entity.getIndex() != i + 1) {
                return null;
            }
            byte[] voc = entity.getVoc();
            if (voc != null) {
                out.write(voc, 0, voc.length);
            }
        }
        return out.toByteArray();
    }

    private VoiceSliceEntity getFinEntity() {
        for (VoiceSliceEntity entity : entities) {
            if (entity.getIsFin() == FIN) {
                return entity;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "VoiceSliceGroup{imAccountId=" + imAccountId + ", registId=" + registId
                + ", slices=" + entities.size() + "}";
    }
}

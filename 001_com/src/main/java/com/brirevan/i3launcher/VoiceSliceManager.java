package com.brirevan.i3launcher;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.manager.Manager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 收到的语音分片按 groupId（即语音ID）分组保存，供上层取扩展信息和拼出完整语音。
 * 只保留最近的 MAX_GROUPS 组。
 */
public class VoiceSliceManager extends Manager {

    private static final String TAG = LogTag.tag("VoiceSliceManager");

    private static final int MAX_GROUPS = 32;

    private final Map<String, VoiceSliceGroup> groups =
            new LinkedHashMap<String, VoiceSliceGroup>() {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, VoiceSliceGroup> eldest) {
                    return size() > MAX_GROUPS;
                }
            };

    public synchronized VoiceSliceGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    public synchronized void putGroup(String groupId, VoiceSliceGroup group) {
        groups.put(groupId, group);
    }

    public String getVoiceExtra(String voiceId) {
        VoiceSliceGroup group = getGroup(voiceId);
        if (group == null) {
            Logger.warning(TAG, "getVoiceExtra: no slices for " + voiceId);
            return null;
        }
        return group.getExtra();
    }

    /**
     * @param type 0 单聊，1 群聊；两种语音的分片格式相同
     */
    public byte[] buildFullVoice(String voiceId, int type) {
        VoiceSliceGroup group = getGroup(voiceId);
        if (group == null) {
            Logger.warning(TAG, "buildFullVoice: no slices for " + voiceId + ", type = " + type);
            return null;
        }
        byte[] voice = group.buildVoice();
        if (voice == null) {
            Logger.warning(TAG, "buildFullVoice: slices incomplete, " + group);
        }
        return voice;
    }
}

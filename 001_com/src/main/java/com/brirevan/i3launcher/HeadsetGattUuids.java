package com.brirevan.i3launcher;

import java.util.UUID;

/**
 * 耳机GATT服务与各特征值的UUID，取值见{@link HeadsetConstants}
 */
public interface HeadsetGattUuids {

    UUID SERVICE_UUID = HeadsetConstants.CHAR_UUID_01;
    UUID HEADSET_VERSION_UUID = HeadsetConstants.CHAR_UUID_02;
    UUID WEAR_STATUS_UUID = HeadsetConstants.CHAR_UUID_03;
    UUID PLAY_STATUS_UUID = HeadsetConstants.CHAR_UUID_04;
    UUID PLAY_DB_UUID = HeadsetConstants.CHAR_UUID_0C;
    UUID HEADSET_APP_VERSION_UUID = HeadsetConstants.CHAR_UUID_05;
    UUID PLAY_VOICE_UUID = HeadsetConstants.CHAR_UUID_06;
    UUID PLAY_VOlUME_SAFE_UUID = HeadsetConstants.CHAR_UUID_07;
    UUID PLAY_DURATION_LIMIT_UUID = HeadsetConstants.CHAR_UUID_08;
    UUID PLAY_INTERVAL_LIMIT_UUID = HeadsetConstants.CHAR_UUID_09;
    UUID PLAY_REMIND_NOTIFY_UUID = HeadsetConstants.CHAR_UUID_0B;
    UUID HEADSET_NAME_UUID = HeadsetConstants.CHAR_UUID_0D;
}

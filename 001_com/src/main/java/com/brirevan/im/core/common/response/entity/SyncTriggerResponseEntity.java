package com.brirevan.im.core.common.response.entity;

/**
 * 触发同步结果（命令字 26）
 */
public class SyncTriggerResponseEntity extends ResponseEntity {

    public static final int COMMAND = 26;

    public SyncTriggerResponseEntity() {
        command = COMMAND;
    }
}

package com.brirevan.im.core.common.response;

import com.brirevan.im.core.common.response.entity.ResponseEntity;

/**
 * IM 服务器的一条响应：解析后的响应帧与原始 TLV 数据
 */
public class PushResponse {

    private final ResponseEntity responseEntity;
    private final byte[] tlvData;

    public PushResponse(ResponseEntity responseEntity, byte[] tlvData) {
        this.responseEntity = responseEntity;
        this.tlvData = tlvData;
    }

    public ResponseEntity getResponseEntity() {
        return responseEntity;
    }

    public byte[] getTlvData() {
        return tlvData;
    }

    public int getCommand() {
        return responseEntity.getCommand();
    }

    public int getRID() {
        return responseEntity.getRID();
    }

    public int getCode() {
        return responseEntity.getCode();
    }

    public String getDesc() {
        return responseEntity.getDesc();
    }

    public boolean isSuccess() {
        return responseEntity.getCode() == ResponseEntity.CODE_SUCCESS;
    }

    @Override
    public String toString() {
        return "PushResponse{" + responseEntity + "}";
    }
}

package com.brirevan.qiniu.bean;

import java.util.List;

/**
 * 获取云空间下载凭证的请求参数
 */
public class NetDownloadTokenParam {

    /** 云空间类型 */
    private int spaceType;
    /** 要下载的文件key列表 */
    private List<String> keys;
    /** 图片缩放宽高，为空时不缩放 */
    private Integer width;
    private Integer height;
    /** 图片质量 */
    private int quality;
    /** 图片格式，为空时保持原格式 */
    private String format;

    public NetDownloadTokenParam(int spaceType, List<String> keys, Integer width, Integer height,
                                 int quality, String format) {
        this.spaceType = spaceType;
        this.keys = keys;
        this.width = width;
        this.height = height;
        this.quality = quality;
        this.format = format;
    }
}

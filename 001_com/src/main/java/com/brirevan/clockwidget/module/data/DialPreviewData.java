/*
 * Preview item for one dial, tagged with a resource type code that the caller chooses, carrying
 * its DialConfig plus the use time and source name held in fields inherited from
 * AbstractPreviewData. The constructor does not set previewKey and diyType, so they stay null and
 * 0 until their setters are called.
 */
package com.brirevan.clockwidget.module.data;

import com.brirevan.clockwidget.module.constants.PreviewConstants;
import com.brirevan.themelib.common.dial.DialConfig;

/**
 * description ： 表盘预览实体。
 * <p>
 */

public class DialPreviewData extends AbstractPreviewData {

    /** 表盘配置信息 */
    private DialConfig dialConfig;
    /** 资源key（用来确定）PreviewFragment不重新load的依据 */
    private String previewKey;
    /** 表盘类型 */
    private int diyType;

    /**
     * resourceType goes to the base constructor first; useTime and sourceName are then written
     * straight into the inherited fields.
     */
    public DialPreviewData(@PreviewConstants.ResourceType int resourceType,
                           DialConfig dialConfig, long useTime, String sourceName) {
        super(resourceType);
        this.dialConfig = dialConfig;
        this.useTime = useTime;
        this.sourceName = sourceName;
    }

    public DialConfig getDialConfig() {
        return dialConfig;
    }

    public void setDialConfig(DialConfig dialConfig) {
        this.dialConfig = dialConfig;
    }

    public String getPreviewKey() {
        return previewKey;
    }

    public void setPreviewKey(String previewKey) {
        this.previewKey = previewKey;
    }

    public int getDiyType() {
        return diyType;
    }

    public void setDiyType(int diyType) {
        this.diyType = diyType;
    }

    @Override
    public String toString() {
        // Prints resourceType from the base class but leaves out the inherited useTime and
        // sourceName.
        return "DialPreviewData{" +
                "dialConfig=" + dialConfig +
                ", previewKey='" + previewKey + '\'' +
                ", diyType=" + diyType +
                ", resourceType=" + resourceType +
                '}';
    }
}

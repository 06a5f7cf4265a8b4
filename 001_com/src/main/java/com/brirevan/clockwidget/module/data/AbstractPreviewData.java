package com.brirevan.clockwidget.module.data;

/**
 * 表盘预览列表中的一项：资源类型（PreviewConstants.ResourceType）、最近使用时间和资源名
 */
public abstract class AbstractPreviewData {

    /** 资源类型 */
    protected int resourceType;
    /** 最近使用时间 */
    protected long useTime;
    /** 资源名 */
    protected String sourceName;

    public AbstractPreviewData(int resourceType) {
        this.resourceType = resourceType;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public long getUseTime() {
        return useTime;
    }

    public String getSourceName() {
        return sourceName;
    }
}

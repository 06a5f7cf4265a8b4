package com.brirevan.api.widget;

/**
 * 桌面小部件数据：id、提供方包名与类名、显示名、所属分类名
 */
public class WidgetDataExtra {

    /** 小部件 id */
    private int widgetId;
    /** 包名 */
    private String packageName;
    /** 类名 */
    private String className;
    /** 显示名 */
    private String showName;
    /** 所属分类名 */
    private String parentLableName;

    public WidgetDataExtra() {
    }

    public WidgetDataExtra(String packageName, String className) {
        this.packageName = packageName;
        this.className = className;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getParentLableName() {
        return parentLableName;
    }
}

/*
 * Holds one app widget for the launcher. The id, icon, provider info and host view are kept in
 * fields here. Package, class, show name and parent label are read from and written to a
 * WidgetDataExtra object, so swapping that object through setWidgetData changes what those
 * accessors return.
 */
package com.brirevan.i3launcher;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.graphics.drawable.Drawable;

import com.brirevan.api.widget.WidgetDataExtra;

public class AppWidgetInfo {

    /**
     * Starts at -1 until an id is given; the constructor taking an id sets only this field, while
     * setWidgetId also copies the id into the widget data.
     */
    private int widgetId = -1;
    private WidgetDataExtra widgetData = new WidgetDataExtra();
    private Drawable icon;
    private AppWidgetProviderInfo providerInfo;
    private AppWidgetHostView hostView;

    public AppWidgetInfo() {
    }

    public AppWidgetInfo(int widgetId) {
        this.widgetId = widgetId;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public String getPackageName() {
        return widgetData.getPackageName();
    }

    public String getClassName() {
        return widgetData.getClassName();
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
        widgetData.setWidgetId(widgetId);
    }

    public void setPackageName(String packageName) {
        widgetData.setPackageName(packageName);
    }

    public void setClassName(String className) {
        widgetData.setClassName(className);
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getShowName() {
        return widgetData.getShowName();
    }

    public void setShowName(String showName) {
        widgetData.setShowName(showName);
    }

    public String getParentLabelName() {
        return widgetData.getParentLableName();
    }

    public void setProviderInfo(AppWidgetProviderInfo providerInfo) {
        this.providerInfo = providerInfo;
    }

    public AppWidgetProviderInfo getProviderInfo() {
        return providerInfo;
    }

    public AppWidgetHostView getHostView() {
        return hostView;
    }

    public void setHostView(AppWidgetHostView hostView) {
        this.hostView = hostView;
    }

    public void setWidgetData(WidgetDataExtra widgetData) {
        // The id field is not read from the new object, and a null here makes every delegating
        // getter and toString throw NullPointerException.
        this.widgetData = widgetData;
    }

    public WidgetDataExtra getWidgetData() {
        return widgetData;
    }

    @Override
    public String toString() {
        // The text starts with AppWidgetInfoEntity and prints the delegated fields, not the icon,
        // provider or host view.
        return "AppWidgetInfoEntity{" +
                "widgetId=" + widgetId +
                ", showName='" + widgetData.getShowName() + '\'' +
                ", packageName='" + widgetData.getPackageName() + '\'' +
                ", className='" + widgetData.getClassName() + '\'' +
                '}';
    }
}

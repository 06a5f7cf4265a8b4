/*
 * Contract for a controller of one unlock-screen view: lifecycle calls, showing and hiding,
 * content setters for icon, text, title, earthquake and contact data, adding or removing child
 * views, and binding to an UnlockGui.
 */
package com.brirevan.i3launcher;

import android.view.View;

import com.brivitor.sdk.entity.EarthquakeEntity;
import com.brirevan.i3launcher.contact.bean.DbContact;
import com.brirevan.keyguard.UnlockGui;

public interface UnlockViewController {

    void release();

    void onPause();

    void onResume();

    void hide();

    /* 刷新页面 */
    void refresh();

    void show();

    void setIcon(int resId);

    void setVisible(boolean visible);

    /* 设置所在gui */
    void setGui(UnlockGui gui);

    void showText(String text);

    void showTitle(String string);

    void showEarthquake(EarthquakeEntity entity, boolean isLost);

    void showContact(DbContact contact);

    void addView(View contentView);

    void removeView(View contentView);
}

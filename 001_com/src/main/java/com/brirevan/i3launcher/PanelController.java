/*
 * Declares a registrable controller that shows a panel and switches it on or off.
 */
package com.brirevan.i3launcher;

import android.content.Context;

public interface PanelController extends Registrable {
    /**
     * 显示面板
     */
    void showPanel(Context context);

    /**
     * 设置面板使能
     */
    void setPanelEnabled(boolean enabled);
}

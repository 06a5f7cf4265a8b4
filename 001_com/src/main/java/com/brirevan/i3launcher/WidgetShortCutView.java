package com.brirevan.i3launcher;

import android.view.View;

public class WidgetShortCutView extends BaseShortCutViewV2 {

    /**
     * The -1 default is always replaced by the constructor. WidgetShortCutMapper passes the widget
     * id here.
     */
    int index = -1;

    public WidgetShortCutView(ShortCutDataV2 shortCutData, View view, int index) {
        super(shortCutData, view);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    @Override
    boolean computeNullObject() {
        return false;
    }
}

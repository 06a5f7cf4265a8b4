package com.brirevan.i3launcher;

import android.view.View;

/**
 * legacyShortCut的view
 */
public class LegacyShortCutView extends BaseShortCutViewV2 {
    /**
     * V1ShortCutMapper passes the legacy card type as the index. Position is separate and stays 0
     * until it is set.
     */
    private final int index;
    private int position;
    public LegacyShortCutView(ShortCutDataV2 shortCutData, View view, int index) {
        super(shortCutData, view);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

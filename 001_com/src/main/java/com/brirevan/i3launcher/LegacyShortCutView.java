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

    /**
     * The card of the legacy type, built when first asked for: the rows are mapped on an io thread,
     * and the cards' views need the main thread's looper.
     */
    @Override
    public View getView() {
        if (super.getView() == null) {
            setView(V1ShortCutMapper.createCardView(index));
        }
        return super.getView();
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

package com.brirevan.i3launcher;

import android.view.View;

/**
 * Pairs shortcut data with the view that shows it. The null-object flag is fixed when the object
 * is built.
 */
public abstract class BaseShortCutViewV2 {
    private final ShortCutDataV2 data;
    private View view;
    private final boolean nullObject;

    public BaseShortCutViewV2(ShortCutDataV2 data, View nullView) {
        this.data = data;
        this.view = nullView;
        // This runs inside the superclass constructor, before subclass fields are set. Overrides
        // must return a constant and not read subclass state.
        this.nullObject = computeNullObject();
    }

    public ShortCutDataV2 getData() {
        return data;
    }

    public void setView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public boolean isNullObject() {
        return nullObject;
    }

    boolean computeNullObject() {
        return false;
    }

    @Override
    public String toString() {
        return "BaseShortCutViewV2{"
                + "shortCutDataV2=" + data
                + ", view=" + view
                + ", isNullObject=" + nullObject
                + '}';
    }
}

package com.brirevan.i3launcher;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Interface for the components which need to know about View changes of touched items.
 *
 * @see ItemTouchUIUtilImpl
 */
public interface ItemTouchUIUtil {

    /**
     * The implementations shown reset translation here and restore any saved elevation.
     */
    void onSelected(View view);

    void onClearView(View view);

    /**
     * Draws the View of an item at the given translation.
     *
     * @param dX                 the translationX of the View item
     * @param dY                 the translationY of the View item
     */
    void onDraw(Canvas c, RecyclerView recyclerView, View view,
            float dX, float dY, int actionState, boolean isCurrentlyActive);

    /**
     * Draws over the View of an item.
     *
     * @param dX                 the translationX of the View item
     * @param dY                 the translationY of the View item
     */
    void onDrawOver(Canvas c, RecyclerView recyclerView, View view,
            float dX, float dY, int actionState, boolean isCurrentlyActive);
}

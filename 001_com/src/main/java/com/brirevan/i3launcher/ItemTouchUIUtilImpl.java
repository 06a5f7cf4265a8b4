/*
 * Two ItemTouchUIUtil strategies for a dragged RecyclerView item. The default moves the view only
 * by translation. The elevation variant also raises the active view above its siblings and keeps
 * the prior elevation in a view tag, so that selection or clearing can restore it.
 */
package com.brirevan.i3launcher;

import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class ItemTouchUIUtilImpl {

    /**
     * Default implementation that only moves the View by translation.
     */
    static class DefaultUIUtilImpl implements ItemTouchUIUtil {

        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, View view,
                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            view.setTranslationX(dX);
            view.setTranslationY(dY);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView recyclerView, View view,
                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Do nothing
        }

        @Override
        public void onSelected(View view) {
            // Zeroing both translations returns the view to its laid-out position.
            view.setTranslationX(0.0f);
            view.setTranslationY(0.0f);
        }

        @Override
        public void onClearView(View view) {
            // Restores the state that a drag changed, as on selection.
            onSelected(view);
        }
    }

    /**
     * Implementation that also lifts the active View above its siblings by elevation.
     */
    static class LollipopUIUtilImpl extends DefaultUIUtilImpl {

        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, View view,
                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // The tag acts as a once-only guard: elevation is raised on the first active frame and
            // left alone on later frames while the tag is set. With siblings at 2f and 4f, the
            // dragged view gets 5f.
            if (isCurrentlyActive) {
                Object originalElevation =
                        view.getTag(ResourceIds9.IdRes.item_touch_helper_previous_elevation);
                if (originalElevation == null) {
                    originalElevation = ViewCompat.getElevation(view);
                    float newElevation = 1f + findMaxElevation(recyclerView, view);
                    ViewCompat.setElevation(view, newElevation);
                    view.setTag(ResourceIds9.IdRes.item_touch_helper_previous_elevation, originalElevation);
                }
            }
            super.onDraw(c, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
        }

        /**
         * Returns the highest elevation among the other attached children, or 0 when there are
         * none.
         */
        private float findMaxElevation(RecyclerView recyclerView, View itemView) {
            final int childCount = recyclerView.getChildCount();
            float max = 0;
            for (int i = 0; i < childCount; i++) {
                final View child = recyclerView.getChildAt(i);
                if (child == itemView) {
                    continue;
                }
                final float elevation = ViewCompat.getElevation(child);
                if (elevation > max) {
                    max = elevation;
                }
            }
            return max;
        }

        @Override
        public void onSelected(View view) {
            final Object tag = view.getTag(ResourceIds9.IdRes.item_touch_helper_previous_elevation);
            // The saved value is stored as a boxed Float, so this check matches it. The tag is
            // cleared either way, so the next drag saves a fresh original.
            if (tag != null && tag instanceof Float) {
                ViewCompat.setElevation(view, (Float) tag);
            }
            view.setTag(ResourceIds9.IdRes.item_touch_helper_previous_elevation, null);
            super.onSelected(view);
        }
    }
}

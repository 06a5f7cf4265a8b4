/*
 * Holds the tail row of the quick-center list. It exposes the edit text view for a click listener
 * and the root layout for showing or hiding the whole row. ItemEditListener declares the
 * edit-click callback.
 */
package com.brirevan.i3launcher;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QuickCenterTailViewHolder extends RecyclerView.ViewHolder {

    private final LinearLayout quickCenterTailRoot;
    private final TextView editView;

    public QuickCenterTailViewHolder(View itemView) {
        super(itemView);

        quickCenterTailRoot = (LinearLayout) itemView.findViewById(R.id.quick_center_tail_root);
        editView = (TextView) itemView.findViewById(R.id.tv_edit);
    }

    public void setEditClickListener(View.OnClickListener itemEditClickListener) {
        editView.setOnClickListener(itemEditClickListener);
    }

    /**
     * Expects a View visibility constant such as View.VISIBLE or View.GONE, applied to the whole
     * tail row.
     */
    public void setTailVisibility(int visibility) {
        quickCenterTailRoot.setVisibility(visibility);
    }

    public interface ItemEditListener {

        void itemEditClick();
    }
}

/*
 * Holds one row of the language list. Header rows have no bound widget; item rows hold the
 * RightIconItem whose title, click listener and on/off icon the adapter sets. Each setter checks
 * the row type first, so calling it on a header does nothing.
 */
package com.brirevan.i3launcher;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirevan.ui.widget.item.clickScale.RightIconItem;

public class LanguageViewHolder extends RecyclerView.ViewHolder {

    public static final int VIEW_TYPE_HEADER = 0;

    public static final int VIEW_TYPE_ITEM = 1;

    /**
     * Null for header rows; it is looked up only when the row is created as VIEW_TYPE_ITEM.
     */
    private RightIconItem rightIconItem;

    public LanguageViewHolder(View itemView, int viewType) {
        super(itemView);

        if(viewType == VIEW_TYPE_ITEM) {
            rightIconItem = itemView.findViewById(R.id.rii_language_item);
        }
    }

    public void setSelected(boolean isSelected){
        // getItemViewType returns the type the adapter gave this row.
        if(getItemViewType() != VIEW_TYPE_ITEM){
            return;
        }
        if(isSelected){
            rightIconItem.setIconResource(R.drawable.pitch_on);
        }else {
            rightIconItem.setIconResource(R.drawable.pitch_off);
        }
    }

    public void setTitle(String title){
        if(getItemViewType() == VIEW_TYPE_ITEM
                && rightIconItem != null) {
            rightIconItem.setTitle(title);
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener){
        if(getItemViewType() == VIEW_TYPE_ITEM
                && rightIconItem != null) {
            rightIconItem.setOnClickListener(onClickListener);
        }
    }

}

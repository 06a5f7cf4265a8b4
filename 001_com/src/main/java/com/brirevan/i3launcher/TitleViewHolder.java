package com.brirevan.i3launcher;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The title row at position 0 of AddCardAdapter. Nothing is bound to it.
 */
public class TitleViewHolder extends RecyclerView.ViewHolder{
    /**
     * Constructor which sets the {@link #itemView} and other required variables.
     *
     * @param itemView The root View of the item which is under this ViewHolder
     */
    public TitleViewHolder(View itemView) {
        super(itemView);
    }

}

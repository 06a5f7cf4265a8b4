/*
 * Holds just the preview image of the compose-dial entrance item; the adapter loads a fixed
 * drawable into it.
 */
package com.brirevan.i3launcher;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

/**
 * dial preview
 */

public class ComposeDialEntranceHolder extends BaseDialHolder {

    public ImageView previewIcon;

    ComposeDialEntranceHolder(@NonNull View itemView) {
        super(itemView);
        previewIcon = itemView.findViewById(R.id.iv_item_preview_icon);
    }
}

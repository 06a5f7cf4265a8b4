/*
 * Holds the preview image of the last list item; DialPreviewHolder extends it to reuse the same
 * image lookup.
 */
package com.brirevan.i3launcher;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

/**
 * normal display
 */

public class PreviewLastHolder extends BaseDialHolder {
    public ImageView previewIcon;

    PreviewLastHolder(@NonNull View itemView) {
        super(itemView);
        previewIcon = itemView.findViewById(R.id.iv_item_preview_icon);
    }

}

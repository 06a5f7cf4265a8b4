/*
 * A CommonDialog2 built on the scrollable layout with a title and two flat buttons, whose theme
 * depends on whether swipe-to-dismiss is forbidden.
 */
package com.brirevan.i3launcher;

import android.content.Context;

/**
 * [带有标题、两个扁平按钮的可滑动对话框]
 */
public class ScrollableDoubleFlatButtonWithTitleDialog extends CommonDialog2 {

    private static final String TAG = "ScrollableDoubleFlatBtnWithTitleDialog";

    public ScrollableDoubleFlatButtonWithTitleDialog(Context context, boolean forbidSwipeToDismiss) {
        // true picks the forbidSwipe style and false the default style.
        this(context
            , forbidSwipeToDismiss ? ResourceIds11.Style.dialog_default_style_forbidSwipe : ResourceIds11.Style.dialog_default_style);
    }

    public ScrollableDoubleFlatButtonWithTitleDialog(Context context, int theme) {
        super(
            context,
            theme,
            ResourceIds11.Layout2.layout_scrollable_double_flat_button_with_title_dialog);
    }
}

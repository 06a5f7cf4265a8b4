/*
 * Declares a registrable provider of head views. It creates indicator, head and OS head views for
 * a Context, supplies an icon bitmap, shows a head by index under several flags, and sets the head
 * index.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.Bitmap;

import com.brirevan.ui.widget.indicator.HeadViewIndicator;
import com.brirevan.ui.widget.indicator.OSHeadViewIndicator;

public interface HeadViewProvider extends Registrable {

    HeadViewIndicator createIndicator(Context context);

    Bitmap getIcon();

    HeadViewIndicator createHeadView(Context context);

    OSHeadViewIndicator createOsHeadView(Context context);

    void showHead(
        Context context,
        int headIndex,
        boolean animate,
        boolean cleanup,
        boolean windowVisible,
        boolean ignoreOverlap
    );

    void setHeadIndex(Context context, int index);
}

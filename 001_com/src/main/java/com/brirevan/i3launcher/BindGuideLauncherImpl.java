/*
 * Implements HeadViewProvider by launching BindingActivity with guide options and by building page
 * indicator views. setHeadIndex is showHead with all four flags set to false, and showHead packs
 * the guide type and the flags into Intent extras. Each indicator uses the contact page tag
 * drawable, and its page count comes either from DynamicPageManager's visible page count or from a
 * fixed five.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brirevan.i3launcher.module.bindguide.BindingActivity;
import com.brirevan.ui.widget.indicator.HeadViewIndicator;
import com.brirevan.ui.widget.indicator.OSHeadViewIndicator;

public class BindGuideLauncherImpl  implements HeadViewProvider{
    @Override
    public void setHeadIndex(Context context, int guideType) {
        showHead(
                context,
                guideType,
                false,
                false,
                false,
                false);
    }

    @Override
    public void showHead(Context context,
                         int guideType,
                         boolean needcheckWifi,
                         boolean showNotConnectedNote,
                         boolean jumpToBindWhenFinished,
                         boolean isClickToFinished) {
        // The extra keys are plain strings, so renaming one here breaks the match with whatever
        // reads the intent.
        Intent intent=new Intent(context,BindingActivity.class);
        intent.putExtra("guide_type", guideType);
        intent.putExtra("needcheckwifi", needcheckWifi);
        intent.putExtra("showNotConnectedNote", showNotConnectedNote);
        intent.putExtra("jumpToBindWhenFinished", jumpToBindWhenFinished);
        intent.putExtra("clickFinished", isClickToFinished);
        context.startActivity(intent);
    }

    @Override
    public HeadViewIndicator createHeadView(Context context) {
        return new HeadViewIndicator(context, 0, DynamicPageManager.getInstance().getVisiblePageCount(), R.drawable.ic_page_tag_contact);
    }

    @Override
    public HeadViewIndicator createIndicator(Context context) {
        // Unlike createHeadView, the page count here is fixed at 5 and does not follow
        // DynamicPageManager.
        return new HeadViewIndicator(context,0, 5,R.drawable.ic_page_tag_contact);
    }

    @Override
    public OSHeadViewIndicator createOsHeadView(Context context) {
        return new OSHeadViewIndicator(context,0,DynamicPageManager.getInstance().getVisiblePageCount());
    }

    @Override
    public Bitmap getIcon() {
        // Returns whatever blurred bitmap the WallPaperBlurHelper singleton currently provides.
        return WallPaperBlurHelper.getInstance().getBlurredBitmap();
    }
}

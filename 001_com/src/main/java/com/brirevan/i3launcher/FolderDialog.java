/*
 * Shows a dialog whose content grows out of a source rectangle on screen and shrinks back into it
 * when dismissed. showAnimated computes the scale and offset that map a screen-sized container
 * onto that rectangle and stores them in fields. playShowAnimation animates from those values to
 * normal size, and playDismissAnimation animates back to them. dismiss only starts the shrink: the
 * real Dialog dismiss runs when that animation ends or is cancelled, and isDismissing stops a
 * second call from starting another animation meanwhile.
 */
package com.brirevan.i3launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.brirevan.more.classify.ClassifyRecyclerView;

public class FolderDialog extends Dialog {

    private static final String logTag = "FolderDialog";

    private RelativeLayout container;

    private float sourceWidth;

    private float sourceHeight;

    /**
     * These values place the container over the source rectangle. showAnimated sets them and the
     * dismiss animation reuses them, so the shrink targets the rectangle of the last show.
     */
    private float scaleX;

    private float scaleY;

    private float translateX;

    private float translateY;

    private final float screenWidth;

    private final float screenHeight;

    private ClassifyRecyclerView recyclerView;
    /**
     * True from the start of the dismiss animation until its listener has run the real dismiss.
     */
    private boolean isDismissing;

    public FolderDialog(Context context, int themeResId, ClassifyRecyclerView recyclerView) {
        super(context, themeResId);
        this.recyclerView = recyclerView;
        Window window = this.getWindow();
        //去掉标题
        window.requestFeature(Window.FEATURE_NO_TITLE);
        //创建显示布局
        container = new RelativeLayout(context);
        container.setBackgroundResource(R.drawable.bg_folder_dialog);
        // The window feature is requested above, before content is set, because Android requires
        // window features to be requested before content is added.
        setContentView(container);

        // Screen size is read once here, and the scale and offset computed later depend on it.
        screenWidth = ScreenUtil.getScreenWidth(context);
        screenHeight = ScreenUtil.getScreenHeight(context);
    }

    public void showAnimated(float startX, float startY, int sourceWidth, int sourceHeight) {
        Logger.debug(logTag, startX + "," + startY + "," + sourceWidth + "," + sourceHeight);
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        // Scaling happens around the container's center. Example: on a 1080x1920 screen, a 216x384
        // source at (100,200) gives scale 0.2 on both axes, translateX = 100 - 864/2 = -332 and
        // translateY = 200 - 1536/2 = -568. This shifts the shrunken left/top edge onto the
        // source's left/top.
        scaleX = this.sourceWidth / screenWidth;
        scaleY = this.sourceHeight / screenHeight;
        translateX = startX - (screenWidth * (1 - scaleX)) / 2;
        translateY = startY - (screenHeight * (1 - scaleY)) / 2;
        // The window is shown first, and the container then animates from the source geometry.
        super.show();
        if (null != container){
            //播放缩放动画
            playShowAnimation();

        }
    }

    @Override
    public void dismiss() {
        // Does nothing if the dialog is not showing. While a dismiss animation runs, later calls
        // are ignored, and the real dismiss happens in the animation listener.
        if (null != container && isShowing()) {
            //播放缩放动画
            if (!isDismissing){
                playDismissAnimation();
                isDismissing = true;
            }

        }
    }

    private void playDismissAnimation() {
        // Animates from the container's current values to the stored source geometry over 200 ms
        // while fading out.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(container, View.ALPHA, 1.0f, 0.0f),
                ObjectAnimator.ofFloat(container, View.TRANSLATION_X, translateX),
                ObjectAnimator.ofFloat(container, View.TRANSLATION_Y, translateY),
                ObjectAnimator.ofFloat(container, View.SCALE_X, scaleX),
                ObjectAnimator.ofFloat(container, View.SCALE_Y, scaleY)
        );
        set.setDuration(200);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The transform is reset and the container hidden before the real dismiss, so a
                // later show starts from full size and is made visible again by playShowAnimation.
                // Any exception from the real dismiss is logged instead of thrown.
                resetTransform();
                container.setVisibility(View.GONE);
                try {
                    FolderDialog.super.dismiss();
                } catch (Exception e) {
                    Logger.error(logTag,"onAnimationEnd:",e);
                }
                // Clearing the flag lets the next dismiss animate again.
                isDismissing =false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                resetTransform();
                container.setVisibility(View.GONE);
                FolderDialog.super.dismiss();
                isDismissing =false;
            }
        });
        set.start();
    }

    /**
     * Starts at the stored source geometry with alpha 0 and ends at full size, no offset and alpha
     * 1 after 200 ms. The container is made visible at the start because the dismiss path leaves
     * it GONE.
     */
    public void playShowAnimation() {

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(container, View.ALPHA, 0.0f, 1.0f),
                ObjectAnimator.ofFloat(container, View.TRANSLATION_X, translateX, 0),
                ObjectAnimator.ofFloat(container, View.TRANSLATION_Y, translateY, 0),
                ObjectAnimator.ofFloat(container, View.SCALE_X, scaleX, 1),
                ObjectAnimator.ofFloat(container, View.SCALE_Y, scaleY, 1)
        );
        set.setDuration(200);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the container is fully expanded, the recycler view is told its visible
                // items are idle.
                recyclerView.notifyVisibleItemsIdle();
            }
        });
        set.start();
    }

    private void resetTransform() {
        if (null == container) {
            return;
        }
        container.setTranslationX(0);
        container.setTranslationY(0);
        container.setScaleX(1);
        container.setScaleY(1);
    }

    public ViewGroup getContainer() {
        return container;
    }

    public int getScreenWidth(){
        // Truncates the stored float screen width.
        return (int) screenWidth;
    }

    public int getSubRecyclerHeight() {
        // Height in pixels read from a dimension resource, converted to an int offset.
        return getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_more_sub_recycler_view_height);
    }




}

/*
 * Holds one card of the negative-screen list: a root frame whose children can be scaled, and a
 * widget frame into which the card's own view is moved on bind. Binding detaches the card view
 * from any earlier parent, attaches it, and installs a listener. On edit start the listener
 * resolves and launches the card package's launcher activity, and on edit end it reports a widget
 * click. The launch passes cardListener. When the switch reports true, cardListener lifts the
 * widget frame's intercept and forwards the click to the widget.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirevan.common.resource.util.ViewUtils;
import com.brirevan.i3launcher.other.negativeScreen.view.NegativeScreenWidgetFrameLayout;

import java.util.List;

public class NegativeScreenViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "NegativeScreenViewHolder";

    private final Context context;
    private final FrameLayout cardRoot;
    private final NegativeScreenWidgetFrameLayout widgetView;
    private final SwitchListener cardListener = new SwitchListener() {

        @Override
        public void onSwitched(boolean status) {
            // A false status leaves the widget frame unchanged. Only a successful switch lets the
            // click through.
            if (!status) {
                return;
            }
            widgetView.setIntercept(false);
            widgetView.performWidgetClick();
        }
    };

    /**
     * 条目长按监听.
     */
    public interface ItemLongClickListener {

        void itemLongClick(RecyclerView.ViewHolder holder);
    }

    public NegativeScreenViewHolder(View itemView, Context context) {
        super(itemView);

        this.context = context;
        cardRoot = (FrameLayout) itemView.findViewById(R.id.ll_card_root);
        widgetView = (NegativeScreenWidgetFrameLayout) itemView
                .findViewById(R.id.wight_view);
        widgetView.setType(1);
    }

    public void setClickable(boolean clickable) {
        widgetView.setIsClickable(clickable);
    }

    public void setOnLongClickListener(View.OnLongClickListener itemLongClickListener) {
        widgetView.setOnLongClickListener(itemLongClickListener);
    }

    public void setDeleteClickListener(View.OnClickListener itemDeleteClickListener) {
        widgetView.setDeleteClickListener(itemDeleteClickListener);
    }

    public void setCardScale(boolean scale) {
        // Scaling up animates each direct child of the card root to 1.04 over 100 ms. Scaling down
        // cancels running animations and sets 1 at once, so a pending scale-up cannot finish after
        // the reset.
        float scaleRate = scale ? 1.04f : 1f;
        List<View> cardRootChildViews = ViewUtils.getChildViews(cardRoot);
        for (View childView : cardRootChildViews) {
            if (scale) {
                childView.animate().scaleX(scaleRate).scaleY(scaleRate).setDuration(100).start();
            } else {
                childView.animate().cancel();
                childView.setScaleX(scaleRate);
                childView.setScaleY(scaleRate);
            }
        }
    }

    public void setDeleteVisible(boolean visible) {
        widgetView.setImageDeleteVisible(visible);
    }

    public void bindWidget(final BaseShortCutViewV2 shortCutView, boolean isEdit) {
        // Earlier widget views are cleared first, so a recycled holder does not keep the previous
        // card's view.
        widgetView.clearWidgetViews();
        widgetView.setDeleteVisible(isEdit);
        if (shortCutView.getView() != null) {
            // A View may have only one parent, and adding one that still has a parent throws. The
            // card view is therefore removed from its current parent first.
            ViewGroup rootView = (ViewGroup) shortCutView.getView().getParent();
            if (rootView != null) {
                rootView.removeView(shortCutView.getView());
            }
            widgetView.addWidgetView(shortCutView.getView());
            widgetView.setOnClickWidgetListener(new EditModeListener() {
                @Override
                public void onEditStart() {
                    Logger.info(TAG, "setOnClickWidgetListener");
                    // A MAIN/LAUNCHER intent restricted to the card's package. If no activity
                    // resolves, nothing is launched and cardListener is never called.
                    Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                            .setPackage(shortCutView.getData().getPackageName());
                    ResolveInfo resolveInfos = context.getPackageManager().resolveActivity(intent, 0);
                    if (resolveInfos != null) {
                        ActivityInfo activityInfo = resolveInfos.activityInfo;
                        AppLaunchUtils.launchWidgetAppByPackage(context, activityInfo.packageName,
                                activityInfo.name, cardListener);
                    }
                }

                @Override
                public void onEditEnd() {
                    // Reports the card's package and show name as a widget click once editing
                    // ends.
                    WidgetBehaviorReporter.reportWidgetClick(context, shortCutView.getData().getPackageName(),
                            shortCutView.getData().getShowName());
                }
            });
        }
    }

    public NegativeScreenWidgetFrameLayout getWidgetView() {
        return widgetView;
    }
}

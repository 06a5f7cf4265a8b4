/*
 * Shows a permission consent popup with a refuse and an agree button. When a permission list is
 * given, it also shows a RecyclerView filled by the caller's adapter. Each button reports to the
 * params callback, if any, and then asks PopWindowManager to hide the popup, so the callback runs
 * before removal. Null params leave an inflated but unwired layout.
 */
package com.brirevan.systemui.pop.layout;

import android.content.Context;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.brirevan.i3launcher.CollectionUtils2;
import com.brirevan.i3launcher.DisplayHelper;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ui.widget.button.DoubleFlatButton;

import java.util.ArrayList;

public class CtaPermissionLayout extends ConstraintLayout {

    private static final String TAG = "CtaPermissionLayout";

    public CtaPermissionLayout(final Context context, final CtaPermissionParams params) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_cta_permission, this);
        // Without params no buttons are wired, so neither button reacts to taps.
        if (params == null) {
            return;
        }
        DoubleFlatButton dfb = findViewById(R.id.dfib_operate);
        // The agree side gets a two-colour background from these colour resources.
        dfb.setRightBgColorIdArray(new int[]{R.color._FF6A63, R.color._F6436B});
        dfb.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info(TAG, "onClick() v = [不允许]");
                if (params.callback != null) {
                    params.callback.onRefuse();
                }
                PopWindowManager.getInstance(getContext()).hideCtaPermission();
            }
        });
        // The whole right area takes the agree tap, not only its text, while the refuse side
        // listens on the left button itself.
        dfb.getRightArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info(TAG, "onClick() v = [允许]");
                if (params.callback != null) {
                    params.callback.onAgree();
                }
                PopWindowManager.getInstance(getContext()).hideCtaPermission();
            }
        });
        dfb.getLeftButton().setText(R.string.cancel);
        dfb.getRightButton().setText(R.string.string_agree);
        // The list is set up only when permissions is non-empty, but its rows come from
        // params.adapter, not directly from the permissions list.
        if (!CollectionUtils2.isEmpty(params.permissions)) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            RecyclerView lv = findViewById(R.id.lv_permission);
            lv.setLayoutManager(layoutManager);
            lv.setAdapter(params.adapter);
            lv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // The last adapter position gets 10dp of bottom space and every other row gets
                    // none; for example, with 4 items only position 3 is padded.
                    super.getItemOffsets(outRect, view, parent, state);
                    // only the last item gets bottom spacing
                    if (parent.getChildAdapterPosition(view) >= parent.getAdapter().getItemCount() - 1) {
                        outRect.bottom = DisplayHelper.dpToPx(context, 10);
                    } else {
                        outRect.bottom = 0;
                    }
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.debug(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug(TAG, "onDetachedFromWindow");
    }

    /**
     * Holder passed to the constructor. The layout reads permissions, adapter and callback from it
     * and calls the callback, not these empty onAgree and onRefuse methods.
     */
    public static class CtaPermissionParams {
        public String title;
        public ArrayList<String> permissions;
        public RecyclerView.Adapter adapter;
        public PermissionCallback callback;


        public CtaPermissionParams(String title, ArrayList<String> permissions, RecyclerView.Adapter adapter, PermissionCallback callback) {
            this.title = title;
            this.permissions = permissions;
            this.adapter = adapter;
            this.callback = callback;
        }

        public void onAgree() {

        }

        public void onRefuse() {

        }

    }

    /**
     * Implemented by the caller to learn the user's choice; one method is called per button tap,
     * before the popup is hidden.
     */
    public interface PermissionCallback {
        void onAgree();

        void onRefuse();
    }
}

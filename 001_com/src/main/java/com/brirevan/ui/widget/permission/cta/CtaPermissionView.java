/*
 * A panel that shows a list of requested permissions above a cancel and agree button pair.
 * initView inflates the layout, sets up the list with spacing below its last row only, and labels
 * the two buttons. Until setCallBack runs, this class gives the buttons no click listeners;
 * afterwards cancel reports onNegative, and agree reports onPositive and then records the
 * agreement. setPermissionData builds a heading from the bean's title and gives the list a new
 * adapter with the bean's items, heading and tip.
 */
package com.brirevan.ui.widget.permission.cta;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.brirevan.i3launcher.AppInfoProvider;
import com.brirevan.i3launcher.CtaPermissionAdapter2;
import com.brirevan.i3launcher.ListDialogBean;
import com.brirevan.i3launcher.OnDialogActionListener;
import com.brirevan.i3launcher.ResourceIds11;
import com.brirevan.i3launcher.UiCommonUtil;
import com.brirevan.ui.widget.button.DoubleFlatButton;

import java.text.MessageFormat;

/**
 * CTA权限总控件
 *
 */
public class CtaPermissionView extends RelativeLayout {
    public RecyclerView recyclerView;
    public DoubleFlatButton operateButtons;
    public CtaPermissionAdapter2 permissionAdapter;

    /**
     * Read when a button is clicked rather than when its listener is made, so a later reassignment
     * takes effect; while null, both buttons do nothing.
     */
    public OnDialogActionListener callback;

    public CtaPermissionView(Context context) {
        this(context, null);
    }

    public CtaPermissionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CtaPermissionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(ResourceIds11.Layout2.view_cta_permission, this);
        // The single-argument LinearLayoutManager lays rows out vertically.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) findViewById(ResourceIds11.Id.lv_permission);
        recyclerView.setLayoutManager(linearLayoutManager);

        // 仅最后一项底部留出间距
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView,
                                       RecyclerView.State state) {
                super.getItemOffsets(outRect, view, recyclerView, state);
                // With 5 items, positions 0 to 3 get no bottom offset and position 4 gets the 10
                // dp gap.
                if (recyclerView.getChildAdapterPosition(view) < recyclerView.getAdapter().getItemCount() - 1) {
                    outRect.bottom = 0;
                } else {
                    outRect.bottom = UiCommonUtil.dpToPx(getContext(), 10);
                }
            }
        });

        operateButtons = (DoubleFlatButton) findViewById(ResourceIds11.Id.dfb_operate);
        operateButtons.getLeftButton().setText(ResourceIds11.Strings.cancel);
        operateButtons.getRightButton().setText(ResourceIds11.Strings.agree);
    }

    /**
     * 设置回调
     *
     * @param callback 回调
     */
    public void setCallBack(OnDialogActionListener callback) {
        this.callback = callback;

        //设置取消的点击回调
        operateButtons.getLeftButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CtaPermissionView.this.callback != null) {
                    CtaPermissionView.this.callback.onNegative();
                }
            }
        });

        //设置同意的点击回调
        operateButtons.getRightButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CtaPermissionView.this.callback != null) {
                    CtaPermissionView.this.callback.onPositive();
                    // Runs only when a callback is set and only after onPositive returns, so an
                    // exception thrown there leaves nothing recorded.
                    AppInfoProvider.recordPermissionAgreed(getContext());
                }
            }
        });
    }

    /**
     * 设置权限数据
     *
     * @param bean 权限数据
     */
    public void setPermissionData(ListDialogBean bean) {
        String title = bean.getTitle();
        // MessageFormat puts the title into {0} of the chosen string; app-store beans use the
        // pre-icon variant. Single quotes in the resource string act as escapes, so a literal
        // apostrophe must be doubled.
        String topTitle = bean.isAppStore() ?
                MessageFormat.format(getContext().getString(ResourceIds11.Strings.cta_allow_permission_pre_icon), title) :
                MessageFormat.format(getContext().getString(ResourceIds11.Strings.cta_allow_permission), title);
        // Each call builds a new adapter that replaces the previous one; bean must not be null,
        // since its getters are called directly.
        recyclerView.setAdapter(new CtaPermissionAdapter2(getContext(), bean.getData(), topTitle, bean.getTip()));
    }

}

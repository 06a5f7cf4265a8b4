package com.brirevan.systemui.pop.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.FeatureSwitch;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ui.widget.button.LongHollowButton;

/**
 * <br/>explain : 禁用自定义弹框
 */
public class DisabledForbidCustomizeLayout extends BaseAntiLayout {

    /**
     * Kept from the constructor so the swipe and click callbacks can reach the PopWindowManager
     * singleton after construction.
     */
    private final Context context;

    public DisabledForbidCustomizeLayout(Context context) {
        this(context, null);
    }

    public DisabledForbidCustomizeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DisabledForbidCustomizeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating through a ContextThemeWrapper gives the tip's views the CustomTitleBar style.
        // Because the views are attached to this layout, the findViewById calls below find them.
        LayoutInflater.from(new ContextThemeWrapper(context, AppResources14.StyleRes.CustomTitleBar))
                .inflate(AppResources14.LayoutRes.view_disabled_forbid_customize_tip, this);
        SwipeDismissLayout swipeDismissLayout = (SwipeDismissLayout) findViewById(AppResources14.IdRes.swipe_layout);
        swipeDismissLayout.setOnFinishScroll(() -> dismiss());

        LongHollowButton longHollowButton = (LongHollowButton) findViewById(AppResources14.IdRes.btn_i_know);
        longHollowButton.getTv().setText(AppResources14.StringRes.i_know);
        longHollowButton.setOnClickListener(view -> onKnowClick(view));

        FeatureSwitch.getInstance().setEnabled(true);
    }

    private void dismiss() {
        PopWindowManager.getInstance(context).hideDisabledForbidCustomize();
    }

    private void onKnowClick(View view) {
        PopWindowManager.getInstance(context).hideDisabledForbidCustomize();
    }

    public void setTitle(String title) {
        // A null or empty title leaves the text from the inflated layout in place instead of
        // blanking it.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        TextView textView = (TextView) findViewById(AppResources14.IdRes.tv_title);
        textView.setText(title);
    }

    public void setContent(String content) {
        // The same rule applies to the content: null or empty input keeps the inflated text.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        TextView textView = (TextView) findViewById(AppResources14.IdRes.tv_content);
        textView.setText(content);
    }

    @Override
    protected void dismissLayout() {

    }

    @Override
    protected String getLogTag() {
        return "DisabledForbidCustomizeLayout";
    }
}

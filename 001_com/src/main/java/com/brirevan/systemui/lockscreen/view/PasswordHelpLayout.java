/*
 * Inflates a lockscreen password-help panel into this RelativeLayout and offers setters for its
 * title, content, tips, buttons and two call-parent rows. Construction always runs initViews,
 * which inflates the layout and caches the child views. Every setter then writes straight to a
 * cached view, so each one assumes the inflated layout contains that id. Clicks on the two
 * call-parent rows, both buttons and the four fail/obtain tips all go to one OnViewClickListener,
 * which tells them apart by the view passed in. getSwipeDismissLayout hands the swipe container to
 * the caller to wire up.
 */
package com.brirevan.systemui.lockscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.i3launcher.AppResources14;
import com.brirevan.systemui.pop.layout.SwipeDismissLayout;
import com.brirevan.ui.widget.button.LongHollowButton;

public class PasswordHelpLayout extends RelativeLayout {

    private static final String TAG = "PasswordHelpLayout";
    private TextView titleView;
    private TextView contentView;
    private TextView failTip;
    private TextView obtainVerificationTip;
    private TextView callParentTip;
    private TextView failTipTwo;
    private TextView obtainVerificationTipTwo;
    private TextView callParentTipTwo;
    private RelativeLayout callParentLayout;
    private RelativeLayout callParentTwoLayout;
    private LongHollowButton sendUnlockButton;
    private LongHollowButton tryAgainButton;
    private SwipeDismissLayout swipeDismissLayout;
    /**
     * The one receiver for all forwarded clicks. It is null until setOnClickListenerListener is
     * called, and while it is null, clicks are dropped.
     */
    private OnViewClickListener clickListener;

    /**
     * All three constructors call initViews after super, so the children exist as soon as
     * construction returns, whichever constructor inflation uses.
     */
    public PasswordHelpLayout(Context context) {
        super(context);
        initViews(context);
    }

    public PasswordHelpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PasswordHelpLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Passing this as root attaches the inflated children to this layout, so the findViewById
        // calls below search them. An id missing from the layout leaves its field null, and the
        // matching setter then throws a NullPointerException.
        LayoutInflater.from(context).inflate(AppResources14.LayoutRes.layout_password_help,this);
        swipeDismissLayout = findViewById(AppResources14.IdRes.swipe_layout);
        callParentLayout = findViewById(AppResources14.IdRes.call_parent);
        callParentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, not captured, so a listener set after
                // construction still gets clicks. The same pattern repeats for each clickable
                // child below.
                if (null != getOnClickListener()) {
                    getOnClickListener().onViewClick(view);
                }
            }
        });
        callParentTwoLayout = findViewById(AppResources14.IdRes.call_parent_two);
        callParentTwoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != getOnClickListener()) {
                    getOnClickListener().onViewClick(view);
                }
            }
        });
        sendUnlockButton = findViewById(AppResources14.IdRes.btn_Send_Unlock);
        sendUnlockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != getOnClickListener()) {
                    getOnClickListener().onViewClick(view);
                }
            }
        });

        tryAgainButton = findViewById(AppResources14.IdRes.btn_try_again);
        tryAgainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != getOnClickListener()) {
                    getOnClickListener().onViewClick(view);
                }
            }
        });
        titleView = findViewById(AppResources14.IdRes.tv_title_normal_dialog_with_title);
        contentView = findViewById(AppResources14.IdRes.tv_content_normal_dialog_with_title);
        failTip = findViewById(AppResources14.IdRes.tv_send_failure);
        failTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != getOnClickListener()) {
                    getOnClickListener().onViewClick(view);
                }
            }
        });
        obtainVerificationTip = findViewById(AppResources14.IdRes.obtain_verification_unlock);
        obtainVerificationTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != getOnClickListener()) {
                    getOnClickListener().onViewClick(view);
                }
            }
        });
        // The two call-parent tip texts get no click handler of their own. Only the rows held in
        // callParentLayout and callParentTwoLayout forward clicks.
        callParentTip = findViewById(AppResources14.IdRes.tv_tip);

        failTipTwo = findViewById(AppResources14.IdRes.tv_send_failure_two);
        failTipTwo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != getOnClickListener()) {
                    getOnClickListener().onViewClick(view);
                }
            }
        });
        obtainVerificationTipTwo = findViewById(AppResources14.IdRes.obtain_verification_unlock_two);
        obtainVerificationTipTwo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != getOnClickListener()) {
                    getOnClickListener().onViewClick(view);
                }
            }
        });
        callParentTipTwo = findViewById(AppResources14.IdRes.tv_tip_two);
    }

    public void setTvTitle(String title){
        titleView.setText(title);
    }

    /**
     * Takes a resolved color int, as TextView.setTextColor(int) does, not a resource id.
     */
    public void setTvTitleColor(int color){
        titleView.setTextColor(color);
    }

    public void setTvContent(String content){
        contentView.setText(content);
    }

    /**
     * Sets the content text's top and bottom margins, in px.
     */
    public void setContentMargin(int topMargin, int bottomMargin) {
        // If the parent gave the content view params without margins, the call does nothing.
        // setLayoutParams reapplies the edited params so the new margins take effect in the next
        // layout pass.
        if (contentView.getLayoutParams() instanceof android.view.ViewGroup.MarginLayoutParams) {
            android.view.ViewGroup.MarginLayoutParams lp =
                    (android.view.ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            lp.topMargin = topMargin;
            lp.bottomMargin = bottomMargin;
            contentView.setLayoutParams(lp);
        }
    }

    public void setTvFailTip(String failTip){
        this.failTip.setText(failTip);
    }

    public void setTvFailTipVisibility(boolean visibility){
        // False maps to GONE rather than INVISIBLE, so a hidden tip frees its space and the views
        // around it shift. The other visibility setters use the same mapping.
        failTip.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setTvObtainTip(String tip){
        this.obtainVerificationTip.setText(tip);
    }

    public void setTvObtainTipVisibility(boolean visibility){
        obtainVerificationTip.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setTvFailTipTwo(String failTip){
        this.failTipTwo.setText(failTip);
    }

    public void setTvFailTipTwoVisibility(boolean visibility){
        failTipTwo.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setTvObtainTipTwo(String tip){
        this.obtainVerificationTipTwo.setText(tip);
    }

    public void setTvObtainTipTwoVisibility(boolean visibility){
        obtainVerificationTipTwo.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setTvCallParenTip(String tip){
        callParentTip.setText(tip);
    }

    public void setRlCallParentVisibility(boolean visibility){
        callParentLayout.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setCallParenTipTwo(String tip){
        callParentTipTwo.setText(tip);
    }

    public void setRlCallParentTwoVisibility(boolean visibility){
        callParentTwoLayout.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setBtnSendUnlockText(String text){
        // The text goes to the inner text view returned by getTv(), not to the button itself.
        sendUnlockButton.getTv().setText(text);
    }

    public void setBtnTryAgainText(String text){
        tryAgainButton.getTv().setText(text);
    }

    // The button takes the two values in the opposite order
    public void setTryAgainButtonColors(int colorId, int textColor){
        tryAgainButton.setColors(textColor, colorId);
    }

    public SwipeDismissLayout getSwipeDismissLayout() {
        return swipeDismissLayout;
    }

    /**
     * Replaces any earlier listener. Passing null stops the forwarding of clicks.
     */
    public void setOnClickListenerListener(OnViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public OnViewClickListener getOnClickListener() {
        return clickListener;
    }

    /**
     * Callback for every clickable child. The argument is the clicked view, so an implementation
     * switches on its id.
     */
    public interface OnViewClickListener {
        void onViewClick(View view);
    }
}

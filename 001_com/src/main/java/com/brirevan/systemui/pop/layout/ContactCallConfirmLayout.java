/*
 * Builds the full-screen call confirmation popup with two button pairs: a default cancel/dial pair
 * and a video-timeout cancel/confirm pair. applyContactTitle, reached through showWithBlur or
 * showContact, switches to the default pair and writes a coloured "call now" title;
 * showTimeoutContact switches to the timeout pair with a fixed tip. Both pairs route taps through
 * onClick to the same two listeners, left meaning cancel and right meaning confirm, and these must
 * be set by the caller or the taps do nothing. The background is either a blurred snapshot of
 * another view or the contact's blurred portrait.
 */
package com.brirevan.systemui.pop.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.i3launcher.BgDrawableUtil;
import com.brirevan.i3launcher.BlurUtil;
import com.brirevan.i3launcher.CallNumbers;
import com.brirevan.i3launcher.ContactPortraitUtil;
import com.brirevan.i3launcher.DensityUtils;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.UiCommonUtil;
import com.brirevan.i3launcher.contact.bean.DbContact;
import com.brirevan.ui.widget.button.DoubleFlatButton;

/**
 * Description :拨打确认界面
 *
 */
public class ContactCallConfirmLayout extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "ContactCallConfirmLayout";

    private RelativeLayout parentLayout;
    private View videoTimeoutCancelLayout;
    private View videoTimeoutSureLayout;
    private View alVideoTimeoutSure;

    private TextView titleText;
    private RelativeLayout defaultLeftLayout;
    private RelativeLayout defaultRightLayout;
    private LinearLayout defaultLayout;
    private TextView videoTimeoutSureText;
    private TextView videoTimeoutCancelText;
    private ViewStub preschoolStub;
    private View alVideoTimeoutCancel;
    private View leftIcon;
    private View rightIcon;

    /**
     * Supplied by the caller; while null, the left buttons of both pairs are inert.
     */
    private OnClickListener leftClickListener;
    private OnClickListener rightClickListener;

    public ContactCallConfirmLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_contact_call_confirm, this);
        setBackgroundColor(getResources().getColor(R.color.color_black));
        parentLayout = (RelativeLayout) findViewById(R.id.rl_call_confirm_parent);
        videoTimeoutCancelLayout = findViewById(R.id.rl_video_timeout_cancel);
        videoTimeoutSureLayout = findViewById(R.id.rl_video_timeout_sure);
        alVideoTimeoutCancel = findViewById(R.id.al_video_timeout_cancel);
        alVideoTimeoutSure = findViewById(R.id.al_video_timeout_sure);
        preschoolStub = (ViewStub) findViewById(R.id.stub_preschool_call);
        parentLayout = (RelativeLayout) findViewById(R.id.rl_call_confirm_parent);
        titleText = (TextView) findViewById(R.id.tv_call_confirm_title);
        defaultLeftLayout = (RelativeLayout) findViewById(R.id.rl_call_confirm_default_left);
        defaultRightLayout = (RelativeLayout) findViewById(R.id.rl_call_confirm_default_right);
        videoTimeoutSureText = (TextView) findViewById(R.id.tv_video_timeout_sure);
        videoTimeoutCancelText = (TextView) findViewById(R.id.tv_video_timeout_cancel);
        leftIcon = (ImageView) findViewById(R.id.ll_call_confirm_left);
        rightIcon = (ImageView) findViewById(R.id.ll_call_confirm_right);
        defaultLeftLayout.setOnClickListener(this);
        defaultRightLayout.setOnClickListener(this);
        rightIcon.setFocusableInTouchMode(true);
        leftIcon.setFocusableInTouchMode(true);
        alVideoTimeoutCancel.setOnClickListener(this);
        alVideoTimeoutSure.setOnClickListener(this);
        // Both button pairs share a 30dp corner radius and the border colours. Left buttons use
        // LEFT_COLORS and right buttons RIGHT_COLORS, so cancel and confirm look alike in either
        // pair.
        int radiu = UiCommonUtil.dpToPx(context, 30);
        int[] leftColors = CallNumbers.DialogColors.LEFT_COLORS;
        int[] borderColor = CallNumbers.DialogColors.BORDER_COLORS;
        int[] rightColors = CallNumbers.DialogColors.RIGHT_COLORS;
        leftIcon.setBackground(BgDrawableUtil.buildPressedBackground(context, leftColors, borderColor, radiu));
        rightIcon.setBackground(BgDrawableUtil.buildPressedBackground(context, rightColors, borderColor, radiu));
        alVideoTimeoutCancel.setBackground(BgDrawableUtil.buildPressedBackground(context, leftColors, borderColor, radiu));
        alVideoTimeoutSure.setBackground(BgDrawableUtil.buildPressedBackground(context, rightColors, borderColor, radiu));
        // Runs once at construction, after the timeout labels are found, so both timeout labels
        // start at an equal height.
        adjustButtonHeight();
        // Renders this view through a software layer instead of a hardware one.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Routes a DoubleFlatButton's left and right taps to onLeftClick and onRightClick, which
     * forward to the same listeners used by onClick, and labels the buttons cancel and sure.
     */
    private void setupDoubleButton(DoubleFlatButton dfb) {
        TextView cancel = dfb.getLeftButton();
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick(v);
            }
        });

        TextView sure = dfb.getRightButton();
        sure.setText(R.string.sure);
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick(v);
            }
        });
    }

    /**
     * A null listener makes the tap a no-op; the log shows whether one was set.
     */
    private void onLeftClick(View v) {
        Logger.debug("ContactCallConfirmLayout", "onLeftClick:mLeftClickListener=" + leftClickListener);
        if (leftClickListener != null) {
            leftClickListener.onClick(v);
        }
    }

    private void onRightClick(View v) {
        Logger.debug("ContactCallConfirmLayout", "onRightClick:mRightClickListener=" + rightClickListener);
        if (rightClickListener != null) {
            rightClickListener.onClick(v);
        }
    }

    /**
     * Despite the variable names, both values are pixel heights from measureTextHeight, each
     * capped at two lines within 68dp, and both strings are measured with the cancel label's
     * paint. When the heights differ, both timeout labels get the larger height plus 1dp so the
     * buttons line up. For example, 40px and 80px give both labels 80px plus 1dp; equal heights
     * leave the layout params untouched.
     */
    public void adjustButtonHeight() {
        int cancelLineCount = measureTextHeight(videoTimeoutCancelText, getContext().getResources().getString(R.string.cancel), UiCommonUtil.dpToPx(getContext(), 68), 2);
        int callLineCount = measureTextHeight(videoTimeoutCancelText, getContext().getResources().getString(R.string.dial), UiCommonUtil.dpToPx(getContext(), 68), 2);
        if (cancelLineCount != callLineCount) {
            int maxHeight = Math.max(cancelLineCount, callLineCount) + DensityUtils.dpToPx(getContext(), 1);
            ViewGroup.LayoutParams cancelLp = videoTimeoutCancelText.getLayoutParams();
            ViewGroup.LayoutParams callLp = videoTimeoutSureText.getLayoutParams();
            cancelLp.height = maxHeight;
            callLp.height = maxHeight;
            videoTimeoutCancelText.setLayoutParams(cancelLp);
            videoTimeoutSureText.setLayoutParams(callLp);
        }
    }


    /**
     * 获取文本最多显示 maxIdx 行时的高度
     *
     * @param tv     控件
     * @param text   字符串
     * @param width  控件要显示的宽度
     * @param maxIdx 行数
     */
    public int measureTextHeight(final TextView tv, String text, int width, int maxIdx) {
        TextPaint tp = tv.getPaint();
        StaticLayout staticLayout = new StaticLayout(text, tp, width, Layout.Alignment.ALIGN_NORMAL, 1.0f,
                0.0f, false);

        // ret[0] holds the cut index (-1 when nothing is cut) and ret[1] holds the height; only
        // the height is returned.
        int[] ret = new int[2];
        // When the text wraps past maxIdx lines, the layout is rebuilt from the text ending one
        // character before line maxIdx starts. This gives the height of the first maxIdx lines.
        // For example, with maxIdx 2 and a third line starting at index 20, characters 0 to 18 are
        // laid out.
        if (staticLayout.getLineCount() > maxIdx) {
            // 确定这行要完整显示的最后一个字符（或者英文单词）的最后一个字被断截了；这部分被显示在第二行
            ret[0] = staticLayout.getLineStart(maxIdx) - 1;

            staticLayout = new StaticLayout(text.substring(0, ret[0]), tp, width,
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

            ret[1] = staticLayout.getHeight();
            return ret[1];

        }
        // Text within the line limit keeps its full height.
        ret[0] = -1;
        ret[1] = staticLayout.getHeight();
        return ret[1];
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

    public void showWithBlur(DbContact mPopContactBean, View showView) {
        Logger.debug(TAG, "contact dialer showView = " + mPopContactBean);
        applyContactTitle(mPopContactBean);
        // Blurs a snapshot of showView at radius 25; a null bitmap leaves the previous parent
        // background in place.
        Bitmap bitmap = BlurUtil.blurViewToBitmap(showView, getContext(), 25);
        if (null != bitmap) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
            parentLayout.setBackground(bitmapDrawable);
        }
    }

    public void showContact(DbContact mPopContactBean) {
        applyContactTitle(mPopContactBean);
        // Unlike showWithBlur, the background here is the contact's blurred portrait, loaded into
        // parentLayout.
        ContactPortraitUtil
                .loadBlurredPortrait(getContext(), mPopContactBean, parentLayout);
    }

    /**
     * Does nothing for a null contact. Otherwise it shows the default button pair, hides the
     * timeout pair and the optional defaultLayout, and writes the title.
     */
    private void applyContactTitle(DbContact mPopContactBean) {
        if (mPopContactBean == null) {
            return;
        }
        mPopContactBean.getSalutation();
        ForegroundColorSpan nameSpanOfPop1 = new ForegroundColorSpan(getResources().getColor(R.color.color_00ff55));
        ForegroundColorSpan tipSpanOfPop1 = new ForegroundColorSpan(getResources().getColor(R.color.color_fafafa));
        defaultLeftLayout.setVisibility(VISIBLE);
        defaultRightLayout.setVisibility(VISIBLE);
        if (defaultLayout != null) {
            defaultLayout.setVisibility(GONE);
        }
        parentLayout.setVisibility(VISIBLE);
        videoTimeoutCancelLayout.setVisibility(GONE);
        videoTimeoutSureLayout.setVisibility(GONE);
        LayoutParams lp3 = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, unlike the dp-converted margins in showTimeoutContact.
        lp3.setMargins(0, 32, 0, 2);
        lp3.addRule(CENTER_HORIZONTAL);
        titleText.setLayoutParams(lp3);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleText.setTextColor(getResources().getColor(R.color.color_fafafa));
        // A null salutation becomes empty text with a zero-length name span.
        String salutation = mPopContactBean.getSalutation() == null ? "" : mPopContactBean.getSalutation();
        String showTitle = String.format(getResources().getString(R.string.string_call_now), salutation);
        SpannableStringBuilder builder = new SpannableStringBuilder(showTitle);
        ForegroundColorSpan nameSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_00ff55));
        ForegroundColorSpan tipSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_fafafa));
        int nameLength = mPopContactBean.getSalutation() == null ? 0 : mPopContactBean.getSalutation().length();
        // The name span starts at the first occurrence of the salutation in the formatted text.
        // For example, a format "Call %s" with "Mom" gives "Call Mom", with the name running from
        // 5 to 8 in the green name colour and the text around it in the light tip colour.
        int nameBlankPosition = showTitle.indexOf(salutation);
        builder.setSpan(tipSpanOfPop1, 0, nameBlankPosition, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(nameSpanOfPop1, nameBlankPosition, nameBlankPosition + nameLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(tipSpanOfPop1, nameBlankPosition + nameLength, showTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        titleText.setText(builder);
    }

    public void showTimeoutContact(DbContact mPopContactBean) {
        Logger.debug(TAG, "contact dialer showView = " + mPopContactBean);
        if (mPopContactBean == null) {
            return;
        }
        // Swaps to the timeout pair; the default pair stays hidden until applyContactTitle shows
        // it again.
        defaultLeftLayout.setVisibility(GONE);
        defaultRightLayout.setVisibility(GONE);
        videoTimeoutCancelLayout.setVisibility(VISIBLE);
        videoTimeoutSureLayout.setVisibility(VISIBLE);
        LayoutParams lp3 = new
                LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The 17dp top and 1dp bottom margins are converted to pixels for the screen density.
        lp3.setMargins(0, DensityUtils.dpToPx(getContext(), 17), 0, DensityUtils.dpToPx(getContext(), 1));
        lp3.addRule(CENTER_HORIZONTAL);
        titleText.setLayoutParams(lp3);
        titleText.setTextColor(getResources().getColor(R.color.color_ffffff));
        titleText.setText(getResources().getString(R.string.contact_video_chat_time_out_pop_tip));

        ContactPortraitUtil.loadBlurredPortrait(getContext(), mPopContactBean, parentLayout);
    }

    /**
     * Listeners may be set or replaced at any time, because each tap reads the current field when
     * it happens.
     */
    public void setLeftClickListener(OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public void setRightClickListener(OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    @Override
    public void onClick(View v) {
        // Default and timeout buttons on the same side reach the same listener, which receives the
        // button view that was tapped.
        if (v.getId() == R.id.rl_call_confirm_default_left) {
            if (leftClickListener != null) {
                leftClickListener.onClick(defaultLeftLayout);
            }
        } else if (v.getId() == R.id.rl_call_confirm_default_right) {
            if (rightClickListener != null) {
                rightClickListener.onClick(defaultRightLayout);
            }
        } else if (v.getId() == R.id.al_video_timeout_cancel) {
            if (leftClickListener != null) {
                leftClickListener.onClick(alVideoTimeoutCancel);
            }
        } else if (v.getId() == R.id.al_video_timeout_sure) {
            if (rightClickListener != null) {
                rightClickListener.onClick(alVideoTimeoutSure);
            }
        }

    }
}

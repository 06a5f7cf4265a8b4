/*
 * Shows a tip card that inflates its own layout and rebuilds its texts, title style, content area
 * and bottom controls for an integer tip type, then reports taps through a callback. A caller sets
 * a TipCallback and calls setTipType, which stores the type and runs four per-type steps in turn.
 * Taps on the solid button and the underlined link go to one listener that dispatches by view id
 * to dealTipNext or dealTipRetry. Those read the stored tipType, record a tracking event and
 * forward to the callback only when one is set. Until setTipType runs, tipType is TYPE_UNKNOWN and
 * taps only log a warning.
 */
package com.brirevan.more.alipay.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.LauncherBehaviorTracker;
import com.brirevan.i3launcher.BrandStringUtils;
import com.brirevan.i3launcher.DeviceUtil;
import com.brirevan.ui.widget.button.LongSolidButton;

/**
 * 支付宝提示布局
 */
public class AlipayTipLayout extends RelativeLayout {
    private final static String TAG = "AlipayTipLayout";

    private TextView titleText;
    private ImageView rightTopImage;
    private TextView contentText;
    private ImageView contentImage;
    private LongSolidButton nextButton;
    private TextView retryText;

    /**
     * Label view inside nextButton, taken from getTv(); every per-type button caption is written
     * through it, not through the button itself.
     */
    private TextView nextText;
    /**
     * Pixel offsets read once from dimension resources in initViews; nextGap becomes the button's
     * bottom margin whenever the retry link is hidden.
     */
    private int nextGap;
    private int retryGap;

    /**
     * May stay null; both click handlers then skip the tracking call as well as the forward, so
     * taps have no effect at all.
     */
    private TipCallback callback;

    /**
     * Shared state between setTipType and the click handlers: the handlers forward whatever value
     * this holds at tap time, not the type shown when the view was built.
     */
    private int tipType = TipType.TYPE_UNKNOWN;

    public AlipayTipLayout(Context context) {
        this(context, null);
    }

    public AlipayTipLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors chain here with null attrs and style 0. Inflation uses this
     * view as root, so the children attach directly to it; initViews must run after inflation
     * because findViewById returns nothing before the children exist.
     */
    public AlipayTipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.layout_alipay_tip, this);
        initViews();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_alipay_tip_title);
        rightTopImage = (ImageView) findViewById(R.id.vv_alipay_tip_right_top);

        contentText = (TextView) findViewById(R.id.tv_alipay_tip_content);
        contentImage = (ImageView) findViewById(R.id.iv_alipay_tip_content);

        nextButton = (LongSolidButton) findViewById(R.id.btn_alipay_tip_next);
        // A two-element array of colour resource ids is passed to the button, whose own code
        // decides how they are drawn.
        nextButton.setBgColorIdArray(new int[]{R.color.alipay_btn_begin, R.color.alipay_btn_end});

        retryText = (TextView) findViewById(R.id.tv_alipay_tip_retry);
        // setFlags replaces every existing paint flag with the underline flag alone, which clears
        // anti-aliasing; the next line turns it back on, so the order of these two calls matters.
        retryText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);    //下划线
        retryText.getPaint().setAntiAlias(true);    //抗锯齿

        nextGap = getResources().getDimensionPixelOffset(R.dimen.dimen_alipay_tip_next_gap);
        retryGap = getResources().getDimensionPixelOffset(R.dimen.dimen_alipay_tip_retry_gap);

        nextText = nextButton.getTv();

        // Both controls share one listener; the text caption inside the button is not given its
        // own listener here.
        nextButton.setOnClickListener(clickListener);
        retryText.setOnClickListener(clickListener);
    }

    public void setAlipayTipCallback(TipCallback callback) {
        this.callback = callback;
    }

    /**
     * Any view id other than these two is ignored, so adding a new clickable child needs a new
     * branch here.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (R.id.tv_alipay_tip_retry == v.getId()) {
                dealTipRetry();
            } else if (R.id.btn_alipay_tip_next == v.getId()) {
                dealTipNext();
            }
        }
    };

    /**
     * Only the three types that show the underlined link act on it. For example, with tipType 104
     * (INPUT_PASSWORD_ERROR) a tap records a password-retrieval event and then calls
     * onTipRetry(104); every other type, including TYPE_UNKNOWN, only logs.
     */
    private void dealTipRetry() {
        switch (tipType) {
            case TipType.INPUT_PASSWORD:   //输入密码-忘记密码
            case TipType.INPUT_PASSWORD_ERROR:    //输入密码错误-忘记密码
            case TipType.VERIFY_CODE_SENT:    //校验码已发送-重新发送
                if (callback != null) {
                    LauncherBehaviorTracker.trackAlipayPasswordRetrieval(getContext(), tipType);
                    callback.onTipRetry(tipType);
                }
                break;
            default:
                Logger.warning(TAG, "dealTipRetry do not care tip type");
                break;
        }
    }

    /**
     * Every named type except TYPE_UNKNOWN is forwarded, so the button always reports the current
     * type and the callback must branch on it. The lock types, whose caption is the
     * forgot-password string, still arrive through onTipNext rather than onTipRetry.
     */
    private void dealTipNext() {
        switch (tipType) {
            case TipType.SET_PASSWORD:   //初次设置密码
            case TipType.SET_PASSWORD_ERROR:   //设置密码失败
            case TipType.SET_PASSWORD_SUCCESS:   //设置密码成功
            case TipType.INPUT_PASSWORD:   //输入密码
            case TipType.INPUT_PASSWORD_ERROR:   //输入密码错误
            case TipType.INPUT_PASSWORD_TODAY_LOCK:   //今天不能再输入密码
            case TipType.INPUT_PASSWORD_TOTAL_LOCK:   //总共不能再输入密码
            case TipType.INPUT_VERIFY_CODE:   //输入校验码
            case TipType.INPUT_VERIFY_CODE_LOCK:   //校验码错误次数过多锁定
            case TipType.SET_NEW_PASSWORD:   //设置新密码
            case TipType.VERIFY_CODE_SENT:   //校验码已发送-输入校验码
                if (callback != null) {
                    LauncherBehaviorTracker.trackAlipayPasswordInput(getContext(), tipType);
                    callback.onTipNext(tipType);
                }
                break;
            default:
                Logger.warning(TAG, "dealTipNext do not care tip type");
                break;
        }
    }

    /**
     * errorCount is used only by the INPUT_PASSWORD_ERROR text. The tracking event fires on every
     * call, even when the type repeats. For an unrecognised type each of the four steps logs a
     * warning and leaves every view as the previous type set it.
     */
    public void setTipType(int type, int errorCount) {
        tipType = type;

        LauncherBehaviorTracker.trackAlipayPasswordTip(getContext(), tipType);
        Logger.d(TAG, "setTipType tipType = " + type + "---todayErrorCount = " + errorCount);

        applyTipTexts(type, errorCount);
        dealTipTitle(type);
        dealTipContent(type);
        dealTipButton(type);
    }

    /**
     * Only the texts a type displays are written; the others keep their earlier values. For
     * example, SET_PASSWORD_SUCCESS sets no title, so titleText keeps the previous type's title
     * text, and types that hide the link leave its old text in place.
     */
    private void applyTipTexts(int type, int errorCount) {
        switch (type) {
            case TipType.SET_PASSWORD:   //初次设置密码
                titleText.setText(R.string.alipay_set_password_title);
                contentText.setText(R.string.alipay_set_password_content);
                nextText.setText(R.string.alipay_set_password_next);
                break;
            case TipType.SET_PASSWORD_ERROR:   //设置密码失败
                titleText.setText(R.string.alipay_set_password_error_title);
                contentText.setText(R.string.alipay_set_password_error_content);
                nextText.setText(R.string.alipay_set_password_error_next);
                break;
            case TipType.SET_PASSWORD_SUCCESS:   //设置密码成功
                contentText.setText(R.string.alipay_set_password_success_content);
                nextText.setText(R.string.alipay_set_password_success_next);
                break;
            case TipType.INPUT_PASSWORD:   //输入密码
                titleText.setText(R.string.alipay_input_password_title);
                contentText.setText(R.string.alipay_input_password_content);
                nextText.setText(R.string.alipay_input_password_next);
                retryText.setText(R.string.alipay_input_password_error_forgot);
                break;
            case TipType.INPUT_PASSWORD_ERROR:   //输入密码错误
                titleText.setText(R.string.alipay_input_password_error_title);
                // The resource template is formatted with two arguments in order, errorCount and
                // then the constant 5; with errorCount 2 that is format(template, 2, 5).
                contentText.setText(String.format(getResources()
                        .getString(R.string.alipay_input_password_error_content), errorCount,
                        5));
                nextText.setText(R.string.alipay_input_password_error_retry);
                retryText.setText(R.string.alipay_input_password_error_forgot);
                break;
            case TipType.INPUT_PASSWORD_TODAY_LOCK:   //今天不能再输入密码
                titleText.setText(R.string.alipay_input_password_error_title);
                contentText.setText(R.string.alipay_input_password_today_lock_content);
                // Both lock types reuse the forgot-password string as the button caption; the tap
                // still goes through dealTipNext.
                nextText.setText(R.string.alipay_input_password_error_forgot);
                break;
            case TipType.INPUT_PASSWORD_TOTAL_LOCK:   //总共不能再输入密码
                titleText.setText(R.string.alipay_input_password_error_title);
                contentText.setText(R.string.alipay_input_password_total_lock_content);
                nextText.setText(R.string.alipay_input_password_error_forgot);
                break;
            case TipType.INPUT_VERIFY_CODE:   //输入校验码
                titleText.setText(R.string.alipay_input_verify_code_title);
                // The verify-code text is produced by BrandStringUtils from the context rather
                // than read directly with setText(resId).
                contentText.setText(BrandStringUtils.getBrandedString(getContext(),
                        R.string.alipay_input_verify_code_content));
                nextText.setText(R.string.alipay_input_verify_code_retry);
                break;
            case TipType.INPUT_VERIFY_CODE_LOCK:   //校验码错误次数过多锁定
                titleText.setText(R.string.alipay_input_verify_code_lock_title);
                contentText.setText(R.string.alipay_input_verify_code_lock_content);
                nextText.setText(R.string.alipay_input_verify_code_lock_retry);
                break;
            case TipType.SET_NEW_PASSWORD:   //设置新密码
                titleText.setText(R.string.alipay_set_new_password_title);
                // SET_NEW_PASSWORD has its own title but shares the content text and button
                // caption with SET_PASSWORD.
                contentText.setText(R.string.alipay_set_password_content);
                nextText.setText(R.string.alipay_set_password_next);
                break;
            case TipType.VERIFY_CODE_SENT:   //校验码已发送
                titleText.setText(R.string.alipay_verify_code_sent_title);
                nextText.setText(R.string.alipay_verify_code_sent_input);
                retryText.setText(R.string.alipay_verify_code_sent_resend);
                // Branded content text, produced the same way as for INPUT_VERIFY_CODE but from a
                // different string resource.
                contentText.setText(BrandStringUtils.getBrandedString(getContext(), R.string.alipay_verify_code_content));
                break;
            default:
                Logger.warning(TAG, "setTipType do not care tip type");
                break;
        }
    }

    /**
     * The top-right image appears only for SET_PASSWORD, INPUT_PASSWORD and SET_NEW_PASSWORD,
     * which also get a left-aligned, coloured title. Every other named type hides the image and
     * centres a white title. Each visibility is checked before it is set, so a view already in the
     * target state is not touched.
     */
    private void dealTipTitle(int type) {
        switch (type) {
            case TipType.SET_PASSWORD:   //初次设置密码
            case TipType.INPUT_PASSWORD:   //输入密码
            case TipType.SET_NEW_PASSWORD:   //设置新密码
                if (rightTopImage.getVisibility() != View.VISIBLE) {
                    rightTopImage.setVisibility(View.VISIBLE);
                }
                if (titleText.getVisibility() != View.VISIBLE) {
                    titleText.setVisibility(View.VISIBLE);
                }
                titleText.setGravity(Gravity.LEFT);
                // The colour is parsed from an ARGB hex literal on each call instead of coming
                // from a colour resource like the white used in the other branches.
                titleText.setTextColor(Color.parseColor("#ff00b5ff"));
                break;
            case TipType.SET_PASSWORD_ERROR:   //设置密码失败
            case TipType.INPUT_PASSWORD_ERROR:   //输入密码错误
            case TipType.INPUT_PASSWORD_TODAY_LOCK:   //今天不能再输入密码
            case TipType.INPUT_PASSWORD_TOTAL_LOCK:     //总共不能再输入密码
            case TipType.INPUT_VERIFY_CODE_LOCK:   //校验码错误次数过多锁定
            case TipType.VERIFY_CODE_SENT:   //校验码已发送
                if (rightTopImage.getVisibility() != View.GONE) {
                    rightTopImage.setVisibility(View.GONE);
                }
                if (titleText.getVisibility() != View.VISIBLE) {
                    titleText.setVisibility(View.VISIBLE);
                }
                titleText.setGravity(Gravity.CENTER_HORIZONTAL);
                titleText.setTextColor(getResources().getColor(R.color.color_white));
                break;
            case TipType.SET_PASSWORD_SUCCESS:   //设置密码成功
                if (rightTopImage.getVisibility() != View.GONE) {
                    rightTopImage.setVisibility(View.GONE);
                }
                if (titleText.getVisibility() != View.VISIBLE) {
                    titleText.setVisibility(View.VISIBLE);
                }
                titleText.setGravity(Gravity.CENTER_HORIZONTAL);
                titleText.setTextColor(getResources().getColor(R.color.color_white));
                break;
            case TipType.INPUT_VERIFY_CODE:   //输入校验码
                if (rightTopImage.getVisibility() != View.GONE) {
                    rightTopImage.setVisibility(View.GONE);
                }
                if (titleText.getVisibility() != View.VISIBLE) {
                    titleText.setVisibility(View.VISIBLE);
                }
                titleText.setGravity(Gravity.CENTER_HORIZONTAL);
                titleText.setTextColor(getResources().getColor(R.color.color_white));
                break;
            default:
                Logger.warning(TAG, "dealTipTitle do not care tip type");
                break;
        }
    }

    /**
     * SET_PASSWORD_SUCCESS is the only type that swaps the content text for the content image;
     * every other named type shows the text and hides the image.
     */
    private void dealTipContent(int type) {
        switch (type) {
            case TipType.SET_PASSWORD:   //初次设置密码
            case TipType.SET_PASSWORD_ERROR:   //设置密码失败
            case TipType.INPUT_PASSWORD:   //输入密码
            case TipType.INPUT_PASSWORD_ERROR:   //输入密码错误
            case TipType.INPUT_PASSWORD_TODAY_LOCK:   //今天不能再输入密码
            case TipType.INPUT_PASSWORD_TOTAL_LOCK:   //总共不能再输入密码
            case TipType.INPUT_VERIFY_CODE:   //输入校验码
            case TipType.INPUT_VERIFY_CODE_LOCK:   //校验码错误次数过多锁定
            case TipType.SET_NEW_PASSWORD:   //设置新密码
                if (contentText.getVisibility() != View.VISIBLE) {
                    contentText.setVisibility(View.VISIBLE);
                }
                if (contentImage.getVisibility() != View.GONE) {
                    contentImage.setVisibility(View.GONE);
                }
                break;
            case TipType.SET_PASSWORD_SUCCESS:   //设置密码成功
                if (contentText.getVisibility() != View.GONE) {
                    contentText.setVisibility(View.GONE);
                }
                if (contentImage.getVisibility() != View.VISIBLE) {
                    contentImage.setVisibility(View.VISIBLE);
                }
                break;
            case TipType.VERIFY_CODE_SENT:   //校验码已发送
                if (contentText.getVisibility() != View.VISIBLE) {
                    contentText.setVisibility(View.VISIBLE);
                }
                if (contentImage.getVisibility() != View.GONE) {
                    contentImage.setVisibility(View.GONE);
                }
                break;
            default:
                Logger.warning(TAG, "dealTipContent do not care tip type");
                break;
        }
    }

    /**
     * Every branch casts the layout params to LinearLayout.LayoutParams, so the button and the
     * link must sit directly in a LinearLayout in the inflated layout, or a ClassCastException
     * follows. Literal margins such as 14, 26, 10 and 24 are raw pixels, because LayoutParams
     * margins are in pixels, so unlike nextGap they do not scale with screen density.
     */
    private void dealTipButton(int type) {
        switch (type) {
            case TipType.SET_PASSWORD:   //初次设置密码
            case TipType.SET_PASSWORD_SUCCESS:   //设置密码成功
            case TipType.SET_NEW_PASSWORD:   //设置新密码
                if (nextButton.getVisibility() != View.VISIBLE) {
                    nextButton.setVisibility(View.VISIBLE);
                }
                if (retryText.getVisibility() != View.GONE) {
                    retryText.setVisibility(View.GONE);
                }

                ((LinearLayout.LayoutParams) nextButton.getLayoutParams()).bottomMargin = nextGap;
                break;
            case TipType.SET_PASSWORD_ERROR:   //设置密码失败
            case TipType.INPUT_PASSWORD_TODAY_LOCK:   //今天不能再输入密码
            case TipType.INPUT_PASSWORD_TOTAL_LOCK:   //总共不能再输入密码
            case TipType.INPUT_VERIFY_CODE_LOCK:   //校验码错误次数过多锁定
                if (nextButton.getVisibility() != View.VISIBLE) {
                    nextButton.setVisibility(View.VISIBLE);
                }
                if (retryText.getVisibility() != View.GONE) {
                    retryText.setVisibility(View.GONE);
                }

                ((LinearLayout.LayoutParams) nextButton.getLayoutParams()).bottomMargin = nextGap;
                break;
            case TipType.INPUT_PASSWORD:   //输入密码
                if (nextButton.getVisibility() != View.VISIBLE) {
                    nextButton.setVisibility(View.VISIBLE);
                }
                if (retryText.getVisibility() != View.VISIBLE) {
                    retryText.setVisibility(View.VISIBLE);
                }

                ((LinearLayout.LayoutParams) nextButton.getLayoutParams()).bottomMargin = 0;
                ((LinearLayout.LayoutParams) retryText.getLayoutParams()).topMargin = 14;
                ((LinearLayout.LayoutParams) retryText.getLayoutParams()).bottomMargin = 0;
                // Writing LayoutParams fields directly does not schedule a layout pass, so one is
                // requested here to apply the new margins.
                requestLayout();
                break;
            case TipType.INPUT_PASSWORD_ERROR:   //输入密码错误
                if (nextButton.getVisibility() != View.VISIBLE) {
                    nextButton.setVisibility(View.VISIBLE);
                }
                if (retryText.getVisibility() != View.VISIBLE) {
                    retryText.setVisibility(View.VISIBLE);
                }

                // On screens that DeviceUtil reports as large, the gap under the button is 26 px;
                // otherwise it is 10 px. The link's own top and bottom margins are zeroed, so this
                // gap alone separates the two.
                if (DeviceUtil.isLargeScreen()) {
                    ((LinearLayout.LayoutParams) nextButton.getLayoutParams()).bottomMargin = 26;
                } else {
                    ((LinearLayout.LayoutParams) nextButton.getLayoutParams()).bottomMargin = 10;
                }
                ((LinearLayout.LayoutParams) retryText.getLayoutParams()).topMargin = 0;
                ((LinearLayout.LayoutParams) retryText.getLayoutParams()).bottomMargin = 0;
                requestLayout();
                break;
            case TipType.INPUT_VERIFY_CODE:   //输入校验码
                if (nextButton.getVisibility() != View.VISIBLE) {
                    nextButton.setVisibility(View.VISIBLE);
                    // The link's gravity is changed only when the button was not already visible,
                    // and the link is then hidden by the next check anyway.
                    retryText.setGravity(Gravity.CENTER);
                }
                if (retryText.getVisibility() != View.GONE) {
                    retryText.setVisibility(View.GONE);
                }

                ((LinearLayout.LayoutParams) nextButton.getLayoutParams()).bottomMargin = nextGap;
                break;
            case TipType.VERIFY_CODE_SENT:   //校验码已发送
                if (nextButton.getVisibility() != View.VISIBLE) {
                    nextButton.setVisibility(View.VISIBLE);
                }
                if (retryText.getVisibility() != View.VISIBLE) {
                    retryText.setVisibility(View.VISIBLE);
                }

                ((LinearLayout.LayoutParams) nextButton.getLayoutParams()).bottomMargin = 0;
                // The space above the link is 24 px on large screens and 10 px otherwise, with the
                // button's bottom margin at 0 and a fixed 14 px below the link.
                if (DeviceUtil.isLargeScreen()) {
                    ((LinearLayout.LayoutParams) retryText.getLayoutParams()).topMargin = 24;
                } else {
                    ((LinearLayout.LayoutParams) retryText.getLayoutParams()).topMargin = 10;
                }
                ((LinearLayout.LayoutParams) retryText.getLayoutParams()).bottomMargin = 14;
                requestLayout();
                break;
            default:
                Logger.warning(TAG, "dealTipNext do not care tip type");
                break;
        }
    }

    /**
     * Both methods receive the tip type that was current at tap time, so one implementation can
     * tell, for example, a forgot-password tap from a resend-code tap.
     */
    public interface TipCallback {
        /**
         * 当下一步的时候回调
         */
        void onTipNext(int tipType);

        /**
         * 当重试的时候回调
         */
        void onTipRetry(int tipType);

    }

    /**
     * Plain int constants, so callers may pass any int; only 100 through 110 have branches in the
     * switch statements above, and 0 or any other value falls to their default cases.
     */
    public interface TipType {
        //未知
        int TYPE_UNKNOWN = 0;
        //初次设置密码
        int SET_PASSWORD = 100;
        //设置密码错误
        int SET_PASSWORD_ERROR = 101;
        //设置密码成功
        int SET_PASSWORD_SUCCESS = 102;
        //输入密码
        int INPUT_PASSWORD = 103;
        //输入密码错误
        int INPUT_PASSWORD_ERROR = 104;
        //今天不能再输入密码
        int INPUT_PASSWORD_TODAY_LOCK = 105;
        //总共不能再输入密码
        int INPUT_PASSWORD_TOTAL_LOCK = 106;
        //输入校验码
        int INPUT_VERIFY_CODE = 107;
        //校验码错误次数过多锁定
        int INPUT_VERIFY_CODE_LOCK = 108;
        //设置新密码
        int SET_NEW_PASSWORD = 109;
        //校验码已发送
        int VERIFY_CODE_SENT = 110;
    }
}

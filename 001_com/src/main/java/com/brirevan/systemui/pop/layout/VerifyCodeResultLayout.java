package com.brirevan.systemui.pop.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ui.widget.button.LongHollowButton;

/**
 * 提示当前验证成功 or 验证失败的弹窗
 */
public class VerifyCodeResultLayout extends RelativeLayout {

    public static final String TAG = "[verify]VerifyCodeResultLayout";

    /**
     * Both fields are assigned before initView runs, because initView reads them to choose icon,
     * texts and visibility.
     */
    private final boolean mVerifySuccess;
    private final String mFailReason;

    public VerifyCodeResultLayout(Context context) {
        // With no arguments, the result is a failure that shows the default reason text.
        this(context, null, false, null);
    }

    public VerifyCodeResultLayout(Context context, boolean verifySuccess, String failReason) {
        this(context, null, verifySuccess, failReason);
    }

    public VerifyCodeResultLayout(Context context, AttributeSet attrs, boolean verifySuccess, String failReason) {
        this(context, attrs, 0, verifySuccess, failReason);
    }

    public VerifyCodeResultLayout(Context context, AttributeSet attrs, int defStyleAttr, boolean verifySuccess, String failReason) {
        super(context, attrs, defStyleAttr);
        mVerifySuccess = verifySuccess;
        mFailReason = failReason;
        initView(context);
    }

    private void initView(final Context context) {
        Context wrapperContext = new ContextThemeWrapper(context, R.style.CustomTitleBar);
        View root = LayoutInflater.from(wrapperContext).inflate(R.layout.layout_key_verify_result, this);
        ImageView ivResult = root.findViewById(R.id.iv_verify_result_img);
        TextView tvTitle = root.findViewById(R.id.tv_verify_result_title);
        TextView tvContent = root.findViewById(R.id.tv_verify_result_content);
        ivResult.setImageResource(mVerifySuccess ? R.drawable.ic_success: R.drawable.ic_failed);
        tvTitle.setText(mVerifySuccess ? R.string.watch_key_verify_success: R.string.watch_key_verify_failed);
        // On success the content line still gets text, but the next line hides it. On failure a
        // null or empty reason falls back to the default reason string.
        tvContent.setText(mVerifySuccess ? context.getString(R.string.watch_key_verify_success):
                (TextUtils.isEmpty(mFailReason) ? context.getString(R.string.watch_key_verify_failed_reason): mFailReason));
        tvContent.setVisibility(mVerifySuccess ? GONE: VISIBLE);

        LongHollowButton btn = root.findViewById(R.id.btn_key_verify_i_know);
        btn.getTv().setText(R.string.i_know);
        btn.setOnClickListener(v -> onKnowClicked(context, v));
    }

    private void onKnowClicked(Context context, View v) {
        Logger.info(TAG, "点击 我知道了");
        // On failure only this pop-up closes, and the tip and code-entry pop-ups are left as they
        // were.
        if (mVerifySuccess) {
            PopWindowManager.getInstance(context).hideVerifyCodeTip();
            PopWindowManager.getInstance(context).hideVerifyCodeSend();
        }
        PopWindowManager.getInstance(context).hideVerifyCodeResult();
    }
}

/*
 * Shows a tip on how to leave the current mode, with title and text taken from ModeManager's
 * current config. In the text, each pair of $ markers wraps a part that is painted white, and the
 * markers are then removed before display. The activity registers for mode changes when its data
 * loads, closes itself on any change, and unregisters in onDestroy.
 */
package com.brirevan.i3launcher.other.more.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.BasePresenter;
import com.brirevan.i3launcher.BaseView;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.base.OnModeChangedCallBack;
import com.brirevan.initservice.other.mode.module.Mode;

public class ExitModeTipActivity extends BaseActivity<BaseView, BasePresenter<BaseView>> implements OnModeChangedCallBack {

    public static final String TAG = "ClassModeAndOfficialDisableTipActivity";

    /**
     * Marks both ends of a highlighted part; markers are matched in pairs, first with second,
     * third with fourth.
     */
    private static final String DELIMITER = "$";

    private TextView contentView;
    private TextView titleView;

    public ExitModeTipActivity() {
    }

    /**
     * No extras are passed, because all shown content comes from the current mode config.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ExitModeTipActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode_tip_content);
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ModeManager.getInstance().unRegisterModeChangedCallback(this);
    }

    @Override
    public BasePresenter<BaseView> createPresenter() {
        return new BasePresenter<BaseView>();
    }


    private void applyHighlightedContent() {
        String tipContent = ModeManager.getInstance().getCurrentConfig().getHowExitTipContent();

        // Null or empty tip text leaves the content view unchanged.
        if (TextUtils.isEmpty(tipContent)) {
            return;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(tipContent);
        int contentLength = tipContent.length();
        int startIndex = -1;
        int endIndex = -1;

        // 第一次遍历：为两个标志符之间的段落设置颜色
        for (int i = 0; i < contentLength; i++) {
            String temp = String.valueOf(tipContent.charAt(i));

            if (DELIMITER.equals(temp)) {
                if (startIndex == -1) {
                    startIndex = i;
                } else {
                    endIndex = i;
                }
            }

            if (startIndex != -1 && endIndex != -1) {
                // Colors from the opening marker up to, not including, the closing one; 0xFFFFFFFF
                // is opaque white.
                builder.setSpan(new ForegroundColorSpan(0xFFFFFFFF), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                startIndex = -1;
                endIndex = -1;
            }
        }

        // 第二次遍历：删除标志符

        int count = 0;
        for (int i = 0; i < contentLength; i++) {
            String temp = String.valueOf(tipContent.charAt(i));

            if (DELIMITER.equals(temp)) {
                if (startIndex == -1) {
                    // Every earlier pair has already removed two characters from the builder, so i
                    // - count * 2 turns an index in the original text into the builder's index.
                    startIndex = i - count * 2;
                } else {
                    endIndex = i - count * 2;
                }
            }

            if (startIndex != -1 && endIndex != -1) {
                // Deleting the opening marker shifts the closing one left by one, hence endIndex -
                // 1. Example: in "a$bc$d" the pair sits at 1 and 4; deleting index 1 gives
                // "abc$d", then deleting index 3 gives "abcd", with "bc" still colored.
                builder.delete(startIndex, startIndex + 1);
                builder.delete(endIndex - 1, endIndex);
                count++;
                startIndex = -1;
                endIndex = -1;
            }
        }

        contentView.setText(builder);
    }

    @Override
    public void onModeChanged(Mode mode) {
        // Any mode change closes the tip, since its text belongs to the mode that was current when
        // it opened.
        finish();
    }

    @Override
    public void onLongBatteryPreparedChanged(boolean isPrepared) {

    }

    @Override
    public void initView() {
        contentView = findViewById(R.id.tv_content);
        titleView = findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
        ModeManager.getInstance().registerModeChangedCallback(this, false);

        int titleId = ModeManager.getInstance().getCurrentConfig().getHowExitTipTitle();
        // A title id of -1 keeps whatever title the layout already sets.
        if (titleId != -1) {
            titleView.setText(titleId);
        }

        applyHighlightedContent();
    }
}

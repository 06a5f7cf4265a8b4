/*
 * Shows the instructions for leaving the current mode: a title from the current mode config and a
 * body text in which each pair of $ markers wraps a part that is shown in white, with the markers
 * removed. The screen registers with ModeManager when created and unregisters when destroyed. It
 * closes itself on any mode change and whenever it stops being visible. startToMe launches it from
 * any Context.
 */
package com.brirevan.initservice.other.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.R;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.base.OnModeChangedCallBack;
import com.brirevan.initservice.other.mode.module.Mode;

/**
 * description：显示退出模式的提示内容
 */
public class ExitModeTipContentActivity extends Activity implements OnModeChangedCallBack {
    public static final String TAG = "ClassModeAndOfficialDisableTipActivity";
    /**
     * Marker character. The first $ in a pair opens a highlighted part and the next $ closes it.
     */
    private static final String STR_PATTERN = "$";
    private TextView tvContent;
    private TextView tvContent2;
    private TextView tvTitle;

    public static void startToMe(Context context) {
        context.startActivity(new Intent(context, ExitModeTipContentActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode_tip_content);
        // Keeps the screen allowed to lock while this window holds it on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        Logger.debug(TAG, "禁用装置联动功能");
        tvContent = findViewById(R.id.tv_content);
        tvContent2 = findViewById(R.id.tv_content_2);
        tvTitle = findViewById(R.id.tv_title);
        // Mode changes end this screen through onModeChanged, so it must be unregistered in
        // onDestroy.
        ModeManager.getInstance().registerModeChangedCallback(this,false);
        int exitTipTitle = ModeManager.getInstance().getCurrentConfig().getHowExitTipTitle();
        // -1 means the config has no title resource, so the title from the layout stays.
        if(exitTipTitle != -1){
            tvTitle.setText(exitTipTitle);
        }
        initContentView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The tip is not kept in the back stack, so returning to it later needs a new launch.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ModeManager.getInstance().unRegisterModeChangedCallback(this);
    }

    /**
     * Uses two passes over the original string so the span indices stay valid. For "a$bc$d", the
     * first pass colors [1,4), the second pass deletes both $ to give "abcd", and the span shrinks
     * to cover "bc". A trailing $ with no partner is neither colored nor removed.
     */
    private void initContentView() {
        String exitTipContent = ModeManager.getInstance().getCurrentConfig().getHowExitTipContent();
        if (TextUtils.isEmpty(exitTipContent)) return;
        SpannableStringBuilder spannableString = new SpannableStringBuilder(exitTipContent);
        final int length = exitTipContent.length();
        int start = -1;
        int end = -1;
        for (int i = 0; i < length; i++) {
            if (STR_PATTERN.equals(String.valueOf(exitTipContent.charAt(i)))) {
                //查找到$
                if (start == -1) {
                    start = i;
                } else {
                    end = i;
                }
            }
            if (start != -1 && end != -1) {
                // The span runs from the opening $ up to, but not including, the closing $. After
                // the opening $ is deleted, it covers exactly the enclosed text.
                spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                start = end = -1;
            }
        }
        int removeIndex = 0;
        start = -1;
        end = -1;
        for (int i = 0; i < length; i++) {
            if (STR_PATTERN.equals(String.valueOf(exitTipContent.charAt(i)))) {
                //查找到$
                if (start == -1) {
                    // Each earlier pair has removed two characters, so original indices are
                    // shifted left by 2 for every pair already handled.
                    start = i - 2 * removeIndex;
                } else {
                    end = i - 2 * removeIndex;
                }
            }
            if (start != -1 && end != -1) {
                // Deleting the opening $ first moves the closing $ one place left, hence end - 1
                // on the next line.
                spannableString.delete(start, start + 1);
                spannableString.delete(end - 1, end);
                removeIndex++;
                start = -1;
                end = -1;
            }
        }
        tvContent.setText(spannableString);
        String exitTipContentExtra = ModeManager.getInstance().getCurrentConfig().getHowExitTipContentExtra();
        tvContent2.setText(exitTipContentExtra);
    }

    @Override
    public void onModeChanged(Mode mode) {
        finish();
    }

    @Override
    public void onLongBatteryPreparedChanged(boolean prepared) {

    }
}

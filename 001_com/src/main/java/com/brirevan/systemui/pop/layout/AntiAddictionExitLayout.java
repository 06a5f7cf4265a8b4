/*
 * Exit-tip pop-up that shows a title and a content text, in which each stretch enclosed by a pair
 * of $ markers is shown in white and the markers themselves are removed. Showing the tip sets
 * AntiExitState enabled. Dismissal always goes through PopWindowManager, whether from a swipe or
 * from the base class's automatic dismissLayout triggers.
 */
package com.brirevan.systemui.pop.layout;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.AntiExitState;
import com.brirevan.systemui.pop.PopWindowManager;

/**
 * Anti addiction exit tip layout
 *
 */

public class AntiAddictionExitLayout extends BaseAntiLayout {

    private static final String DOLLAR_MARKER = "$";

    /**
     * Keep the last texts passed to showExitTip.
     */
    private String title;
    private String content;

    private final Context context;

    public AntiAddictionExitLayout(Context context) {
        this(context, null);
    }

    public AntiAddictionExitLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AntiAddictionExitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    /**
     * 显示退出提示布局
     *
     * @param title   标题
     * @param content 内容
     */
    public void showExitTip(String title, String content) {
        this.title = title;
        this.content = content;
        TextView tvTitle = findViewById(AppResources14.IdRes.tv_title);
        tvTitle.setText(title);
        TextView tvContent = findViewById(AppResources14.IdRes.tv_content);
        tvContent.setText(highlightDollarText(content));

        // Set as soon as a tip is shown; this class never turns it off again.
        AntiExitState.getInstance().setEnabled(true);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(context, AppResources14.StyleRes.CustomTitleBar));
        inflater.inflate(AppResources14.LayoutRes.activity_anti_exit_tip, this);

        SwipeDismissLayout swipeDismissLayout = findViewById(AppResources14.IdRes.swipe_layout);
        // A finished swipe asks the pop-up manager to hide this tip.
        swipeDismissLayout.setOnFinishScroll(() -> PopWindowManager.getInstance(context).hideAntiAddictionExit());
    }

    /**
     * 将成对的 $ 之间的文字设为白色，并去掉 $ 标记
     *
     * @param text 含 $ 标记的文字
     * @return 处理后的文字
     */
    public static SpannableStringBuilder highlightDollarText(String text) {
        // Works in two passes over the original text, first adding color spans and then deleting
        // markers. A $ without a partner stays in the text and gets no span.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        int start = -1;
        int end = -1;
        int length = text.length();
        for (int index = 0; index < length; index++) {
            if (DOLLAR_MARKER.equals(String.valueOf(text.charAt(index)))) {
                if (start == -1) {
                    start = index;
                } else {
                    end = index;
                }
            }
            // The span runs from the opening $ up to, but not including, the closing $; for
            // "a$bc$d" it covers index 1 to 4, that is "$bc".
            if (start != -1 && end != -1) {
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), start, end,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                start = -1;
                end = -1;
            }
        }

        start = -1;
        end = -1;
        int offset = 0;
        // 删除成对的 $ 标记
        for (int index = 0; index < length; index++) {
            if (DOLLAR_MARKER.equals(String.valueOf(text.charAt(index)))) {
                if (start == -1) {
                    start = index - offset * 2;
                } else {
                    end = index - offset * 2;
                }
            }
            if (start != -1 && end != -1) {
                // The opening marker is deleted first, which moves the closing marker one place
                // left, hence end - 1. For "a$bc$d": delete index 1 to get "abc$d", then index 3
                // to get "abcd", and the span shrinks to cover just "bc".
                spannableStringBuilder.delete(start, start + 1);
                spannableStringBuilder.delete(end - 1, end);
                offset++;
                start = -1;
                end = -1;
            }
        }

        return spannableStringBuilder;
    }

    /**
     * Called by BaseAntiLayout on a mode change, a video chat start broadcast, or a video chat
     * addiction callback.
     */
    @Override
    protected void dismissLayout() {
        PopWindowManager.getInstance(context).hideAntiAddictionExit();
    }

    @Override
    protected String getLogTag() {
        return "AntiAddictionExitLayout";
    }

}

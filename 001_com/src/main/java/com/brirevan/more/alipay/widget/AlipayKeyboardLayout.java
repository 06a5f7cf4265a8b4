/*
 * Builds a numeric keypad with a row of four PIN boxes and a tip text, collects up to four digits
 * in a StringBuilder, and reports the full entry to a registered callback. Each key tap goes from
 * the grid's click listener into appendDigit or deleteLast, which keep inputBuilder and the boxes
 * in step: the digit at index i is shown in box i. When the fourth digit arrives, a delayed
 * message on InputHandler passes the keyboard type and the current input to the callback. The
 * caller then reports the outcome through setInputViewStatus; a failure shakes the box row and
 * clears the entry when the shake ends.
 */
package com.brirevan.more.alipay.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.common.resource.util.ViewUtils;
import com.brirevan.i3launcher.AlipayKeyboardAdapter;
import com.brirevan.i3launcher.CollectionUtils2;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class AlipayKeyboardLayout extends LinearLayout {

    private static final String TAG = "AlipayKeyboardLayout";

    /**
     * 最大密码长度
     */
    private static final int MAX_PASSWORD_LENGTH = 4;

    private static final int MSG_CALLBACK = 100;

    private KeyboardCallback callback;

    /**
     * Handed back unchanged to the callback so the caller can tell which request an entry belongs
     * to.
     */
    private int keyboardType = KeyboardType.TYPE_NONE;

    /**
     * Holds the typed digits; its length is always the number of filled boxes.
     */
    private StringBuilder inputBuilder;

    private LinearLayout inputLayout;
    private TextView tipView;

    private List<AlipayInputView> inputViews;

    private AnimatorSet shakeAnimator;

    private AdapterView.OnItemClickListener keyItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The blank key has an empty value and is ignored here, so tapping it does nothing.
            String value = (String) (parent.getAdapter().getItem(position));
            if (TextUtils.isEmpty(value)) {
                Logger.debug(TAG, "onItemClick value Empty");
                return;
            }
            
            Logger.debug(TAG, "onItemClick value = " + value);
            // The last grid position acts as delete, whatever its label.
            if (position == parent.getAdapter().getCount() - 1) {
                deleteLast();

            } else {
                int len = getInputPasswordLen();
                // Taps after the fourth digit are ignored until a delete or a clear.
                if (len >= MAX_PASSWORD_LENGTH) {
                    Logger.error(TAG, "onItemClick len already is " + MAX_PASSWORD_LENGTH + ", value = " + value);
                    return;
                }
                int currLen = appendDigit(value);
                // 如果密码输满了, 则简单延迟通知外层处理
                if (currLen == MAX_PASSWORD_LENGTH) {
                    // Delayed by the same amount as the mask swap so the last digit stays visible
                    // briefly. deleteLast removes this message, so a delete within the delay
                    // cancels the report.
                    handler.sendEmptyMessageDelayed(MSG_CALLBACK, AlipayInputView.CLEAR_DELAY);

                }
            }
        }
    };

    /**
     * Built while the layout is constructed, so it uses that thread's looper. It keeps only a weak
     * reference to the layout.
     */
    private Handler handler = new InputHandler(this);

    public AlipayKeyboardLayout(Context context) {
        this(context, null);
    }

    public AlipayKeyboardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlipayKeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inputBuilder = new StringBuilder();

        initViews();
        initAnimator();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_alipay_keyboard, this);
        setBackgroundColor(getResources().getColor(R.color.color_black));
        setOrientation(VERTICAL);

        inputLayout = (LinearLayout) findViewById(R.id.ll_alipay_keyboard_input);

        // The order of this list is the digit order: the first typed digit goes to input_1.
        inputViews = CollectionUtils2.listOfNonNull(new AlipayInputView[]{
                (AlipayInputView) findViewById(R.id.tv_alipay_keyboard_input_1),
                (AlipayInputView) findViewById(R.id.tv_alipay_keyboard_input_2),
                (AlipayInputView) findViewById(R.id.tv_alipay_keyboard_input_3),
                (AlipayInputView) findViewById(R.id.tv_alipay_keyboard_input_4)
        });

        tipView = (TextView) findViewById(R.id.tv_alipay_keyboard_input_tip);


        GridView keyboard = (GridView) findViewById(R.id.gv_alipay_keyboard);
        keyboard.setAdapter(new AlipayKeyboardAdapter(getContext(), getKeyValues()));
        keyboard.setOnItemClickListener(keyItemClickListener);
    }

    private void initAnimator() {
        shakeAnimator = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(this, "translationX", 0, -30);
        animator1.setDuration(15);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(this, "translationX", -30, 30);
        animator2.setDuration(30);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(this, "translationX", 30, 0);
        animator3.setDuration(15);
        //整体动画时长.
        shakeAnimator.setDuration(60);
        shakeAnimator.setInterpolator(new LinearInterpolator());
        //依次执行设定的动画效果.
        shakeAnimator.playSequentially(animator1, animator2, animator3);
        // setTarget retargets every child ObjectAnimator from this layout to the input row, so
        // only the boxes shake.
        shakeAnimator.setTarget(inputLayout);

        // 提交错误密码时, 清除之前的密码
        shakeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs only after a failure shake, so the wrong entry stays visible until the row
                // stops moving.
                clearInput();
            }
        });
    }

    public void setAlipayKeyboardCallback(KeyboardCallback callback) {
        this.callback = callback;
    }

    public void setKeyboardType(int keyboardType) {
        this.keyboardType = keyboardType;
        Logger.debug(TAG, "setKeyboardType keyboardType = " + keyboardType);
        // Every type change starts from an empty entry. Only the password type shows the tip in
        // place of the boxes, and the first digit typed switches back to the boxes.
        clearInput();
        if (keyboardType == KeyboardType.TYPE_PASSWORD) {
            toggleInputVisibility(true);
        } 
    }

    /**
     * 控制输入框组件可见性
     * @param show true-显示提示文字, false-显示密码输入框
     */
    private void toggleInputVisibility(boolean show) {
        if (show) {
            // show true means the tip is visible and the boxes are hidden.
            ViewUtils.setVisibility(inputLayout, GONE);
            ViewUtils.setVisibility(tipView, VISIBLE);
        } else {
            ViewUtils.setVisibility(tipView, GONE);
            ViewUtils.setVisibility(inputLayout, VISIBLE);
        }
    }

    /**
     * 设置输入框文本状态
     *
     * @param success true-设置成功, false-设置失败
     */
    public void setInputViewStatus(boolean success) {
        for (AlipayInputView inputView : inputViews) {
            // Only the text color changes; on success the masked digits stay in place.
            inputView.setInputViewStatus(success);
        }

        if (!success) {
            shakeAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (null != handler) {
            // Removes a pending report, so the callback is not called after detach.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 清除各个输入框的文本
     */
    private void clearInput() {
        int len = inputBuilder.length();
        if (len > 0) {
            // Each box's clear also cancels its pending mask swap and restores the success color.
            inputBuilder.delete(0, len);
        }

        for (AlipayInputView inputView : inputViews) {
            inputView.clear();
        }
    }

    /**
     * 返回键盘值集合
     */
    private List<String> getKeyValues() {
        // Twelve keys in grid order: 1 to 9, a blank cell the click listener skips, 0, and the
        // delete key in the last position.
        return CollectionUtils2.listOfNonNull(new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "←"});
    }

    /**
     * 判断密码输入框填充的长度
     */
    private int getInputPasswordLen() {
        return inputBuilder.length();
    }
    
    /**
     * 追加新的数字
     *
     * @param value 数字
     * 
     * @return 密码长度
     */
    private int appendDigit(String value) {
        // Any tap that reaches here switches from the tip to the boxes, even if the digit is then
        // rejected.
        toggleInputVisibility(false);
        
        if (TextUtils.isEmpty(value)) {
            return inputBuilder.length();
        }
        
        if (inputBuilder.length() >= MAX_PASSWORD_LENGTH) {
            return inputBuilder.length();
        }
        
        inputBuilder.append(value);
        int len = inputBuilder.length();
        // For example, with two digits typed, appending a third makes len 3, and box index 2 shows
        // it.
        inputViews.get(len - 1).setText(value);
        return len;
    }

    /**
     * 删除上一个输入
     */
    private void deleteLast() {
        int len = inputBuilder.length();
        if (len > 0) {
            // If the fourth digit was just typed, deleting within the delay stops the callback
            // from receiving that entry.
            handler.removeMessages(MSG_CALLBACK);
            inputBuilder.deleteCharAt(len - 1);
            // Box len - 1 is the one that holds the removed digit.
            inputViews.get(len - 1).clear();
        }
    }

    /**
     * 返回当前输入框的值
     */
    private String getCurrentInput() {
        return inputBuilder.toString();
    }

    /**
     * Called on the handler's thread CLEAR_DELAY after the fourth digit, unless a delete or a
     * detach comes first.
     */
    public interface KeyboardCallback {
        /**
         * 密码输满后返回当前输入
         *
         * @param keyboardType 请求来源的 {@link KeyboardType}
         * @param number       当前输入的密码
         */
        void onInputChanged(int keyboardType, String number);
    }

    /**
     * Only TYPE_PASSWORD changes behavior inside this layout; any other value is passed to the
     * callback as it is.
     */
    public interface KeyboardType {
        int TYPE_NONE = 0;

        int TYPE_INPUT = 100;

        int TYPE_PASSWORD = 101;

        int TYPE_CONFIRM = 102;
        
        int TYPE_OTHER = 103;
    }

    static class InputHandler extends Handler {
        private final WeakReference<AlipayKeyboardLayout> layoutRef;

        public InputHandler(AlipayKeyboardLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            AlipayKeyboardLayout layout = layoutRef.get();
            // If the layout has already been collected, the message is dropped.
            if (null == layout) {
                return;
            }
            
            switch (msg.what) {
                case MSG_CALLBACK:
                    if (null != layout.callback) {
                        // The input is read when the message is delivered, not when the fourth key
                        // was tapped.
                        layout.callback.onInputChanged(layout.keyboardType, layout.getCurrentInput());
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    

}

package com.brirevan.contact.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.i3launcher.contact.bean.DbContact;

/**
 * 拨打联系人前的倒计时确认弹窗：倒计时结束即拨打 (onCountDownFinished)，点挂断则取消 (onHangupClicked)
 */
public class ContactCountDownConfirmLayout extends LinearLayout {

    public interface CountDownListener {
        void onCountDownFinished(View view);

        void onHangupClicked(View view);
    }

    private static final int COUNT_DOWN_SECONDS = 3;

    private final TextView nameText;

    private final TextView countText;

    private CountDownListener listener;

    private CountDownTimer timer;

    private View listView;

    public ContactCountDownConfirmLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        nameText = new TextView(context);
        nameText.setTextColor(Color.WHITE);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        nameText.setGravity(Gravity.CENTER);
        addView(nameText);
        countText = new TextView(context);
        countText.setTextColor(Color.WHITE);
        countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        countText.setGravity(Gravity.CENTER);
        addView(countText);
        Button hangup = new Button(context);
        hangup.setText(android.R.string.cancel);
        hangup.setTextColor(Color.WHITE);
        hangup.setBackgroundColor(Color.RED);
        hangup.setOnClickListener(v -> {
            cancelTimer();
            if (listener != null) {
                listener.onHangupClicked(v);
            }
        });
        addView(hangup);
    }

    public void setOnCountDownConfirmListener(CountDownListener listener) {
        this.listener = listener;
    }

    /**
     * 显示联系人并重新开始倒计时；结束时以 listView 作为回调的 view
     */
    public void show(DbContact contact, View listView) {
        this.listView = listView;
        String name = contact == null ? null : contact.getSalutation();
        if (TextUtils.isEmpty(name) && contact != null) {
            name = contact.getMobileNumber();
        }
        nameText.setText(name);
        cancelTimer();
        countText.setText(String.valueOf(COUNT_DOWN_SECONDS));
        timer = new CountDownTimer(COUNT_DOWN_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                countText.setText(String.valueOf((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                timer = null;
                if (listener != null) {
                    listener.onCountDownFinished(ContactCountDownConfirmLayout.this.listView);
                }
            }
        };
        timer.start();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void release() {
        cancelTimer();
        listener = null;
        listView = null;
    }
}

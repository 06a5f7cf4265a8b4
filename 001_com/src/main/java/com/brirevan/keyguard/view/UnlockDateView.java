/*
 * Shows today's date as white text in the pattern held by the month_day string resource. The date
 * is written on attach and again whenever the DateChangeReceiver built in the constructor fires
 * its callback; that receiver is registered on attach and unregistered on detach.
 */
package com.brirevan.keyguard.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.brirevan.common.receiver.DateChangeReceiver;
import com.brirevan.i3launcher.AppResources14;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UnlockDateView extends AppCompatTextView {

    private static final String TAG = "UnlockDateView";

    private Context context;

    private DateChangeReceiver dateChangeReceiver;


    public UnlockDateView(Context context) {
        this(context, null);
    }

    public UnlockDateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnlockDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setTextColor(Color.WHITE);
        setTextSize(14); //SP

        dateChangeReceiver = new DateChangeReceiver(context, () -> {
            updateDate();
        });
    }

    /**
     * A new formatter is built on each call from the resource pattern and the current default
     * locale, so a change to either shows on the next update.
     */
    private void updateDate(){
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat(context.getString(AppResources14.StringRes.month_day));
        setText(dateFormat.format(date));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateDate();
        dateChangeReceiver.register();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dateChangeReceiver.unregister();
    }
}

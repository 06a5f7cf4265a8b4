/*
 * Shows the name of the current weekday as white text, looked up in the string_array_week_chinese
 * array. The name is written on attach and again each time the DateChangeReceiver from the
 * constructor fires; that receiver is registered on attach and unregistered on detach.
 */
package com.brirevan.keyguard.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.brirevan.common.receiver.DateChangeReceiver;
import com.brirevan.i3launcher.AppResources14;

import java.util.Calendar;

public class UnlockWeekView extends AppCompatTextView {

    private static final String TAG = "UnlockWeekView";

    private Context context;

    private final String[] weekNames;

    private DateChangeReceiver dateChangeReceiver;

    public UnlockWeekView(Context context) {
        this(context, null);
    }

    public UnlockWeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnlockWeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setTextColor(Color.WHITE);
        setTextSize(14); //SP
        weekNames = getResources().getStringArray(AppResources14.ArrayRes.string_array_week_chinese);

        dateChangeReceiver = new DateChangeReceiver(context, () -> {
            updateWeek();
        });

    }

    private void updateWeek(){
        Calendar c = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday and indexes the array directly, so
        // index 0 is never read and the array needs at least eight entries; Monday reads
        // weekNames[2].
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        setText(weekNames[dayOfWeek]);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateWeek();
        dateChangeReceiver.register();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dateChangeReceiver.unregister();
    }
}

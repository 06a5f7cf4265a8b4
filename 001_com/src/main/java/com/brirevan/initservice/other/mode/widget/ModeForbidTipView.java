/*
 * Static notice that inflates a fixed layout and opens ExitModeTipTitleActivity when tapped.
 * Unlike the tip views, it does not listen for mode changes and keeps no state.
 */
package com.brirevan.initservice.other.mode.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brirevan.initservice.R;
import com.brirevan.initservice.other.view.ExitModeTipTitleActivity;

public class ModeForbidTipView extends LinearLayout{

    public static final String TAG = "ModeForbidTipView";
    public ModeForbidTipView(Context context) {
        this(context, null);
    }

    public ModeForbidTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModeForbidTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.item_mode_forbid_tip, this, true);

        // The listener sits on the whole view, so a tap on any child that does not consume clicks
        // itself also opens the exit screen.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitModeTipTitleActivity.startToMe(context);
            }
        });

    }
}

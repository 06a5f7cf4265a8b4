/*
 * Two-button confirmation pop-up for long battery mode. It fills the title, content and
 * cancel/open button texts, and forwards each tap to the DialogClickListener set by its owner.
 * Nothing here dismisses the pop-up, so closing it is up to the listener. With no listener set,
 * taps do nothing.
 */
package com.brirevan.systemui.pop.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.i3launcher.R;
import com.brirevan.ui.widget.button.DoubleFlatButton;

public class WatchLongEnduranceTipLayout extends RelativeLayout {


    /**
     * Holds a single listener: a new one replaces the old, and null disables both buttons.
     */
    private DialogClickListener mListener;

    public WatchLongEnduranceTipLayout(Context context) {
        this(context, null);
    }

    public WatchLongEnduranceTipLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WatchLongEnduranceTipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setOnDialogClickListener(DialogClickListener listener){
        this.mListener = listener;
    }


    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_watch_long_endurance_tip, this);

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(context.getString(R.string.watch_long_battery));

        TextView tvContent = findViewById(R.id.tv_content);
        tvContent.setText(context.getString(R.string.watch_long_battery_tip));


        DoubleFlatButton doubleFlatButton = findViewById(R.id.dl_button);
        doubleFlatButton.getLeftButton().setText(context.getString(R.string.cancel));
        doubleFlatButton.getRightButton().setText(context.getString(R.string.open));

        // The listener is null-checked at tap time, so it can be set after construction. The left
        // button maps to onCancel and the right button to onConfirm.
        doubleFlatButton.getLeftButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.onCancel();
                }
            }
        });

        doubleFlatButton.getRightButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onConfirm();
                }
            }
        });


    }


    /**
     * Implemented by the pop-up's owner. Each tap calls exactly one of the two methods.
     */
    public interface DialogClickListener {

        void onCancel();

        void onConfirm();
    }


}

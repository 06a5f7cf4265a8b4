/*
 * A low-power dialog with a title, a message and Cancel/Exit buttons that forwards each tap to an
 * optional DialogClickListener.
 */
package com.brirevan.systemui.pop.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.i3launcher.AppResources14;
import com.brirevan.ui.widget.button.DoubleFlatButton;

public class LowPowerTipLayout extends RelativeLayout{
    /**
     * May stay null. Both button handlers check for null, so taps before setOnDialogClickListener
     * are ignored.
     */
    private DialogClickListener dialogClickListener;
    public LowPowerTipLayout(Context context) {
        this(context, null);
    }

    public LowPowerTipLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LowPowerTipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three constructors end here, so the view is inflated however it is created.
        initView(context);
    }
    public void setOnDialogClickListener(DialogClickListener dialogClickListener){
        this.dialogClickListener = dialogClickListener;
    }
    private void initView(final Context context) {
        // The layout is shared with another tip, so the title and body text are replaced here.
        LayoutInflater.from(context).inflate(AppResources14.LayoutRes.layout_watch_long_endurance_tip, this);
        //设置title和内容
        TextView title = (TextView) findViewById(AppResources14.IdRes.tv_title);
        title.setText(context.getString(AppResources14.StringRes.low_power));
        TextView content = (TextView) findViewById(AppResources14.IdRes.tv_content);
        content.setText(context.getString(AppResources14.StringRes.low_power_tip));

        //设置双边按钮
        DoubleFlatButton buttonLayout = (DoubleFlatButton) findViewById(AppResources14.IdRes.dl_button);
        buttonLayout.getLeftButton().setText(context.getString(AppResources14.StringRes.cancel));
        buttonLayout.getRightButton().setText(context.getString(AppResources14.StringRes.exit));
        // Left maps to onCancel and right to onExit. The layout itself does not dismiss anything,
        // so the listener must do that.
        buttonLayout.getLeftButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogClickListener != null){
                    dialogClickListener.onCancel();
                }
            }
        });
        buttonLayout.getRightButton().setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if (dialogClickListener != null){
                    dialogClickListener.onExit();
                }
            }
        });
    }

    /**
     * Callback for the two buttons. Each call arrives on the click that triggered it.
     */
    public interface DialogClickListener {
        void onCancel();

        void onExit();
    }
}

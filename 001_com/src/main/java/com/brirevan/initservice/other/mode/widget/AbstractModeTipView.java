/*
 * Base class for placeholder views that describe the current restricting mode and offer a way out
 * of it. The constructor inflates a shared layout, wires the exit area and starts hidden.
 * Attaching to a window registers the view with ModeManager for mode changes, and detaching
 * unregisters it. onModeChanged reads the current ModeConfig and applies its image, title,
 * background, button text and exit-area visibility, treating -1 as "not configured". Subclasses
 * supply their log tag and override onModeChanged to decide their own visibility after calling
 * this one.
 */
package com.brirevan.initservice.other.mode.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.R;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.base.OnModeChangedCallBack;
import com.brirevan.initservice.other.mode.config.ModeConfig;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.view.ExitModeTipContentActivity;

public abstract class AbstractModeTipView extends RelativeLayout implements OnModeChangedCallBack {

    /**
     * This runs during superclass construction, before subclass fields are set, so initTAG
     * implementations must return a value that does not depend on their own fields.
     */
    protected String TAG = initTAG();

    private final RelativeLayout rlExit;

    private final TextView tvExitButton;
    protected TextView tvTitle;
    protected ImageView ivTip;
    protected ScrollView swScroll;
    OnExitClickListener onExitClick;

    public AbstractModeTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.item_mode_scroll_tip, this, true);

        rlExit = findViewById(R.id.rl_exit);
        tvTitle = findViewById(R.id.tv_title);
        ivTip = findViewById(R.id.iv_tip);
        swScroll = findViewById(R.id.ll_root);
        tvExitButton = findViewById(R.id.tv_exit);

        // The exit area logs the tap and records a behavior event. It then calls the listener set
        // through setOnExitClick if there is one, and otherwise opens ExitModeTipContentActivity.
        rlExit.setOnClickListener(v -> {
            Logger.info(TAG, "rlExit click");
            BehaviorUtil.onEvent(getContext(), "launcher_mode_exit_tip_click");
            if(onExitClick!=null){
                onExitClick.onClick();
            }else {
                ExitModeTipContentActivity.startToMe(context);
            }
        });

        // The view stays hidden until a subclass or a mode change decides otherwise.
        setVisibility(GONE);
    }

    protected abstract String initTAG();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //注册模式变化回调
        ModeManager.getInstance().registerModeChangedCallback(this, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //取消注册模式变化回调
        ModeManager.getInstance().unRegisterModeChangedCallback(this);
    }

    public void setOnExitClick(OnExitClickListener onExitClick) {
        this.onExitClick = onExitClick;
    }

    @Override
    public void onModeChanged(Mode currentMode) {
        // The currentMode argument is ignored here; every value comes from the manager's current
        // config.
        ModeConfig modeConfig = ModeManager.getInstance().getCurrentConfig();

        int exitTipResource = modeConfig.getExitTipResource(false);
        // A -1 image or title leaves whatever the view already showed. A -1 background clears the
        // background, and a -1 button text falls back to the default exit string.
        if (exitTipResource != -1) {
            ivTip.setImageResource(exitTipResource);
        }

        int exitTipTitle = modeConfig.getExitTipTitle();
        if (exitTipTitle != -1) {
            tvTitle.setText(exitTipTitle);
        }

        int modeUnSupportViewBg = modeConfig.getModeUnSupportViewBg();
        if (modeUnSupportViewBg == -1) {
            swScroll.setBackground(null);
        } else {
            swScroll.setBackground(getResources().getDrawable(modeUnSupportViewBg));
        }

        int exitButtonText = modeConfig.getExitButtonText();

        if(exitButtonText != -1){
            tvExitButton.setText(exitButtonText);
        }else{
            tvExitButton.setText(R.string.tip_class_mode_exit);
        }

        //根据当前模式配置决定是否显示退出提示
        boolean showExitTipInModeTipView = modeConfig.isShowExitTipInModeTipView();
        rlExit.setVisibility(showExitTipInModeTipView ? VISIBLE : GONE);

    }

    @Override
    public void onLongBatteryPreparedChanged(boolean forceOpenLBM) {

    }

    public interface OnExitClickListener{
        public void onClick();

    }


}

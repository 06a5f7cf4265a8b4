/*
 * Builds the quick-dial pop-up: a swipeable pager of dial cards, a dot indicator, a cancel/confirm
 * button pair and a warning panel. The constructor chooses the cards, schedules a screen wake-up
 * per card, and wires the pager and buttons to a QuickDialAdapter, which shares the card list and
 * receives this layout. The confirm button asks the adapter to dial the card's 110 or 120 number,
 * and showWarning fills and reveals the warning panel. While the view is attached, a video-call
 * broadcast, a ringing or off-hook call, or loss of window focus makes PopWindowManager hide the
 * pop-up. Detaching removes those listeners and cancels the adapter's admin query.
 */
package com.brirevan.systemui.pop.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.common.widget.viewpager.ViewPager;
import com.brirevan.i3launcher.CallNumbers;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.PopLayoutBehavior;
import com.brirevan.i3launcher.QuickDialAdapter;
import com.brirevan.i3launcher.QuickDialBean;
import com.brirevan.i3launcher.QuickDialUtil;
import com.brirevan.i3launcher.R;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ui.widget.button.DoubleFlatButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷拨号界面
 */
public class QuickDialLayout extends RelativeLayout {

    private static final String TAG = "quick_call --> QuickDialLayout";
    private static final String VIDEO_CALL_ACTION = "com.brirevan.videochat.callin";

    private Context appContext;
    private TelephonyManager telephonyManager;

    private QuickDialAdapter adapter;
    private LinearLayout  dotLayout;
    private TextView warnExtraView, warnTitleView;
    private ViewPager viewPager;
    private View warnLayout;

    /**
     * Registered in registerListeners and unregistered in unregisterListeners, so it only acts
     * while the layout is attached; any other action reaching it is ignored.
     */
    private BroadcastReceiver callInReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (VIDEO_CALL_ACTION.equals(intent.getAction())) {
                // 监听到视频通话广播
                PopWindowManager.getInstance(appContext).hideQuickDial("监听到 视频通话 广播");
            }
        }
    };

    /**
     * Only RINGING and OFFHOOK close the pop-up; IDLE falls through the switch and does nothing.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // 有电话进来了
                    try {
                        PopWindowManager.getInstance(appContext).hideQuickDial("来电话了");
                    } catch (Exception e) {
                        Logger.warning(TAG, "onCallStateChanged error = " + e);
                    }
                    break;
            }
        }
    };

    private boolean needsInit;                                  // 是否需要初始化所有数据
    private List<QuickDialBean> dialItems = new ArrayList<>();  // item 数据源
    private int selectedPosition = 0;                           // ViewPager 选中下标
    /**
     * Grows by timeoutMs for each card added, so each later card gets a longer wake-up delay: with
     * all three cards enabled, the delays are 7000, 14000 and 21000 ms.
     */
    private int accumulatedDelay = 0;                           // delay 累加
    private final int timeoutMs = 7000;                         // delay 递增单位
    /**
     * These flags are per instance, so each of the two slide events is reported at most once for
     * each time the pop-up is built.
     */
    private boolean warned110 = false;                          // 是否已上报滑动到 110 事件
    private boolean warned120 = false;                          // 是否已上报滑动到 120 事件

    /**
     * Leaves needsInit false, so initViews builds only the single Admin card.
     */
    public QuickDialLayout(Context context) {
        super(context);
        initViews(context);
    }

    public QuickDialLayout(Context context, boolean needsInit) {
        super(context);
        this.needsInit = needsInit;
        initViews(context);
    }

    /**
     * Card order in dialItems is the pager's page order. It is Admin, then 120, then 110, with
     * action codes 0, 2 and 1.
     */
    private void initViews(Context context) {
        appContext = context.getApplicationContext();
        Resources resources = appContext.getResources();

        final String policeName = resources.getString(R.string.police);
        final String doctorName = resources.getString(R.string.doctor);

        // Runs only on the first build with needsInit true; clearing the flag keeps the switch
        // reads and delays from being redone.
        if (needsInit) {
            // 是否需要重置数据，重置数据包括读取开关量 Delay 等
            // 只会重置一次，即首次进来的那次
            needsInit = false;

            // If all three switches are off, dialItems stays empty, no wake-up is scheduled and
            // the indicator is hidden below.
            boolean quickDialEnable = QuickDialUtil.isQuickDialEnabled(appContext);
            boolean e110Enable      = QuickDialUtil.is110Enabled(appContext);
            boolean e120Enable      = QuickDialUtil.is120Enabled(appContext);

            if (quickDialEnable) {
                accumulatedDelay += timeoutMs;
                dialItems.add(new QuickDialBean(
                        0,
                        "Admin",
                        CallNumbers.DialogColors.ADMIN,
                        resources.getString(R.string.quick_dial))
                );

                QuickDialUtil.lightScreen(appContext, "quick_call", accumulatedDelay);
            }

            // The 120 card is added before the 110 card, so when both are enabled, 120 comes first
            // in the pager and gets the shorter delay.
            if (e120Enable) {
                accumulatedDelay += timeoutMs;
                dialItems.add(new QuickDialBean(
                        2,
                        doctorName,
                        CallNumbers.DialogColors.DOCTOR,
                        resources.getString(R.string.call_120))
                );

                QuickDialUtil.lightScreen(appContext, "quick_call_120", accumulatedDelay);
            }

            if (e110Enable) {
                accumulatedDelay += timeoutMs;
                dialItems.add(new QuickDialBean(
                        1,
                        policeName,
                        CallNumbers.DialogColors.POLICE,
                        resources.getString(R.string.call_110))
                );

                QuickDialUtil.lightScreen(appContext, "quick_call_110", accumulatedDelay);
            }

        } else {
            accumulatedDelay += timeoutMs;
            dialItems.add(new QuickDialBean(0,
                    "Admin",
                    CallNumbers.DialogColors.ADMIN,
                    resources.getString(R.string.quick_dial)));

            QuickDialUtil.lightScreen(appContext, "quick_call", accumulatedDelay);

        }

        // 初始化界面
        LayoutInflater.from(appContext).inflate(R.layout.layout_quick_dial, this);

        // 设置滑动退出接口
        SwipeDismissLayout dismissLayout = (SwipeDismissLayout) findViewById(R.id.swipe_layout);
        // A completed swipe-to-dismiss goes through PopWindowManager, the same path as the other
        // close triggers.
        dismissLayout.setOnFinishScroll(new SwipeDismissLayout.OnFinishListener2() {
            @Override
            public void onFinish() {
                PopWindowManager.getInstance(appContext).hideQuickDial("setOnFinishScroll.onFinish 回调");
            }
        });

        viewPager = (ViewPager) findViewById(R.id.vp_quick_dial);

        // The adapter gets the same list instance that was filled above, not a copy.
        adapter = new QuickDialAdapter(appContext, dialItems, this);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Logger.debug(TAG, "onPageSelected , lastPosition = " + selectedPosition + " , position = " + position);
                dotLayout.getChildAt(selectedPosition).setEnabled(false);
                selectedPosition = position;
                dotLayout.getChildAt(selectedPosition).setEnabled(true);

                // The adapter's selected action, not the page index, decides which event is
                // reported: 1 reports the 110 slide and 2 the 120 slide, each only once.
                if (adapter.getSelectedAction() == 1 && !warned110) {
                    PopLayoutBehavior.reportSlideTo110(appContext);
                    warned110 = true;
                } else if (adapter.getSelectedAction() == 2 && !warned120) {
                    PopLayoutBehavior.reportSlideTo120(appContext);
                    warned120 = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        dotLayout = (LinearLayout) findViewById(R.id.ll_dot_quick_dial);
        // Indicator dots only appear with two or more cards. The first dot is enabled to match
        // selectedPosition starting at 0.
        if (dialItems.size() > 1) {
            QuickDialUtil.addPageIndicators(appContext, dotLayout, dialItems.size());
            dotLayout.getChildAt(0).setEnabled(true);   // 第一个默认
        } else {
            // 隐藏 indicator
            dotLayout.setVisibility(GONE);
        }

        warnLayout      = findViewById(R.id.rl_warn_quick_dial);
        warnTitleView   = (TextView) findViewById(R.id.tv_title_warn_quick_dial);
        warnExtraView   = (TextView) findViewById(R.id.tv_extra_warn_quick_dial);

        DoubleFlatButton dialBtns = (DoubleFlatButton) findViewById(R.id.quick_dial_click_btn);
        TextView leftButton = dialBtns.getLeftButton();
        TextView rightButton = dialBtns.getRightButton();
        leftButton.setText(getResources().getString(R.string.quick_call_cancel));
        rightButton.setText(getResources().getString(R.string.quick_call_ok));
        // Cancel only hides the warning panel; it does not close the pop-up.
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (warnLayout.getVisibility() != View.GONE) {
                    warnLayout.setVisibility(View.GONE);
                }
            }
        });
        // Confirm dials based on the adapter's current action: 1 dials police and 2 dials the
        // ambulance. For action 0, the admin card, this button does nothing.
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.getSelectedAction() == 1) {
                    adapter.dialPolice(policeName);
                } else if (adapter.getSelectedAction() == 2) {
                    adapter.dialAmbulance(doctorName);
                }
            }
        });


        Logger.info(TAG, "init done ~");
    }

    /**
     * Any action other than 1 gets the 120 texts. For example, action 2 shows sure_to_120 and
     * call_120_warning.
     */
    public void showWarning(int action) {
        // 设置警告框文案
        if (action == 1) {
            warnTitleView.setText(getResources().getString(R.string.sure_to_110));
            warnExtraView.setText(getResources().getString(R.string.call_110_warning));
        } else {
            warnTitleView.setText(getResources().getString(R.string.sure_to_120));
            warnExtraView.setText(getResources().getString(R.string.call_120_warning));
        }

        Logger.debug(TAG, "showWarn --> ");
        if (warnLayout.getVisibility() != View.VISIBLE) {
            warnLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.info(TAG, "onAttachedToWindow");
        // Each attach registers the receiver and the call-state listener; they are undone in
        // onDetachedFromWindow, so attach and detach calls must stay paired.
        registerListeners();
    }

    /**
     * 注册监听常用call类广播
     */
    private void registerListeners() {
        // The show event is reported on every attach, not only the first.
        PopLayoutBehavior.reportShowQuickDial(appContext);

        // 有视频通话则主动关闭
        appContext.registerReceiver(callInReceiver, new IntentFilter(VIDEO_CALL_ACTION));

        telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Call-state monitoring is skipped when no telephony service is available; the video-call
        // receiver is registered regardless.
        if (telephonyManager != null) {
            // 有电话进来则关闭
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        Logger.info(TAG, "onWindowFocusChanged , focus = " + hasWindowFocus);
        super.onWindowFocusChanged(hasWindowFocus);

        // Losing focus is treated as leaving the pop-up, so any window that takes focus over it
        // closes it.
        if (!hasWindowFocus) {
            // 失去焦点时关闭快捷拨号界面
            PopWindowManager.getInstance(appContext).hideQuickDial("失焦 自动关闭");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.info(TAG, "onDetachedFromWindow");
        unregisterListeners();
    }

    /**
     * 解绑监听
     */
    private void unregisterListeners() {
        // This reverses registerListeners and also cancels the adapter's admin query, so no result
        // arrives after the view is gone.
        appContext.unregisterReceiver(callInReceiver);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        adapter.cancelAdminQuery();
        Logger.info(TAG, "release done ~");
    }

}

package com.brirevan.i3launcher.module.home.view.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirevan.common.resource.base.HomeBaseFragment;
import com.brirevan.common.resource.base.LongClickView;
import com.brirevan.i3launcher.BasePresenter;
import com.brirevan.i3launcher.BaseView;
import com.brirevan.i3launcher.ClockStatusPresenter;
import com.brirevan.i3launcher.ComposeDialLoader;
import com.brirevan.i3launcher.DialConfigManager;
import com.brirevan.i3launcher.DialContainer;
import com.brirevan.i3launcher.DialServer;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.SpecialPresenter;
import com.brirevan.initservice.weather.WeatherAlarmView;
import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;
import com.brirevan.systemui.statusbar.notification.component.NotificationCardView;
import com.brirevan.themelib.common.dial.DialConfig;
import com.brirevan.themelib.data.behavior.dial.DialBehaviorData;

/**
 * 表盘页（CLOCK）：在容器中加载当前表盘插件的时钟，表盘更换时换成新表盘；其上依次是DIY表盘容器、
 * 长按视图（长按选表盘，点击发ClickEvent）、专用模式容器、表盘通知卡片和天气预警
 */
public class ClockFragment extends HomeBaseFragment<ClockFragment, BasePresenter<ClockFragment>>
        implements BaseView {

    private static final String TAG = "ClockFragment";

    private DialContainer dialContainer;
    private FrameLayout diyDialContainer;
    private LongClickView longClickView;
    private FrameLayout specialContainer;
    private NotificationCardView notificationCardView;

    private final DialServer.DialChangeListener dialChangeListener = new DialServer.DialChangeListener() {
        @Override
        public void onSourceChanged(String sourceName) {
        }

        @Override
        public void onDialChanged(DialConfig dialBean, int reason, DialBehaviorData behaviorData) {
            if (dialContainer == null || dialBean == null) {
                return;
            }
            Logger.info(TAG, "onDialChanged: " + dialBean.getSourceName() + ", reason = " + reason);
            // 表盘变更在后台线程分发，表盘视图在主线程更换
            RxUtils.runOnMain(() -> {
                dialContainer.cleanDial();
                dialContainer.loadDial(dialBean.getSourceName());
            });
        }
    };

    public ClockFragment() {
        setTitle("CLOCK");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout dialRoot = new FrameLayout(inflater.getContext());
        // 表盘在底层，其余视图依次浮在表盘之上
        FrameLayout dialLayer = new FrameLayout(inflater.getContext());
        dialRoot.addView(dialLayer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialContainer = new DialContainer(dialLayer, inflater.getContext());
        diyDialContainer = new FrameLayout(inflater.getContext());
        dialRoot.addView(diyDialContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 长按表盘进入表盘选择，点击由长按视图发给壁纸
        longClickView = new LongClickView(inflater.getContext());
        longClickView.setOnLongClickListener(() -> ((HomeActivity) getActivity()).dealLongClickSelectDial());
        dialRoot.addView(longClickView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 专用模式表盘显示时才可见
        specialContainer = new FrameLayout(inflater.getContext());
        specialContainer.setVisibility(View.INVISIBLE);
        dialRoot.addView(specialContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        notificationCardView = new NotificationCardView(inflater.getContext());
        dialRoot.addView(notificationCardView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        dialRoot.addView(new WeatherAlarmView(inflater.getContext()), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        return dialRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DialServer.getInstance(getContext()).addListener(dialChangeListener);
        DialConfig currentDial = DialConfigManager.getInstance(getContext()).getCurrentDial();
        if (currentDial != null) {
            dialContainer.loadDial(currentDial.getSourceName());
        }
        ComposeDialLoader.getInstance(getContext()).setContainerView(diyDialContainer);
        SpecialPresenter specialPresenter = SpecialPresenter.getInstance(getContext());
        specialPresenter.setSpecialContainer(specialContainer);
        specialPresenter.setNotificationView(notificationCardView);
        specialPresenter.setLongClickView(longClickView);
        specialPresenter.setDialContainerView(diyDialContainer);
        specialPresenter.start();
        // DIY表盘有了容器才能加载
        ClockStatusPresenter.getInstance(getContext()).initDiyDialState();
    }

    @Override
    public void onDestroyView() {
        DialServer.getInstance(getContext()).removeListener(dialChangeListener);
        if (dialContainer != null) {
            dialContainer.cleanDial();
        }
        super.onDestroyView();
    }
}

package com.brirevan.i3launcher.module.home.view.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirevan.common.resource.base.HomeBaseFragment;
import com.brirevan.i3launcher.BasePresenter;
import com.brirevan.i3launcher.BaseView;
import com.brirevan.i3launcher.DialConfigManager;
import com.brirevan.i3launcher.DialContainer;
import com.brirevan.i3launcher.DialServer;
import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.weather.WeatherAlarmView;
import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;
import com.brirevan.themelib.common.dial.DialConfig;
import com.brirevan.themelib.data.behavior.dial.DialBehaviorData;

/**
 * 表盘页（CLOCK）：在容器中加载当前表盘插件的时钟，表盘更换时换成新表盘；表盘之上显示天气预警
 */
public class ClockFragment extends HomeBaseFragment<ClockFragment, BasePresenter<ClockFragment>>
        implements BaseView {

    private static final String TAG = "ClockFragment";

    private DialContainer dialContainer;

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
            dialContainer.cleanDial();
            dialContainer.loadDial(dialBean.getSourceName());
        }
    };

    public ClockFragment() {
        setTitle("CLOCK");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout dialRoot = new FrameLayout(inflater.getContext());
        // 表盘在底层，天气预警浮在表盘之上
        FrameLayout dialLayer = new FrameLayout(inflater.getContext());
        dialRoot.addView(dialLayer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialContainer = new DialContainer(dialLayer, inflater.getContext());
        // 长按表盘进入表盘选择
        dialRoot.setOnLongClickListener(v -> {
            ((HomeActivity) getActivity()).dealLongClickSelectDial();
            return true;
        });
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

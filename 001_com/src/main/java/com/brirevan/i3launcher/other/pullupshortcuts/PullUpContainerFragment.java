/*
 * Hosts the pull-up panel inside a scrolling root and scales the panel as it is pulled up.
 * onScrollChanged forwards the position to ShortcutListenerManager, reports a pull-up when the
 * state goes from 11 to 13, and shrinks the container toward MIN_SCALE while no fling runs. A
 * RankPlaceholder event on EventBus starts a fling that springs the scale back to 1 and blocks
 * scroll scaling until it ends. Registrations made in onCreateView and onViewCreated are undone in
 * onDestroyView.
 */
package com.brirevan.i3launcher.other.pullupshortcuts;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.math.MathUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirevan.common.resource.base.HomeBaseFragment;
import com.brirevan.common.resource.base.OutCanScrollFrameLayout;
import com.brirevan.common.resource.util.ViewUtils;
import com.brirevan.i3launcher.BasePresenter;
import com.brirevan.i3launcher.BaseView;
import com.brirevan.i3launcher.CollectionUtils3;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.FloatPropertyAdapter;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.NegativeScreenHelper;
import com.brirevan.i3launcher.PropertyAnimator;
import com.brirevan.i3launcher.PullUpState;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.RankPlaceholder;
import com.brirevan.i3launcher.ScreenUtil;
import com.brirevan.i3launcher.ShortcutListenerManager;
import com.brirevan.i3launcher.ShortcutVisibilityListener;
import com.brirevan.i3launcher.SpringAnimationUtils;
import com.brirevan.i3launcher.SpringForce;
import com.brirevan.i3launcher.SystemBehaviorReporter;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.base.OnModeChangedCallBack;
import com.brirevan.initservice.other.mode.module.Mode;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 上拉菜单容器Fragment。
 * <p>上拉时会根据位置对容器做缩放动效。
 */
public class PullUpContainerFragment extends HomeBaseFragment<BaseView, BasePresenter<BaseView>>
        implements ShortcutVisibilityListener, OnModeChangedCallBack {

    private static final String TAG = "PullUpContainerFragment";

    public static final float MIN_SCALE = 0.6f;
    public static final float OFFSET_RATIO = 0.5f;
    public static final float FLING_DISTANCE = 400f;

    /**
     * Spring shared by every scale animator; it takes OFFSET_RATIO as its damping ratio and
     * FLING_DISTANCE as its stiffness, so changing either constant also changes the fling spring.
     */
    private final SpringForce animConfig = new SpringForce()
            .setDampingRatio(OFFSET_RATIO)
            .setStiffness(FLING_DISTANCE);

    private Context mContext;

    private FrameLayout container;
    private OutCanScrollFrameLayout scrollRoot;

    /**
     * State from the previous onScrollChanged call, starting at 0, used to detect the step from 11
     * to 13.
     */
    private int lastState = 0;
    /**
     * True from the start of a fling until the first scale animator ends; while it is set,
     * onScrollChanged leaves the scale to the spring.
     */
    private boolean flinging;
    private IntentFilter intentFilter;
    private WeatherCityChangeReceiver weatherReceiver;

    @Override
    public BasePresenter<BaseView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pull_up_container, container, false);
        this.container = view.findViewById(R.id.pull_up_container);
        mContext = getActivity();
        EventBus.getDefault().register(this);
        // 注册模式变化回调
        ModeManager.getInstance().registerModeChangedCallback(this, true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scrollRoot = view.findViewById(R.id.ocsv_root);
        ShortcutListenerManager.getInstance().setVisibilityListener(this);
        new NegativeScreenHelper().showNegativeScreen(getChildFragmentManager(), R.id.pull_up_container);
        registerWeatherReceiver();
    }

    /**
     * The receiver and filter are built once and reused, but registration happens on every call,
     * so each call is matched by the unregisterReceiver in onDestroyView on the same stored
     * context.
     */
    private void registerWeatherReceiver() {
        if (weatherReceiver == null) {
            weatherReceiver = new WeatherCityChangeReceiver();
            intentFilter = new IntentFilter();
            intentFilter.addAction(WeatherCityChangeReceiver.ACTION_CITY_CHANGE);
        }

        mContext.registerReceiver(weatherReceiver, intentFilter);
    }

    private PropertyAnimator createAnimator(View view, FloatPropertyAdapter<View> property) {
        return new PropertyAnimator(view, property).setSpring(animConfig);
    }

    @Override
    public void onLongBatteryPreparedChanged(boolean prepared) {

    }

    @Override
    public void onModeChanged(Mode newMode) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPullUpFling(RankPlaceholder event) {
        flinging = true;

        List<PropertyAnimator> animatorList = new ArrayList<>();
        animatorList.add(createAnimator(container, SpringAnimationUtils.SCALE_X));
        animatorList.add(createAnimator(container, SpringAnimationUtils.SCALE_Y));

        if (CollectionUtils3.isEmpty(animatorList)) {
            return;
        }
        // Only the first animator, the X scale, gets the end listener, so flinging clears when
        // that one ends, whether it finished or was cancelled.
        animatorList.get(0).addEndListener(this::onFlingEnd);

        for (PropertyAnimator animator : animatorList) {
            animator.animateToFinalPosition(1f);
        }
    }

    private void onFlingEnd(PullUpState dstState, boolean cancelled, float value, float vel) {
        flinging = false;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // scrollRoot is null until onViewCreated. When shortcuts become visible the root is told
        // not to intercept touches, and it may intercept again once they hide.
        if (scrollRoot != null) {
            scrollRoot.setDisallowIntercept(visible);
        }
    }

    public void onScrollChanged(int state, int scrollY) {
        ShortcutListenerManager.getInstance().onPositionChanged(state, scrollY);
        // Reports once per step from state 11 straight to 13, since lastState holds the state of
        // the previous call.
        if (lastState == 11 && state == 13) {
            SystemBehaviorReporter.reportPullUpMenu(mContext);
        }

        // 根据上拉位置缩放容器
        if ((state == 11 || state == 13) && !flinging) {
            int top = getAbsoluteTop(this.container);
            // Maps scrollY linearly from the container's top to the screen height onto
            // MIN_SCALE..1, then clamps. With top 200, screen height 2000 and scrollY 1100,
            // (900/1800)*0.4+0.6 gives 0.8, and any scrollY at or below top gives 0.6.
            float scaleRatio = MathUtils.clamp(
                    (scrollY - top) * 1f / (ScreenUtil.getScreenHeight() - top)
                            * (1 - MIN_SCALE) + MIN_SCALE,
                    MIN_SCALE,
                    1f);
            ViewUtils.setScale(this.container, scaleRatio);
        }
        lastState = state;
    }

    /**
     * Sums getTop offsets up through the parents until scrollRoot's first child, giving the top
     * relative to that child; the view must lie beneath that child, since the loop stops only
     * there.
     */
    private int getAbsoluteTop(View view) {
        int top = view.getTop();
        View parent = (View) view.getParent();

        View scroller = scrollRoot.getChildAt(0);
        while (parent != scroller) {
            top += parent.getTop();
            parent = (View) parent.getParent();
        }
        return top;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        ModeManager.getInstance().unRegisterModeChangedCallback(this);
        ShortcutListenerManager.getInstance().clearListeners();
        mContext.unregisterReceiver(weatherReceiver);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug(TAG, "setUserVisibleHint isVisibleToUser = " + isVisibleToUser);
        // Visibility to the user is passed to ShortcutListenerManager as the edit-mode flag.
        ShortcutListenerManager.getInstance().onEditModeChanged(isVisibleToUser);

    }
}

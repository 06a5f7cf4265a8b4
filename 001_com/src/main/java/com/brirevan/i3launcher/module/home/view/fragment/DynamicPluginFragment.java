/*
 * Hosts a plugin view inside a home-page fragment and carries messages from the plugin back to the
 * launcher. The fragment builds a PersonalCenterController from its package, id and process flag,
 * asks it to load the plugin named by getFragmentName on the first view creation, and takes the
 * outcome through addPluginView or notifyLoadFailed. Lifecycle and visibility changes are
 * forwarded to that controller. PluginMessageCallback, bound to the enclosing fragment, answers
 * numbered plugin messages (key-value storage under pluginPackage, watch state, behaviour events,
 * controller notifications, page-manager updates) and hands any other number to the subclass's
 * onPluginMessage.
 */
package com.brirevan.i3launcher.module.home.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.resource.base.HomeBaseFragment;
import com.brirevan.i3launcher.ContextHolder2;
import com.brirevan.i3launcher.BaseView;
import com.brirevan.i3launcher.CollectionUtils2;
import com.brirevan.i3launcher.DynamicPageManager;
import com.brirevan.i3launcher.LauncherToneUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.PersonalCenterController;
import com.brirevan.i3launcher.R;
import rx.functions.Action1;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.plugin.api.mix.IMessageCallback;
import com.brirevan.utils.storage.SharedManager;

import java.util.HashMap;

/**
 * 相关说明：apk插件、动态插件加载基类
 */

public abstract class DynamicPluginFragment extends HomeBaseFragment<DynamicPluginFragment,
        PersonalCenterController> implements BaseView<PersonalCenterController> {

    private static final String TAG = "DynamicPluginFragment";
    private FrameLayout container;
    //判断是动态插件or普通插件
    protected boolean isHostProcess;
    //插件包名
    protected String pluginPackage;
    //插件ID
    protected String pluginId;
    //view 插件
    private View pluginView;
    //显示加载失败回调
    private Action1<DynamicPluginFragment> loadFailedCallback;

    /**
     * Subclasses pass fixed values; pluginPackage also scopes every storage read and write in
     * PluginMessageCallback, and all three go into the controller in createPresenter.
     */
    public DynamicPluginFragment(String pluginPackage, String pluginId, boolean isHostProcess) {
        this.pluginPackage = pluginPackage;
        this.pluginId = pluginId;
        this.isHostProcess = isHostProcess;
    }

    /**
     * 创建SharedManager支持的回调，插件通常会和Launcher通讯，这里指创建具体的回调
     *
     * @return {@link PluginMessageCallback}
     */
    public abstract PluginMessageCallback createMessageCallback();

    /**
     * 设置显示加载失败回调
     *
     * @param loadFailedCallback
     */
    public void setLoadFailedCallback(Action1<DynamicPluginFragment> loadFailedCallback) {
        this.loadFailedCallback = loadFailedCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // Sets up SharedManager for this activity with a list built from pluginPackage, the same
        // package the storage messages of PluginMessageCallback read and write under.
        SharedManager.getInstance(activity).init(activity, CollectionUtils2.listOfNonNull(new String[]{pluginPackage}));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info(TAG, getClass().getSimpleName() + " onCreateView,this:" + this);
        FragmentActivity activity = getActivity();
        assert activity != null;
        // The container is built once per fragment instance and returned again on later view
        // creations, so loadPlugin runs only the first time and a recreated view keeps the plugin
        // already loaded.
        if (this.container == null) {
            this.container = new FrameLayout(activity);
            this.container.setTag(com.brirevan.i3launcher.R.id.scroll_name,getTitle());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.container.setLayoutParams(lp);
            // getFragmentName may be null, as in PersonalCenterFragment outside the junior OS
            // type, and that null is passed on unchanged.
            presenter.loadPlugin(getFragmentName());
        }
        return this.container;
    }

    @Override
    public PersonalCenterController createPresenter() {
        return new PersonalCenterController(getActivity(), pluginPackage, pluginId, isHostProcess);
    }

    public PersonalCenterController getController() {
        return presenter;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The system can call this before the fragment is created, while presenter is still null;
        // such early changes are not forwarded.
        if (presenter != null) {
            presenter.onUserVisibleChanged(isVisibleToUser);
        }
    }

    /**
     * 显示view插件加载成功
     *
     * @param view view 插件
     */
    public void addPluginView(View view) {
        // Kept so removePluginView can take it out later; container must already exist, so this
        // only works after onCreateView has run.
        this.pluginView = view;
        container.addView(view);
    }

    /**
     * 显示view插件加载失败
     */
    public void notifyLoadFailed() {
        Logger.debug(TAG, "showLoadFailed:");
        // With no callback registered a failure is only logged; the callback receives this
        // fragment, so one handler can serve several plugin pages.
        if (loadFailedCallback == null) {
            return;
        }
        loadFailedCallback.call(this);
    }

    /**
     * 移除view插件
     */
    public void removePluginView() {
        // Does nothing before the container or a plugin view exists; pluginView is not cleared
        // after removal.
        if (container != null && pluginView != null) {
            Logger.debug(TAG, "removePluginView:");
            container.removeView(pluginView);
        }
    }


    /**
     * Reports a behaviour event from the plugin: data[0] must be a non-empty event name and
     * data[1], if it is a HashMap, gives the extras. For example {"open", map} reports "open" with
     * map, {"open"} or {"open", 5} reports it with an empty map, and a missing or non-string name
     * logs and returns false.
     */
    private boolean dealBuriedPoint(Object... data) {
        if (data == null || data.length == 0) {
            Logger.debug(TAG, "dealBuriedPoint : data is empty");
            return false;
        }
        if (!(data[0] instanceof String)) {
            Logger.debug(TAG, "dealBuriedPoint : functionName is valid");
            return false;
        }
        String functionName = (String) data[0];
        if (TextUtils.isEmpty(functionName)) {
            Logger.debug(TAG, "dealBuriedPoint : functionName is empty");
            return false;
        }
        HashMap<String, String> extras = data.length > 1 && data[1] instanceof HashMap ? (HashMap<String, String>) data[1] : new HashMap<String, String>();
        BehaviorUtil.onEvent(ContextHolder2.getAppContext(), functionName, extras);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.info(TAG, "onDestroyView");
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 定义插件消息回调
     */
    public abstract class PluginMessageCallback implements IMessageCallback {

        /**
         * Package-private, so only classes in this package can subclass it; as an inner class each
         * instance uses the activity, pluginPackage and presenter of the fragment that created it.
         */
        PluginMessageCallback() {
        }

        @Override
        public final Object callback(int message, Object... data) {
            FragmentActivity activity = getActivity();
            // Stays null for cases that only act, such as the page-manager updates, and holds the
            // controller's answer for the notification cases.
            Object result = null;
            switch (message) {
                case 25: {
                    return SharedManager.getInstance(activity).getBoolean(pluginPackage, (String) data[0], (boolean) data[1]);
                }
                case 34: {
                    return SharedManager.getInstance(activity).getString(pluginPackage, (String) data[0], (String) data[1]);
                }
                case 32: {
                    return SharedManager.getInstance(activity).getInt(pluginPackage, (String) data[0], (int) data[1]);
                }
                case 33: {
                    return SharedManager.getInstance(activity).getLong(pluginPackage, (String) data[0], (long) data[1]);
                }
                case 35: {
                    return SharedManager.getInstance(activity).getFloat(pluginPackage, (String) data[0], (float) data[1]);
                }
                case 36: {
                    return SharedManager.getInstance(activity).saveBoolean(pluginPackage, (String) data[0], (boolean) data[1]);
                }
                case 39: {
                    return SharedManager.getInstance(activity).saveString(pluginPackage, (String) data[0], (String) data[1]);
                }
                case 37: {
                    return SharedManager.getInstance(activity).saveInt(pluginPackage, (String) data[0], (int) data[1]);
                }
                case 38: {
                    return SharedManager.getInstance(activity).saveLong(pluginPackage, (String) data[0], (long) data[1]);
                }
                case 40: {
                    return SharedManager.getInstance(activity).saveFloat(pluginPackage, (String) data[0], (float) data[1]);
                }
                case 22: {
                    return WatchUtil.isBound();
                }
                case 23: {
                    return WatchUtil.getWatchId();
                }
                // Returns false when the data is rejected, so the plugin can tell whether the
                // event was sent.
                case 24: {
                    return dealBuriedPoint(data);
                }
                case 49: {
                    LauncherToneUtil.onLauncherShown(activity);
                    return true;
                }
                case 19: {
                    result = presenter.notifyMissCallStatus(data);
                    break;
                }
                case 18: {
                    result = presenter.notifySchoolBadgeStatus(data);
                    break;
                }
                case 20: {
                    result = presenter.notifyGrowthBadgeStatus(data);
                    break;
                }
                case 41: {
                    // data[0] must be a Float; the enclosing fragment, not the callback, is passed
                    // along with it.
                    DynamicPageManager.getInstance().onFragmentScroll(DynamicPluginFragment.this, (float) data[0]);
                    break;
                }
                case 48: {
                    DynamicPageManager.getInstance().setIndicatorVisible((boolean) data[0]);
                    break;
                }
                default:
                    // Any number not handled above goes to the subclass, and its return value
                    // becomes the callback's result.
                    result = onPluginMessage(message, data);
                    break;
            }
            return result;
        }

        /**
         * 这里处理插件里消息
         *
         * @param message 消息id
         * @param data    数据
         * @return 消息处理返回数据
         */
        public abstract Object onPluginMessage(int message, @Nullable Object... data);
    }

}

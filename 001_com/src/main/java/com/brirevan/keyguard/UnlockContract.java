package com.brirevan.keyguard;

import com.brirevan.i3launcher.Disposable;
import com.brirevan.i3launcher.ComponentResBean;
import com.brirevan.i3launcher.Consumer2;
import rx.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Contract between the unlock screen views and the model whose observable values they display.
 */
public interface UnlockContract {
    /**
     * Views implement these display calls, and playAnimation calls uiCallback when its animation
     * is done.
     */
    interface BaseUnlockView extends Disposable {
        /**
         * @param isfull  是否全屏
         */
        void setVisibility(boolean isfull, Model model);

        /**
         * @param uiCallback     callBack is done
         */
        void playAnimation(int wx, boolean dr, Consumer2<Void> uiCallback);

        void cancelAnimation();

        void showUnlock();

        /**
         * 显示电量信息
         * @param level   当前电量百分比
         * @param isDense 是否密集版
         * @param isLaser 是否是普通激光模式
         * @param isWire  是否是有线连接
         * @param isCharge 是否在充电
         */
        void showBattery(int level, boolean isDense, boolean isLaser, boolean isWire, boolean isCharge);

        /**
         * 显示升级信息
         * @param process    当前下载进度
         * @param isDense    是否密集版
         * @param reason     更新原因
         */
        void showOta(int process, boolean isDense, boolean isInstall, String reason, boolean isPool);

        /**
         * 显示时间
         *
         * @param timeScale 时钟大小
         * @param IS_INTERNATION_EDITION true 出国版本
         */
        void showTime(int position, int TIME_MOVE, int timeScale, boolean IS_INTERNATION_EDITION);

        /**
         *  pause area update
         */
        void onPause();

        /**
         *  resume area update
         */
        void onResume();
    }

    /**
     * Values are read and observed by the key strings in PropertyName.
     */
    interface Model extends Disposable {

        /**
         * Receives the ObservableValue itself rather than the new value, so the listener reads it
         * with get() and can tell the key apart with getKey().
         */
        interface ValueListener<T> {
            /**
             * Callback for notifying that an observable value has changed
             *
             * @param value the value that has been changed
             */
            void onChanged(ObservableValue<T> value);
        }

        interface ObservableValue<T> extends Disposable {
            /**
             * @return get value
             */
            T get();

            /**
             * @return value key
             */
            String getKey();

            /**
             * add listener callback
             *
             * @param listener the listener
             */
            void addListener(ValueListener<T> listener);

            /**
             * write value
             * @param value value
             */
            void set(T value);
        }

        /**
         * Flags recording what is currently shown and which mode is active.
         */
        interface ModelState {
            /**
             * @return step value
             */
            int getStepValue();

            /**
             * @param stepValue step value
             */
            void setStepValue(int stepValue);

            /**
             * @param isClassMode in class mode
             */
            void setClassMode(boolean isClassMode);

            boolean isBaseDialsShown();

            /**
             * @param onScreen set scree on value
             */
            void setScreenOn(boolean onScreen);

            boolean isScreenOn();

            /**
             * @return is battery shown
             */
            boolean isBatteryShown();

            /**
             * @param batteryShown is battery shown
             */
            void setBatteryShown(boolean batteryShown);

            /**
             * @return is download shown
             */
            boolean isDownloadShown();

            /**
             * @param downloadShown is download shown
             */
            void setDownloadShown(boolean downloadShown);

            /**
             * @return ota is shown
             */
            boolean isOtaShown();

            boolean isClassMode();
        }

        /**
         * 记录数据变化
         */
        @Retention(RetentionPolicy.CLASS)
        @interface PropertyName {
            /**
             * 步数
             */
            String Step = "Step";
            /**
             * 电量状态
             */
            String BatteryState = "BatteryState";
            /**
             * Key names passed to observe and getObservable. PropertyName uses CLASS retention, so
             * the annotation is not visible at runtime and any string is accepted when the code
             * runs.
             */
            String DownloadState = "DownloadState";
            /**
             * 屏幕状态
             */
            String ScreenState = "ScreenState";
            String BaseDialsState = "BaseDialsState";
            String Time = "Time";
            String IsClassMode = "IsClassMode";
        }

        /**
         * 监听属性变换
         *
         * @param propertyName see {@link PropertyName}
         * @param listener     the listener of value state
         */
        void observe(@PropertyName String propertyName, ValueListener listener);

        /**
         * @return model already setData
         */
        boolean isInitialized();

        /**
         * @return ObservableValue in {@link PropertyName}
         */
        ObservableValue getObservable(@PropertyName String type);

        boolean isBusy();

        ModelState getModelState();

        /**
         * Returns a boxed Boolean, so unboxing it into a boolean throws if an implementation
         * returns null.
         */
        Boolean getScreenState();

        boolean isUnlockEnabled();

        long getLastUpdateTime();

        void setLastUpdateTime(long lastTime);

        /**
         * Counts are exposed as Observable streams rather than plain values, so callers subscribe
         * for updates.
         */
        interface CountProvider {
            Observable<Integer> getUnreadCount();
            Observable<Integer> getTotalCount();
        }

        /**
         * 步数接口
         */
        interface StateInfo {
            /**
             * 获取步数
             *
             * @return 步数
             */
            int getStep();

            /**
             * 获取当前时间
             *
             * @return 当前时间
             */
            String getTime();

            /**
             * 当前是否在课堂模式下
             *
             * @return 是否课堂模式
             */
            boolean isClassMode();

            /**
             * 获取当前屏幕状态
             *
             * @return 当前屏幕状态
             */
            boolean isScreenOn();
        }
    }

    /**
     * Full unlock screen view, whose callback's onDismiss is the signal to unlock.
     */
    interface UnlockView extends BaseUnlockView {

        interface ViewCallback {
            /**
             * to be unlock
             */
            void onDismiss();
        }

        void setCallback(ViewCallback background);

        void changeBackground(Model model);

        /**
         *  清除内部View
         */
        void clearInnerView();

        /**
         * @param currStep 当前步数
         * @param margin 间隔
         */
        void showStep(int currStep, int margin);

        /**
         * Overload without a Model, separate from BaseUnlockView's setVisibility(boolean, Model).
         * Implementations must provide both.
         */
        void setVisibility(boolean isfull);

        /**
         *  清除提示
         */
        void clearUnlockNotification();
    }

    /**
     * Selects the component that showComponent and isComponentShown act on.
     */
    enum ComponentType {
        /**
         * 表盘
         */
        DIAL_COMPONENT_VIEW,

        /**
         * 数量
         */
        NOTIFICATION_COUNT_VIEW,

        /**
         * 新消息卡片
         */
        NOTIFICATION_CARD_VIEW
    }

    interface ComponentController {

        boolean isUnlockVisible();

        ComponentResBean getComponentView();

        void showComponent(ComponentType type);

        boolean isComponentShown(ComponentType type);

        void refresh();

    }

    interface UnlockCallback {
        void onComplete();
    }
}

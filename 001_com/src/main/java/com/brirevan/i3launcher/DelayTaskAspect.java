/*
 * AspectJ aspect that runs each advised method and then triggers follow-up work. After
 * LauncherApplication.onCreate it prepares the main process and starts task scene 1; after
 * HomeActivity.onCreate it starts scene 2; after SyncData.syncWatchData it starts scene 3. It also
 * turns on hardware acceleration for each LottieAnimationView after its init. Task registration
 * happens only in the application advice, before scene 1 is started, and the scene numbers match
 * the three phases TaskManager registers.
 */
package com.brirevan.i3launcher;

import org.aspectj.lang.ProceedingJoinPoint;
import android.os.SystemClock;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.i3launcher.develop.kill.ForbidListener;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.ArrayList;
import java.util.EmptyStackException;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 * 切面类
 *
 */
@Aspect
public class DelayTaskAspect{

    public static final String TAG = "Task-DelayTaskAop";

    /**
     * The single instance is created in the static block. If that throws, the error is kept in
     * initError, and getInstance later throws NoAspectBoundException with it as the cause.
     */
    public static DelayTaskAspect instance = null;
    private static Throwable initError;
    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }
    public static DelayTaskAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.brirevan.i3launcher.module.home.delayinit.AopJoinPoint", initError);
        }
        return instance;
    }
    public static void grantPermission(DelayTaskAspect aspect) {
        aspect.setPermissionProperty();
    }
    public static boolean hasInstance() {
        return instance != null;
    }
    private static void createInstance(){
        instance = new DelayTaskAspect();
    }

    @Around("execution(* com.brirevan.i3launcher.LauncherApplication.onCreate(..))")
    public void aroundLauncherOnCreate(ProceedingJoinPoint joinPoint) throws Throwable {
        if(joinPoint == null) {
            return;
        }
        try {
            // Only EmptyStackException from the original onCreate is caught and logged; any other
            // throwable propagates, and the steps below do not run.
            joinPoint.proceed();
        } catch (EmptyStackException e) {
            Logger.error(TAG, e);
        }

        // Everything below runs only in the main process, so other processes skip permission
        // setup, the uid whitelist and task scheduling.
        if(LauncherApplication.isMainProcess(ContextHolder2.getAppContext())) {
            //授予权限
            DelayTaskAspect.grantPermission(this);
            //uid白名单接入
            ForbidListener.Instance.setWhiteList(ContextHolder2.getAppContext());
            // The timing brackets registerTasks, which receives an empty list, so only the task
            // classes TaskManager adds itself are registered; this must finish before scene 1 is
            // started.
            long time = SystemClock.elapsedRealtime();
            //任务注册到调度器
            TaskManager.getInstance(ContextHolder2.getAppContext())
                    .registerTasks(new ArrayList<BaseTask>());
            Logger.d(TAG, "registerTaskToScheduler duration = " + (SystemClock.elapsedRealtime() - time));
            //Application启动完成，开始执行场景1的任务
            TaskScheduler2.getInstance(ContextHolder2.getAppContext())
                    .startTaskScene(1);
        }
    }

    /**
     * The system property is always set to true, but the CTA permission is set only when WatchUtil
     * reports a bound watch.
     */
    private void setPermissionProperty() {
        // 设置系统属性
        SystemProperties.setBoolean("persist.sys.launcher.permission", true);
        // 授予cta权限
        if(WatchUtil.isBound()) {
            CtaPermissions.setCtaPermission(true);
        }
    }

    @Around("execution(* com.brirevan.i3launcher.module.home.view.activity.HomeActivity.onCreate(..))")
    public void aroundHomeActivityOnCreate(ProceedingJoinPoint joinPoint) throws Throwable {
        if(joinPoint == null) {
            return;
        }
        try {
            joinPoint.proceed();
        } catch (EmptyStackException e) {
            Logger.error(TAG, e);
        }

        Logger.d(TAG, "pointcutOnHomeActivityFocus");
        //Activity启动完成，开始执行场景2的任务
        TaskScheduler2.getInstance(ContextHolder2.getAppContext())
                .startTaskScene(2);
    }

    /**
     * LottieAnimationView 初始化后开启硬件加速
     */
    @Around("execution(* com.airbnb.lottie.LottieAnimationView.init(..))")
    public void aroundLottieInit(ProceedingJoinPoint joinPoint) {
        // Catches every Throwable, including ones thrown by the original init, so a failing init
        // or a target that is not a LottieAnimationView is logged instead of thrown.
        try {
            joinPoint.proceed();
            LottieAnimationView view = (LottieAnimationView) joinPoint.getTarget();
            view.useHardwareAcceleration();
            Logger.d(TAG, "LottieAnimationView set use hardwareAcceleration success");
        } catch (Throwable e) {
            Logger.d(TAG, "LottieAnimationView set use hardwareAcceleration failed: " + e.getMessage());
            Logger.error(TAG, e);
        }
    }

    @Around("execution(* com.brirevan.initservice.SyncData.syncWatchData(..))")
    public void aroundSyncWatchData(ProceedingJoinPoint joinPoint) throws Throwable {
        if(joinPoint == null) {
            return;
        }
        try {
            joinPoint.proceed();
        } catch (EmptyStackException e) {
            Logger.error(TAG, e);
        }
        Logger.d(TAG, "pointcutOnSyncWatchData");
        //在手表数据同步完成后执行
        TaskScheduler2.getInstance(ContextHolder2.getAppContext())
                .startTaskScene(3);
    }

}

/*
 * Base class for business components: a subclass fills in configStartTask and configService, and
 * the final onCreate runs them in that order with the same context. Start tasks added through
 * addStartTask collect in one list that getStartTasks hands out directly. Services go to
 * SingletonRegistry keyed by their class. init does nothing here, and subclasses may override it.
 */
package com.brirevan.component.dispatch;

import android.content.Context;

import com.brirevan.i3launcher.Component;
import com.brirevan.i3launcher.Registrable;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.BaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 组件基类: 同时     1. 初始化startTask         2. 初始化服务
 * Component 子类型: 实现的业务组件只需要 继承这个类
 */

public abstract class BaseComponent implements Component {

    /**
     * Created once in the constructor and never replaced, so every getStartTasks call returns the
     * same list, including tasks added later.
     */
    private List<BaseTask> mBaseTasks;          // 承载初始化的startTask


    public BaseComponent() {
        mBaseTasks = new ArrayList<>();
    }

    /**
     * 在实现的组件类中 初始化startTask(通过startTask加入一些初始化内容)
     * @param context
     */
    public abstract void configStartTask(Context context);

    public abstract void configService(Context context);

    /**
     * Component 初始化: 先配置startTask, 再注册服务
     * @param context
     */
    @Override
    public final void onCreate(Context context) {
        configStartTask(context);
        configService(context);
    }

    /**
     * 一些初始化操作:  不完备的地方
     * @param context
     */
    @Override
    public  void init(Context context) {
        ///////////////////////////////////////////////////////////
        //                                                       //
        //      暂无，涉及 Android 环境基础库的初始化 可能放在这里               //
        //                                                       //
        ///////////////////////////////////////////////////////////
    }

    /**
     * 组件的外部资源: 非manager的StartTask
     * @param startTask
     */
    protected void addStartTask(BaseTask startTask) {
        // Duplicates are kept, so adding the same task twice lists it twice.
        this.mBaseTasks.add(startTask);
    }

    //Service服务注册：支持泛型
    public synchronized <T extends Registrable> void addService(Class<T> tClass, T registerAbleService) {
        // Synchronized on this component, so registrations made from several threads through the
        // same component run one at a time.
        SingletonRegistry.register(tClass, registerAbleService);
    }


    /**
     * 获取startTask 注册的外部初始化资源
     * @return
     */
    @Override
    public final List<BaseTask> getStartTasks() {
        return mBaseTasks;
    }
}

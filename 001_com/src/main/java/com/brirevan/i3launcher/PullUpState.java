package com.brirevan.i3launcher;

import android.os.Looper;
import android.view.Choreographer;
import android.view.View;

import java.util.ArrayList;

/**
 * 基于物理模型的属性动画基类：每帧(Choreographer)推进数值并写回目标对象的属性，结束或取消时通知监听者
 */
public abstract class PullUpState<T extends PullUpState<T>> {

    public static final FloatPropertyAdapter<View> TRANSLATION_X = new FloatPropertyAdapter<View>("translationX") {
        @Override
        public float getValue(View view) {
            return view.getTranslationX();
        }

        @Override
        public void setValue(View view, float value) {
            view.setTranslationX(value);
        }
    };

    public static final FloatPropertyAdapter<View> TRANSLATION_Y = new FloatPropertyAdapter<View>("translationY") {
        @Override
        public float getValue(View view) {
            return view.getTranslationY();
        }

        @Override
        public void setValue(View view, float value) {
            view.setTranslationY(value);
        }
    };

    public static final FloatPropertyAdapter<View> SCALE_X = new FloatPropertyAdapter<View>("scaleX") {
        @Override
        public float getValue(View view) {
            return view.getScaleX();
        }

        @Override
        public void setValue(View view, float value) {
            view.setScaleX(value);
        }
    };

    public static final FloatPropertyAdapter<View> SCALE_Y = new FloatPropertyAdapter<View>("scaleY") {
        @Override
        public float getValue(View view) {
            return view.getScaleY();
        }

        @Override
        public void setValue(View view, float value) {
            view.setScaleY(value);
        }
    };

    public static final FloatPropertyAdapter<View> ALPHA = new FloatPropertyAdapter<View>("alpha") {
        @Override
        public float getValue(View view) {
            return view.getAlpha();
        }

        @Override
        public void setValue(View view, float value) {
            view.setAlpha(value);
        }
    };

    /**
     * 一帧计算后的位置与速度
     */
    public static class Output {
        float position;
        float velocity;
    }

    public interface EndListener {
        void onAnimationEnd(PullUpState animation, boolean canceled, float value, float velocity);
    }

    public interface AnimationEndListener {
        void onAnimationEnd(PullUpState animation, boolean canceled, float value, float velocity);
    }

    // 可见的最小变化：透明度1/256，缩放1/500，其它按1像素
    private static final float MIN_VISIBLE_CHANGE_PIXELS = 1f;
    private static final float MIN_VISIBLE_CHANGE_ALPHA = 1f / 256;
    private static final float MIN_VISIBLE_CHANGE_SCALE = 1f / 500;
    private static final float THRESHOLD_MULTIPLIER = 0.75f;

    float value;
    float velocity;
    private boolean running;
    private long lastFrameTime;

    private final Object target;
    @SuppressWarnings("rawtypes")
    private final FloatPropertyAdapter property;
    private final float minVisibleChange;

    private final ArrayList<EndListener> endListeners = new ArrayList<>();
    private final ArrayList<AnimationEndListener> animationEndListeners = new ArrayList<>();

    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            onFrame(frameTimeNanos / 1000000L);
        }
    };

    <K> PullUpState(K target, FloatPropertyAdapter<K> property) {
        this.target = target;
        this.property = property;
        if (property == ALPHA) {
            minVisibleChange = MIN_VISIBLE_CHANGE_ALPHA;
        } else if (property == SCALE_X || property == SCALE_Y) {
            minVisibleChange = MIN_VISIBLE_CHANGE_SCALE;
        } else {
            minVisibleChange = MIN_VISIBLE_CHANGE_PIXELS;
        }
    }

    @SuppressWarnings("unchecked")
    public T setStartVelocity(float startVelocity) {
        velocity = startVelocity;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addEndListener(EndListener listener) {
        if (!endListeners.contains(listener)) {
            endListeners.add(listener);
        }
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addListener(AnimationEndListener listener) {
        if (!animationEndListeners.contains(listener)) {
            animationEndListeners.add(listener);
        }
        return (T) this;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * 从属性的当前值开始动画，须在主线程调用
     */
    public void start() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Animations may only be started on the main thread");
        }
        if (running) {
            return;
        }
        running = true;
        value = getPropertyValue();
        lastFrameTime = 0;
        Choreographer.getInstance().postFrameCallback(frameCallback);
    }

    public void cancel() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Animations may only be canceled on the main thread");
        }
        if (running) {
            endAnimation(true);
        }
    }

    float getValueThreshold() {
        return minVisibleChange * THRESHOLD_MULTIPLIER;
    }

    /**
     * 推进deltaMillis毫秒，返回动画是否已结束
     */
    abstract boolean updateValueAndVelocity(long deltaMillis);

    private void onFrame(long frameTimeMillis) {
        if (!running) {
            return;
        }
        if (lastFrameTime == 0) {
            lastFrameTime = frameTimeMillis;
            setPropertyValue(value);
            Choreographer.getInstance().postFrameCallback(frameCallback);
            return;
        }
        long deltaMillis = frameTimeMillis - lastFrameTime;
        lastFrameTime = frameTimeMillis;
        boolean finished = updateValueAndVelocity(deltaMillis);
        setPropertyValue(value);
        if (finished) {
            endAnimation(false);
        } else {
            Choreographer.getInstance().postFrameCallback(frameCallback);
        }
    }

    private void endAnimation(boolean canceled) {
        running = false;
        Choreographer.getInstance().removeFrameCallback(frameCallback);
        lastFrameTime = 0;
        for (EndListener listener : new ArrayList<>(endListeners)) {
            listener.onAnimationEnd(this, canceled, value, velocity);
        }
        for (AnimationEndListener listener : new ArrayList<>(animationEndListeners)) {
            listener.onAnimationEnd(this, canceled, value, velocity);
        }
    }

    @SuppressWarnings("unchecked")
    private void setPropertyValue(float newValue) {
        property.setValue(target, newValue);
    }

    @SuppressWarnings("unchecked")
    private float getPropertyValue() {
        return property.getValue(target);
    }
}

package com.brirevan.i3launcher;

/**
 * 弹簧属性动画：按SpringForce的参数把属性值推向终点
 */
public class PropertyAnimator extends PullUpState<PropertyAnimator> {

    private static final float UNSET = Float.MAX_VALUE;

    private SpringForce spring;

    private float pendingPosition = UNSET;

    public <K> PropertyAnimator(K target, FloatPropertyAdapter<K> property) {
        super(target, property);
    }

    public <K> PropertyAnimator(K target, FloatPropertyAdapter<K> property, float finalPosition) {
        super(target, property);
        spring = new SpringForce(finalPosition);
    }

    public SpringForce getSpring() {
        return spring;
    }

    public PropertyAnimator setSpring(SpringForce force) {
        spring = force;
        return this;
    }

    @Override
    public void start() {
        if (spring == null) {
            throw new UnsupportedOperationException("Incomplete PropertyAnimator: Either final"
                    + " position or a spring force needs to be set.");
        }
        spring.setValueThreshold(getValueThreshold());
        super.start();
    }

    /**
     * 动画进行中时在下一帧改用新的终点，否则以该终点开始动画
     */
    public void animateToFinalPosition(float finalPosition) {
        if (isRunning()) {
            pendingPosition = finalPosition;
            return;
        }
        if (spring == null) {
            spring = new SpringForce(finalPosition);
        }
        spring.setFinalPosition(finalPosition);
        start();
    }

    @Override
    boolean updateValueAndVelocity(long deltaMillis) {
        if (pendingPosition != UNSET) {
            spring.setFinalPosition(pendingPosition);
            pendingPosition = UNSET;
        }
        PullUpState.Output output = spring.updateState(value, velocity, deltaMillis);
        value = output.position;
        velocity = output.velocity;
        if (spring.isWithinBounds(value, velocity)) {
            value = spring.getFinalPosition();
            velocity = 0f;
            return true;
        }
        return false;
    }
}

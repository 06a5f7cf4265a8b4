package com.brirevan.i3launcher;

/**
 * Damped spring used as an AxisFilter. Stiffness is kept as its square root, and the derived
 * constants are recomputed lazily after a parameter change.
 */
public final class SpringForce implements AxisFilter {
    /**
     * A spring will high stiffness has a high restorative force.
     *
     * @see #setStiffness(float)
     */
    public static final float HIGH_STIFFNESS = 10000f;

    /**
     * A spring will medium stiffness has a medium restorative force. The is the default
     * stiffness.
     *
     * @see #setStiffness(float)
     */
    public static final float MEDIUM_STIFFNESS = 1500f;

    /**
     * A spring will low stiffness has a low restorative force.
     *
     * @see #setStiffness(float)
     */
    public static final float LOW_STIFFNESS = 200f;

    /**
     * A spring will very stiffness has a high restorative force.
     *
     * @see #setStiffness(float)
     */
    public static final float VERY_LOW_STIFFNESS = 50f;

    /**
     * High damping = more bounce, less friction
     *
     * @see #setDampingRatio(float)
     */
    public static final float HIGH_BOUNCY_DAMPING = 0.2f;

    /**
     * Medium damping = some bounce, some friction
     *
     * @see #setDampingRatio(float)
     */
    public static final float MEDIUM_BOUNCY_DAMPING = 0.5f;

    /**
     * Low damping = low bounce, high friction
     *
     * @see #setDampingRatio(float)
     */
    public static final float LOW_BOUNCY_DAMPING = 0.75f;

    /**
     * No damping = no bounce
     *
     * @see #setDampingRatio(float)
     */
    public static final float NO_BOUNCY_DAMPING = 1f;

    /**
     * Holds sqrt(stiffness). For example, 1500 is stored as about 38.73, and getStiffness squares
     * it back.
     */
    @SuppressWarnings("WeakerAccess")
    double naturalFrequency;

    @SuppressWarnings("WeakerAccess")
    double dampingRatio;

    /**
     * False whenever the roots or dampedFrequency may be stale. Every setter that changes
     * stiffness or damping must clear it; the rest position does not feed the constants.
     */
    private boolean parametersValid;
    private double finalPosition;

    /**
     * Sentinel for "no rest position". computeConstants rejects it, but only when it has to
     * recompute.
     */
    private final static double UNSET_FINAL_POSITION = Double.MAX_VALUE;
    /**
     * Equals 4000 * 0.25 / 16 = 62.5, so a value threshold of 0.1 gives a velocity threshold of
     * 6.25.
     */
    private final static double VELOCITY_THRESHOLD_MULTIPLIER = 4000 * 0.25 / 16f;
    /**
     * Both thresholds stay 0 until setValueThreshold is called, and with 0 the strict comparisons
     * in isWithinBounds never pass.
     */
    private double valueThreshold;
    private double velocityThreshold;
    private double positiveRoot;
    private double negativeRoot;
    private double dampedFrequency;
    /**
     * One instance is reused, so each updateState call overwrites the result of the previous one.
     * Callers must copy the values before calling again.
     */
    private final PullUpState.Output output = new PullUpState.Output();

    /**
     * Spring defaults to having a finalPosition of Max_VALUE, a DefaultStiffness parameter of
     * Medium Stiffness, and a DefaultBounceParamter of 0.5.
     */
    public SpringForce() {
        naturalFrequency = Math.sqrt(MEDIUM_STIFFNESS);
        dampingRatio = MEDIUM_BOUNCY_DAMPING;
        parametersValid = false;
        finalPosition = Double.MAX_VALUE;
    }

    /**
     * Constructs a spring with the specified finalPosition
     *
     * @param finalPosition the rest position of the spring
     */
    public SpringForce(float finalPosition) {
        naturalFrequency = Math.sqrt(MEDIUM_STIFFNESS);
        dampingRatio = MEDIUM_BOUNCY_DAMPING;
        parametersValid = false;
        this.finalPosition = finalPosition;
    }

    /**
     * Sets the stiffness of this spring. In order for a spring to operate properly, a non-zero
     * stiffness parameter must be set.
     *
     * @param stiffness a positive stiffness value for the spring
     * @return the spring whose stiffness is being set
     * @see #HIGH_STIFFNESS
     * @see #MEDIUM_STIFFNESS
     * @see #VERY_LOW_STIFFNESS
     * @see #LOW_STIFFNESS
     */
    public SpringForce setStiffness(float stiffness) {
        // Zero is rejected along with negatives, because a spring with no restoring force never
        // settles.
        if (stiffness <= 0) {
            throw new IllegalArgumentException("Spring stiffness constant must be positive.");
        }
        naturalFrequency = Math.sqrt(stiffness);
        // Mark as invalid so that the constants can be recalculated.
        parametersValid = false;
        return this;
    }

    /**
     * Gets the stiffness of the spring
     *
     * @return the stiffness of the spring
     */
    public float getStiffness() {
        return (float) (naturalFrequency * naturalFrequency);
    }

    /**
     * Sets the damping ratio. The damping ratio must a non-negative value.
     *
     * @param dampingRatio the non-negative damping ratio
     * @return the spring whose damping ratio is being set
     * @see #NO_BOUNCY_DAMPING
     * @see #LOW_BOUNCY_DAMPING
     * @see #MEDIUM_BOUNCY_DAMPING
     * @see #HIGH_BOUNCY_DAMPING
     */
    public SpringForce setDampingRatio(float dampingRatio) {
        // Zero is allowed. It takes the under-damped path with dampedFrequency equal to
        // naturalFrequency, so the motion never decays.
        if (dampingRatio < 0) {
            throw new IllegalArgumentException("Damping ratio must be non-negative");
        }
        this.dampingRatio = dampingRatio;
        parametersValid = false; // mark constants as can be recalculated
        return this;
    }

    /**
     * Gets damping ratio of the spring
     *
     * @return damping ratio of the spring
     */
    public float getDampingRatio() {
        return (float) dampingRatio;
    }

    /**
     * Sets the rest position of the spring.
     *
     * @param finalPosition the rest position of the spring
     * @return the spring whose final position is being set
     */
    public SpringForce setFinalPosition(float finalPosition) {
        // Does not clear parametersValid, because no cached constant depends on the rest position.
        this.finalPosition = finalPosition;
        return this;
    }

    /**
     * Gets the final position of the spring
     *
     * @return the final position of the spring
     */
    public float getFinalPosition() {
        return (float) finalPosition;
    }

    /*
     * This function calculates the spring force adjustment with a given value and velocity.
     * Spring force uses the following spring equation: netForce = -(kP + cV)
     * where k is the stiffness
     *       P is the displacement from rest length
     *       c is the damping coefficient (2 * natural frequency * damping ratio)
     *       V is the current velocity
     */
    @Override
    public float computeDelta(float value, float velocity) {
        // Uses the float getter, so the displacement is measured against the rounded rest
        // position.
        final double displacement = value - getFinalPosition();
        // With k = 1500 and ratio 0.5, c = 2 * 38.73 * 0.5 ≈ 38.73. Displacement 1 with velocity 0
        // gives -1500.
        final double netForce = -naturalFrequency * naturalFrequency * displacement
                - (2 * naturalFrequency * dampingRatio * velocity);
        return (float) netForce;
    }

    @Override
    public boolean isWithinBounds(float value, float velocity) {
        // Settled only when both speed and distance are strictly under their thresholds.
        return Math.abs(velocity) < velocityThreshold &&
                (Math.abs(value - getFinalPosition()) < valueThreshold);
    }

    /*
     * Update the spring constants based on the damping ratio and natural frequency.
     */
    private void computeConstants() {
        // If the constants are not dirty, meaning that there is no change in the parameters, return
        // directly to save unnecessary calculation.
        if (parametersValid) {
            return;
        }
        if (finalPosition == UNSET_FINAL_POSITION) {
            throw new IllegalStateException("Error: Final position of the spring must be set"
                    + " before the animation starts");
        }
        // Over-damped case with two real negative roots. For example, ω = 10 and ratio 1.25 give
        // -12.5 ± 7.5, which is -5 and -20.
        if (dampingRatio > 1) { // over damping
            positiveRoot = -dampingRatio * naturalFrequency + naturalFrequency
                    * Math.sqrt(dampingRatio * dampingRatio - 1);
            negativeRoot = -dampingRatio * naturalFrequency - naturalFrequency
                    * Math.sqrt(dampingRatio * dampingRatio - 1);
        } else if (dampingRatio >= 0 && dampingRatio < 1) { // under damping
            // For ω = 38.73 and ratio 0.5, this is 38.73 * 0.866 ≈ 33.54. A ratio of exactly 1
            // sets neither roots nor dampedFrequency, because the critical branch uses neither.
            dampedFrequency = naturalFrequency * Math.sqrt(1 - dampingRatio * dampingRatio);
        }
        // Mark the constants as calculated.
        parametersValid = true;
    }

    /*
     * Updates the internal state of the spring at each animation frame.
     */
    PullUpState.Output updateState(double lastDisplacementFromFinalPosition, double lastVelocity, long timeElapsed) {
        // Must run first, because the branches below read the roots and dampedFrequency it fills
        // in.
        computeConstants();
        // Milliseconds to seconds, so a 16 ms frame becomes 0.016.
        final double deltaT = (double) timeElapsed / 1000; // convert to seconds
        // The first argument is handled as an absolute position: the rest position is subtracted
        // here and added back when the output is written.
        final double displacement = lastDisplacementFromFinalPosition - finalPosition;
        double currentDisplacement;
        double currentVelocity;

        // The branch tests must match those in computeConstants, since the roots are only valid
        // above 1 and dampedFrequency only below 1.
        if (dampingRatio > 1) { // over damping
            // The coefficients are chosen so that coeffA + coeffB equals the start displacement
            // and coeffA * negativeRoot + coeffB * positiveRoot equals lastVelocity.
            final double coeffA = displacement - (negativeRoot * displacement - lastVelocity)
                    / (negativeRoot - positiveRoot);
            final double coeffB = (displacement * negativeRoot - lastVelocity)
                    / (negativeRoot - positiveRoot);
            currentDisplacement = coeffA * Math.pow(Math.E, negativeRoot * deltaT) + coeffB
                    * Math.pow(Math.E, positiveRoot * deltaT);
            currentVelocity = coeffA * negativeRoot * Math.pow(Math.E, negativeRoot * deltaT)
                    + coeffB * positiveRoot * Math.pow(Math.E, positiveRoot * deltaT);

        } else if (dampingRatio == 1) { // critical damping
            // x(t) = (A + Bt)e^(-ωt). A is the start displacement, and B = v0 + ωA makes the slope
            // at t = 0 equal lastVelocity.
            final double coeffA = displacement;
            final double coeffB = lastVelocity + naturalFrequency * displacement;
            currentDisplacement = (coeffA + coeffB * deltaT) * Math.pow(Math.E,
                    -naturalFrequency * deltaT);
            currentVelocity = (coeffA + coeffB * deltaT) * Math.pow(Math.E, -naturalFrequency * deltaT)
                    * -naturalFrequency
                    + coeffB * Math.pow(Math.E, -naturalFrequency * deltaT);
        } else { // under damping
            // Exponential decay rate of the envelope, ratio times ω.
            final double dampedSpeed = dampingRatio * naturalFrequency;
            final double coeffA = displacement;
            // Chosen so that the velocity at t = 0 equals lastVelocity.
            final double coeffB = (1 / dampedFrequency) * (dampedSpeed * displacement
                    + lastVelocity);
            currentDisplacement = Math.pow(Math.E, -dampedSpeed * deltaT) * (coeffA
                    * Math.cos(dampedFrequency * deltaT) + coeffB * Math.sin(dampedFrequency
                    * deltaT));
            currentVelocity = -naturalFrequency * currentDisplacement * dampingRatio + Math.pow(Math.E, -dampedSpeed
                    * deltaT) * (-coeffA * dampedFrequency * Math.sin(dampedFrequency * deltaT)
                    + coeffB * dampedFrequency * Math.cos(dampedFrequency * deltaT));
        }

        // Save the state
        output.position = (float) (currentDisplacement + finalPosition);
        output.velocity = (float) currentVelocity;
        return output;
    }

    /**
     * The sign is dropped, so negative input works. A value of 0.5 gives a velocity threshold of
     * 31.25.
     */
    void setValueThreshold(double absDisplacement) {
        valueThreshold = Math.abs(absDisplacement);
        velocityThreshold = valueThreshold * VELOCITY_THRESHOLD_MULTIPLIER;
    }
}

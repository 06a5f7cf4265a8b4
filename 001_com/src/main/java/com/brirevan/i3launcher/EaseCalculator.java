/*
 * Maps an animation progress value through a chosen easing curve. applyEase switches on the Ease
 * constant and either computes the curve inline or hands off to a private helper for the power,
 * back, bounce and elastic families. Most in-out variants double the input, run the in half below
 * 1 and a mirrored out half above it, and scale each half into 0..0.5 or 0.5..1. The helpers are
 * static functions of their arguments alone and share no state, so calls can come from any thread
 * in any order.
 */
package com.brirevan.i3launcher;

import com.brirevan.common.resource.base.Ease;

class EaseCalculator {

    /**
     * Input is expected in 0..1 and is not clamped, so values outside that range go straight
     * through the formulas. A null ease makes the enum switch throw NullPointerException.
     */
    static float applyEase(Ease ease, float input) {
        switch (ease) {
            case LINEAR:
                return input;
            case QUAD_IN:
                return powIn(input, 2);
            case QUAD_OUT:
                return powOut(input, 2);
            case QUAD_IN_OUT:
                return powInOut(input, 2);
            case CUBIC_IN:
                return powIn(input, 3);
            case CUBIC_OUT:
                return powOut(input, 3);
            case CUBIC_IN_OUT:
                return powInOut(input, 3);
            case QUART_IN:
                return powIn(input, 4);
            case QUART_OUT:
                return powOut(input, 4);
            case QUART_IN_OUT:
                return powInOut(input, 4);
            case QUINT_IN:
                return powIn(input, 5);
            case QUINT_OUT:
                return powOut(input, 5);
            case QUINT_IN_OUT:
                return powInOut(input, 5);
            case SINE_IN:
                return (float) (1.0 - Math.cos(input * Math.PI / 2.0));
            case SINE_OUT:
                return (float) (Math.sin(input * Math.PI / 2.0));
            case SINE_IN_OUT:
                return (float) (-0.5 * (Math.cos(input * Math.PI) - 1.0));
            case BACK_IN:
                // The curve dips below zero before rising. At input 0.3 the result is 0.09 × (0.81
                // − 1.7) ≈ −0.08.
                return (float) (input * input * (2.7 * input - 1.7));
            case BACK_OUT:
                // Shifting the input into −1..0 makes the curve end at exactly 1 and overshoot
                // just before it, which mirrors BACK_IN.
                input -= 1.0f;
                return (float) (input * input * (2.7 * input + 1.7) + 1.0);
            case BACK_IN_OUT:
                return backInOut(input, 1.7f);
            case CIRC_IN:
                return (float) -(Math.sqrt(1.0f - input * input) - 1.0);
            case CIRC_OUT:
                input = input - 1.0f;
                return (float) (Math.sqrt(1.0f - input * input));
            case CIRC_IN_OUT:
                // Doubling splits the range at 0.5. The first half is a rising quarter circle
                // scaled into 0..0.5. The second half is shifted into −1..0 and then lifted into
                // 0.5..1.
                input *= 2;
                if (input < 1)
                    return (float) (-0.5 * (Math.sqrt(1 - input * input) - 1.0));
                input -= 2;
                return (float) (0.5 * (Math.sqrt(1 - input * input) + 1.0));
            case BOUNCE_IN:
                return bounceIn(input);
            case BOUNCE_OUT:
                return bounceOut(input);
            case BOUNCE_IN_OUT:
                // Each half runs a full bounce on a doubled input and is scaled by 0.5. At exactly
                // 0.5 the second branch gives 0.5 × bounceOut(0) + 0.5 = 0.5, so the two halves
                // meet.
                if (input < 0.5f)
                    return .5f * bounceIn(input * 2);
                else
                    return .5f * bounceOut(input * 2 - 1) + .5f;
            case ELASTIC_IN:
                return elasticIn(input, 1, .3);
            case ELASTIC_OUT:
                return elasticOut(input, 1, .3);
            case ELASTIC_IN_OUT:
                // The in-out curve uses a wider period, 0.45, than the 0.3 used by the one-sided
                // elastic curves.
                return elasticInOut(input, 1, .45);
            case EASE_IN_EXPO:
                // At input 0 this gives 2^−10 ≈ 0.001 rather than exactly 0; at input 1 it gives
                // 1.
                return (float) Math.pow(2, 10 * (input - 1));
            case EASE_OUT_EXPO:
                // At input 1 this gives 1 − 2^−10, so the output ends just short of 1.
                return (float) -Math.pow(2, -10 * input) + 1.0f;
            case EASE_IN_OUT_EXPO:
                input *= 2;
                if (input < 1)
                    return (float) Math.pow(2, 10 * (input - 1)) * 0.5f;
                return (float) (-Math.pow(2, -10 * (input - 1)) + 2) * 0.5f;
        }
        // Reached only when no case above matched, and then the result is linear.
        return input;
    }

    private static float powIn(float t, double pow) {
        return (float) Math.pow(t, pow);
    }

    private static float powOut(float t, double pow) {
        return (float) (1.0 - Math.pow(1.0f - t, pow));
    }

    /**
     * Example with pow 2 and t = 0.75: t becomes 1.5, so the result is 1 − 0.5 × 0.5² = 0.875.
     */
    private static float powInOut(float t, double pow) {
        t *= 2;
        if (t < 1)
            return (float) (0.5 * Math.pow(t, pow));
        return (float) (1.0 - 0.5 * Math.abs(Math.pow(2 - t, pow)));
    }

    private static float backInOut(float t, float s) {
        // The overshoot is scaled by 1.525 before use, so the s of 1.7 passed from applyEase
        // becomes about 2.59.
        s *= 1.525;
        t *= 2;
        if (t < 1)
            return (float) (0.5 * (t * t * ((s + 1) * t - s)));
        t -= 2;
        return (float) (0.5 * (t * t * ((s + 1) * t + s) + 2));
    }

    private static float bounceIn(float t) {
        // Runs bounceOut backwards in time and flips it vertically, so the bounces happen at the
        // start instead of the end.
        return 1.0f - bounceOut(1.0f - t);
    }

    /**
     * Four upward parabolas share the 7.5625 coefficient. Each one touches 1 at its breakpoints
     * (4/11, 8/11, 10/11) and bottoms out at 0.75, 0.9375 or 0.984375 at its centre. Example: t =
     * 0.5 falls in the second arc, gives t − 6/11 ≈ −0.045, and returns ≈ 0.766.
     */
    private static float bounceOut(float t) {
        if (t < 4 / 11.0) {
            return (float) (7.5625 * t * t);
        } else if (t < 8 / 11.0) {
            t -= 6 / 11.0;
            return (float) (7.5625 * t * t + 0.75);
        } else if (t < 10 / 11.0) {
            t -= 9 / 11.0;
            return (float) (7.5625 * t * t + 0.9375);
        }
        t -= 21 / 22.0;
        return (float) (7.5625 * t * t + 0.984375);
    }

    private static float elasticIn(float t, double amplitude, double period) {
        // The endpoints are returned as they are, without the sine term, so the curve starts at
        // exactly 0 and ends at exactly 1.
        if (t == 0.0f || t == 1.0f)
            return t;

        // With amplitude 1, asin(1) = π/2, so s is a quarter of the period: 0.075 for a period of
        // 0.3. Amplitude must be at least 1; a smaller one pushes the asin argument above 1, and
        // asin then returns NaN.
        double s = period / (2.0 * Math.PI) * Math.asin(1 / amplitude);
        t -= 1.0f;
        return (float) -(amplitude * Math.pow(2, 10.0f * t) * (Math.sin((t - s) * 2.0 * Math.PI / period)));
    }

    private static float elasticOut(float t, double amplitude, double period) {
        if (t == 0.0f || t == 1.0f)
            return t;

        double s = period / (2.0 * Math.PI) * Math.asin(1 / amplitude);
        return (float) (amplitude * Math.pow(2, -10.0f * t) * Math.sin((t - s) * 2.0 * Math.PI / period) + 1.0);
    }

    private static float elasticInOut(float t, double amplitude, double period) {
        // Doubling and then subtracting 1 measures both halves from the midpoint. The first half
        // grows as 2^(10t) toward the midpoint, and the second decays as 2^(−10t) away from it.
        double s = period / (2.0 * Math.PI) * Math.asin(1 / amplitude);
        t *= 2;
        if (t < 1) {
            t -= 1.0f;
            return (float) (-0.5 * (amplitude * Math.pow(2, 10.0f * t) * Math.sin((t - s) * 2.0 * Math.PI / period)));
        }
        t -= 1.0f;
        return (float) (amplitude * Math.pow(2, -10.0f * t) * Math.sin((t - s) * 2.0 * Math.PI / period) * 0.5 + 1.0);
    }
}

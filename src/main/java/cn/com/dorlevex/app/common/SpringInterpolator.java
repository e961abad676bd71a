package cn.com.dorlevex.app.common;

import android.view.animation.Interpolator;

/**
 * A damped spring: overshoots 1 and oscillates around it, settling at the end. A higher frequency
 * gives more oscillations over the animation.
 */
public class SpringInterpolator implements Interpolator {

    private final float mFrequency;

    public SpringInterpolator(float frequency) {
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float input) {
        // Starts at 0 and does not end exactly at 1: with frequency 10, input 1 gives 1 - e^-6 *
        // cos(10), about 1.002.
        return (float) (1 - Math.exp(-6 * input) * Math.cos(mFrequency * input));
    }
}

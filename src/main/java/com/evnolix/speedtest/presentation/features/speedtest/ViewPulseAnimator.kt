/*
 * Makes a view pulse by looping its alpha linearly from 1 down to 0.2 and back every 800 ms,
 * repeating forever until stop is called. start and stop check isRunning first, so calling either
 * one twice does nothing.
 */
package com.evnolix.speedtest.presentation.features.speedtest

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator

class ViewPulseAnimator(view: View) {

    private val valueAnimator = ValueAnimator.ofFloat(1f, 0.2f, 1f).setDuration(800)

    init {
        with(valueAnimator) {
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener(AlphaUpdateListener(view))
        }
    }

    fun start() {
        if (!valueAnimator.isRunning) {
            valueAnimator.start()
        }
    }

    fun stop() {
        if (valueAnimator.isRunning) {
            // end jumps to the final value of 1, so the view is left fully opaque.
            valueAnimator.end()
        }
    }

    private class AlphaUpdateListener(private val view: View) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            view.alpha = animation.animatedValue as Float
        }
    }
}

/*
 * Applies each animated integer from a ValueAnimator as the height of the owner's content view. It
 * writes the value into the held layout params and sets them on the view again, so the height
 * change takes effect. Errors, such as a value that is not an Integer, are logged.
 */
package com.elvovia.ad;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

public class HeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final ViewGroup.LayoutParams layoutParams;
    public final AnimatedAdView owner;

    public HeightAnimatorListener(AnimatedAdView animatedAdView, ViewGroup.LayoutParams layoutParams) {
        this.owner = animatedAdView;
        this.layoutParams = layoutParams;
    }

    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        try {
            this.layoutParams.height = ((Integer) valueAnimator.getAnimatedValue()).intValue();
            this.owner.contentView.setLayoutParams(this.layoutParams);
        } catch (Throwable e) {
            LogUtil.error(e);
        }
    }
}

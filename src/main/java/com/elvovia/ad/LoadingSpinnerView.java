/*
 * Builds a full-size overlay view: a black layer at 30% opacity with a fixed 105x105 px loading
 * icon centered in it, spinning around its center from the moment of construction.
 */
package com.elvovia.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elvovia.ad.internal.view.ButtonBitmaps;

/**
 * Semi-transparent overlay showing a rotating loading spinner.
 */
public class LoadingSpinnerView extends FrameLayout {
    public LoadingSpinnerView(Context context) {
        super(context);

        setBackgroundColor(Color.BLACK);
        // View alpha applies to the whole view, so the spinner child is drawn at 30% opacity too.
        setAlpha(0.3f);

        // Animation source data
        ImageView sourceImageView = new ImageView(context);
        sourceImageView.setImageBitmap(ButtonBitmaps.loadingIcon);

        // The pivot is half of the image's own width and height, so it turns in place around its
        // center.
        RotateAnimation animation =
                new RotateAnimation(
                        0,
                        360,
                        RotateAnimation.RELATIVE_TO_SELF,
                        0.5f,
                        RotateAnimation.RELATIVE_TO_SELF,
                        0.5f);
        animation.setDuration(2000);
        // A linear interpolator with infinite restarts gives one full turn every 2000 ms at a
        // constant speed, with no pause between turns.
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        sourceImageView.startAnimation(animation);

        LayoutParams containerLayoutParams =
                new LayoutParams(105, 105, Gravity.CENTER); // Fixed size
        addView(sourceImageView, containerLayoutParams);
    }
}

package com.elvovia.ad.internal.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A translucent black overlay with a spinning icon centered in it.
 */
public class LoadingView extends FrameLayout {
    public LoadingView(Context context) {
        super(context);
        this.setBackgroundColor(Color.BLACK);
        // Alpha applies to the whole view, so the icon is translucent too.
        this.setAlpha(0.3f);
        ImageView loadingImageView = new ImageView(context);
        loadingImageView.setImageBitmap(ButtonBitmaps.loadingIcon);
        // Rotates about the icon's own center, one turn per 2000 ms at constant speed, repeating
        // forever.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        loadingImageView.startAnimation(rotateAnimation);
        // The icon is fixed at 105x105 px and centered.
        FrameLayout.LayoutParams fIVlp = new FrameLayout.LayoutParams(105, 105, Gravity.CENTER);
        this.addView(loadingImageView, fIVlp);
    }
}

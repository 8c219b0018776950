/*
 * FrameLayout whose one-argument addView uses the layout params given at construction; the other
 * addView overloads keep their normal behavior.
 */
package com.elvovia.ad.internal.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

public class FixedParamsFrameLayout extends FrameLayout {
    @NonNull public LayoutParams layoutParams;

    public FixedParamsFrameLayout(@NonNull Context context, @NonNull LayoutParams layoutParams) {
        super(context);
        this.layoutParams = layoutParams;
    }

    @Override
    public void addView(View child) {
        this.addView(child, this.layoutParams);
    }
}

/*
 * LoadingSpinnerView under this package's name, adding no behavior of its own.
 */
package com.elvovia.ad.internal.view;

import android.content.Context;

import com.elvovia.ad.LoadingSpinnerView;

public class LoadingView extends LoadingSpinnerView {
    public LoadingView(Context context) {
        super(context);
    }
}

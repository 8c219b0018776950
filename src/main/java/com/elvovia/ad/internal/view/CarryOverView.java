/*
 * Fills the element with a frame holding its image. The image cache builds the image view.
 */
package com.elvovia.ad.internal.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elvovia.ad.internal.ad.custom_layout.CarryOverSettings;
import com.elvovia.ad.internal.cache.ImageCache;

/**
 * Shows a carry-over element's image, fitted into the element.
 */
public class CarryOverView extends FrameLayout {
    public CarryOverView(Context context, ImageCache imageLoader, CarryOverSettings settings) {
        super(context);
        // Without an image, the frame stays empty.
        if (settings.image != null) {
            ImageView image = imageLoader.createImageView(context, settings.image);
            // FIT_CENTER keeps the image's aspect ratio and centres it, so the whole image shows.
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}

/*
 * Horizontal progress bar made of two cached images. The background fills the view, and the
 * progress image sits over it from the left edge. Its width is set on each update to the elapsed
 * share of the view width.
 */
package com.elvovia.ad.internal.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elvovia.ad.internal.ProgressUpdateListener;
import com.elvovia.ad.internal.ad.custom_layout.ProgressBarImages;
import com.elvovia.ad.internal.cache.ImageCache;

public class ImagePairView extends FrameLayout implements ProgressUpdateListener {
    public final ImageView firstImage;
    public final ImageView secondImage;

    public ImagePairView(
            Context context,
            ImageCache imageCache,
            ProgressBarImages imagePair) {
        super(context);
        firstImage = imageCache.createImageView(context, imagePair.backgroundImage);
        secondImage = imageCache.createImageView(context, imagePair.progressImage);

        // If the cache returns no view for either image, nothing is added and the layout stays
        // empty.
        if (firstImage == null || secondImage == null) {
            return;
        }
        firstImage.setScaleType(ImageView.ScaleType.FIT_XY);
        secondImage.setScaleType(ImageView.ScaleType.FIT_XY);
        this.addView(firstImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.addView(secondImage, new LayoutParams(0, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onProgressUpdate(int current, int duration) {
        ViewGroup.LayoutParams lp = secondImage.getLayoutParams();
        // Multiplying before dividing keeps integer precision: width 300, current 10 and duration
        // 40 give 75. duration must not be zero.
        lp.width = this.getWidth() * current / duration;
        secondImage.setLayoutParams(lp);
    }
}

package com.elvovia.ad.internal.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.elvovia.ad.BitmapFactoryUtil;
import com.elvovia.ad.internal.LocalFile;
import com.elvovia.ad.internal.ad.ImageResource;
import com.elvovia.ad.internal.util.Result;

/**
 * Makes image views from the images in the resource cache. An image that is not cached or does
 * not decode gives an empty view.
 */
public class ImageCache {
    @NonNull
    public final ResourceCache resourceCache;

    public ImageCache(@NonNull ResourceCache resourceCache) {
        this.resourceCache = resourceCache;
    }

    @NonNull
    public ImageView createImageView(@NonNull Context context, @NonNull ImageResource image) {
        ImageView view = new ImageView(context);
        LocalFile file = resourceCache.getResource(image);
        if (file != null && file.exists()) {
            Result<Bitmap> bitmap = BitmapFactoryUtil.decodeFile(file);
            if (bitmap.isSuccess) {
                view.setImageBitmap(bitmap.value);
            }
        }
        return view;
    }
}

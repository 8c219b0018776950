/*
 * Static helpers for the ad overlay. They pick the legacy layout config by format, and build close
 * and retry buttons that report the current playback position to the AdEventHandler. They also
 * swap the sound toggle icon, compute corner margins for square overlay buttons and stop a view's
 * animation. Click handlers log any Throwable rather than letting it reach the view system.
 */
package com.elvovia.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elvovia.ad.internal.ad.format_config.FormatConfig;
import com.elvovia.ad.internal.ad.legacy_config.ButtonPosition;
import com.elvovia.ad.internal.ad.legacy_config.LegacyConfig;
import com.elvovia.ad.internal.ad.legacy_config.PrimaryLegacyConfig;
import com.elvovia.ad.internal.ad.legacy_config.SecondaryLegacyConfig;
import com.elvovia.ad.internal.view.ButtonBitmaps;

public class AdViewUtils {

    /**
     * Follows the same format switch as AdOverlayView.onClick: ordinals 2 and 4 take the layout
     * config of their legacy config, and a null format config or any other format yields null.
     */
    @Nullable
    public static LegacyConfig selectLegacyConfig(FiveAdFormat fiveAdFormat, @Nullable FormatConfig formatConfig) {
        if (formatConfig == null) {
            return null;
        }
        switch (fiveAdFormat.ordinal()) {
            case 2:
                PrimaryLegacyConfig primaryConfig = formatConfig.primaryLegacyConfig;
                return primaryConfig != null ? primaryConfig.layoutConfig : null;
            case 4:
                SecondaryLegacyConfig secondaryConfig = formatConfig.secondaryLegacyConfig;
                return secondaryConfig != null ? secondaryConfig.layoutConfig : null;
            default:
                return null;
        }
    }

    @NonNull
    public static ImageView createCloseButton(Context context, final AdOverlayView adOverlayView, final AdEventHandler adEventHandler) {
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(ButtonBitmaps.closeIcon);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    adEventHandler.cancel(adOverlayView.playback.getCurrentPosition());
                } catch (Throwable e) {
                    LogUtil.error(e);
                }
            }
        });
        return imageView;
    }

    @NonNull
    public static ImageView createRetryButton(Context context, final AdOverlayView adOverlayView, final AdEventHandler adEventHandler) {
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(ButtonBitmaps.retryIcon);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    adEventHandler.retry(adOverlayView.playback.getCurrentPosition(), true);
                } catch (Throwable e) {
                    LogUtil.error(e);
                }
            }
        });
        return imageView;
    }

    /**
     * Replaces whatever the frame holds with one icon for the current sound state. The muted
     * icon's listener calls applyMuted(false), and the unmuted icon's listener calls
     * applyMuted(true).
     */
    public static void updateToggleButton(Context context, @NonNull FrameLayout frameLayout, AdEventHandler adEventHandler) {
        if (!adEventHandler.soundEnabled.get()) {
            ImageView mutedButton = new ImageView(context);
            mutedButton.setImageBitmap(ButtonBitmaps.mutedIcon);
            frameLayout.removeAllViews();
            frameLayout.addView(mutedButton);
            mutedButton.setOnClickListener(new FalseStateClickListener(adEventHandler, frameLayout));
            return;
        }
        ImageView unmutedButton = new ImageView(context);
        unmutedButton.setImageBitmap(ButtonBitmaps.unmutedIcon);
        frameLayout.removeAllViews();
        frameLayout.addView(unmutedButton);
        unmutedButton.setOnClickListener(new TrueStateClickListener(adEventHandler, frameLayout));
    }

    /**
     * Margins pin a size-by-size square into a corner of the parent, and index shifts it inward by
     * whole button widths. Example: TOP_RIGHT, size 100, index 1 and parent width 1080 give left
     * 880 and right 100, so the square sits just left of the index-0 button. Any other position,
     * such as NONE, leaves all margins at zero.
     */
    @NonNull
    public static FrameLayout.LayoutParams createButtonLayoutParams(ButtonPosition position, int size, int index, int parentWidth, int parentHeight) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        int left = 0;
        int top = 0;
        int bottom = 0;
        int right = 0;
        if (position == ButtonPosition.TOP_LEFT) {
            left = index * size;
            right = parentWidth - ((index + 1) * size);
            bottom = size;
        } else if (position == ButtonPosition.TOP_RIGHT) {
            left = parentWidth - ((index + 1) * size);
            right = index * size;
            bottom = size;
        } else if (position == ButtonPosition.BOTTOM_LEFT) {
            left = index * size;
            // Bottom corners set the top margin to parentHeight minus size and keep the bottom
            // margin at zero, while top corners set the bottom margin to size.
            top = parentHeight - size;
            right = parentWidth - ((index + 1) * size);
        } else if (position == ButtonPosition.BOTTOM_RIGHT) {
            left = parentWidth - ((index + 1) * size);
            top = parentHeight - size;
            right = index * size;
        }
        layoutParams.setMargins(left, top, right, bottom);
        return layoutParams;
    }

    public static void clearViewAnimation(View view) {
        Animation animation = view.getAnimation();
        if (animation != null) {
            // The listener is removed first so that cancelling does not reach it.
            animation.setAnimationListener(null);
            animation.cancel();
        }
        view.clearAnimation();
    }
}

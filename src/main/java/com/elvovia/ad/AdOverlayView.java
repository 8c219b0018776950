/*
 * Adds overlay controls and end-card handling on top of an AdSession's playback. onShow picks an
 * end-card container from the format config and starts it. onRemove rebuilds the icon and
 * countdown views. updateCountdown refreshes the countdown text before deferring to the base
 * class, and onClick routes taps by the legacy tap action. The icon and countdown views are shared
 * state: onShow and onRemove both drop them, and addOverlayViews recreates one only when it is
 * missing or detached. Callbacks report to the AdEventHandler and the session listener, passing
 * the playback position.
 */
package com.elvovia.ad;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvovia.ad.internal.ScreenInfo;
import com.elvovia.ad.internal.ad.format_config.EndCardConfig;
import com.elvovia.ad.internal.ad.format_config.FormatConfig;
import com.elvovia.ad.internal.ad.format_config.ImageFormatConfig;
import com.elvovia.ad.internal.ad.format_config.ReplayType;
import com.elvovia.ad.internal.ad.legacy_config.ButtonLayoutConfig;
import com.elvovia.ad.internal.ad.legacy_config.ButtonPosition;
import com.elvovia.ad.internal.ad.legacy_config.InstallDialogConfig;
import com.elvovia.ad.internal.ad.legacy_config.PrimaryLegacyConfig;
import com.elvovia.ad.internal.ad.legacy_config.SecondaryLegacyConfig;
import com.elvovia.ad.internal.ad.legacy_config.TapAction;
import com.elvovia.ad.internal.cache.ImageCache;
import com.elvovia.ad.internal.context.AdContext;
import com.elvovia.ad.internal.view.ButtonBitmaps;
import com.elvovia.ad.internal.view.ContainerView;

public class AdOverlayView extends AdSession implements View.OnClickListener {
    public static final String TAG = AdOverlayView.class.getName();
    public final FrameLayout overlayLayout;
    public final AdEventHandler controller;
    public final ScreenInfo viewConfig;
    public final ImageCache imageCache;
    @Nullable
    public ImageView imageButton;
    @Nullable
    public TextView countdownText;

    public AdOverlayView(@NonNull Context context, @NonNull SdkComponents sdkComponents, @NonNull AdContext adContext, @NonNull ScreenInfo screenInfo, @NonNull FrameLayout frameLayout, @NonNull AdEventHandler adEventHandler) {
        super(context, sdkComponents, adContext, adEventHandler, screenInfo, true);
        this.overlayLayout = frameLayout;
        this.controller = adEventHandler;
        this.viewConfig = screenInfo;
        this.imageCache = adContext.imageLoader;
    }

    /**
     * A tap acts only for format ordinals 2 and 4 when their legacy config has a tapAction. It
     * also waits until playback reaches enabledAfterMs. Earlier taps and tap types other than the
     * landing page, the click-through and the sound toggle are ignored.
     */
    public void onClick(View view) {
        try {
            FormatConfig formatConfig = this.controller.getFormatConfig();
            if (formatConfig == null) {
                return;
            }
            // The position is read once, so the time gate and the click-through report use the
            // same value.
            int position = super.playback.getCurrentPosition();
            TapAction tapAction;
            switch (this.adContext.format.ordinal()) {
                case 2:
                    PrimaryLegacyConfig primaryConfig = formatConfig.primaryLegacyConfig;
                    if (primaryConfig == null) {
                        return;
                    }
                    tapAction = primaryConfig.tapAction;
                    break;
                case 4:
                    SecondaryLegacyConfig secondaryConfig = formatConfig.secondaryLegacyConfig;
                    if (secondaryConfig == null) {
                        return;
                    }
                    tapAction = secondaryConfig.tapAction;
                    break;
                default:
                    return;
            }
            if (tapAction == null || position < tapAction.enabledAfterMs.intValue()) {
                return;
            }
            switch (tapAction.type) {
                case LANDING_PAGE:
                    openLanding();
                    return;
                case CLICK_THROUGH:
                    this.controller.onClickThrough(position);
                    return;
                case SOUND_TOGGLE:
                    // Passes the current sound-enabled value as the muted flag, so sound that is
                    // on gets muted and sound that is off gets unmuted.
                    this.controller.setMuted(this.controller.soundEnabled.get());
                    return;
                default:
                    return;
            }
        } catch (Throwable e) {
            LogUtil.error(e);
        }
    }

    @Override
    public void onRemove(int position) {
        // Drops the current icon and countdown so that addOverlayViews creates fresh ones, then
        // notifies the session listener with the position.
        ViewUtil.removeFromParent(this.imageButton);
        this.imageButton = null;
        ViewUtil.removeFromParent(this.countdownText);
        this.countdownText = null;
        addOverlayViews();
        super.sessionListener.notifyRemove(position);
    }

    @Override
    public void updateCountdown() {
        int position = super.playback.getCurrentPosition();
        try {
            // Example: duration 30000 and position 26500 leave 3500 ms, shown as 3500/1000+1 = 4.
            // Exactly 3000 also shows 4, and 0 shows 1. More than 5000 ms clears the text.
            int remaining = super.playback.getDuration() - position;
            TextView textView = this.countdownText;
            if (textView != null) {
                // The countdown only shows during the last five seconds.
                if (remaining > 5000) {
                    textView.setText("");
                } else {
                    textView.setText("" + ((remaining / 1000) + 1));
                }
            }
        } catch (IllegalStateException ignored) {
        }
        super.updateCountdown();
    }

    @Override
    public void onShow(int position) {
        // Both overlay views are dropped before an end card is chosen, and this method does not
        // rebuild them.
        ViewUtil.removeFromParent(this.imageButton);
        this.imageButton = null;
        ViewUtil.removeFromParent(this.countdownText);
        this.countdownText = null;
        FormatConfig formatConfig = this.controller.getFormatConfig();
        EndCardConfig endCard;
        ReplayType replayType;
        ContainerView containerView;
        // Both replay types skip the end card; any other replay type, including null, goes on to
        // pick one.
        if (formatConfig != null && (endCard = formatConfig.endCard) != null
                && (replayType = endCard.replayType) != ReplayType.REPLAY_WITH_BEACON
                && replayType != ReplayType.REPLAY_WITHOUT_BEACON) {
            int formatOrdinal = this.adContext.format.ordinal();
            // Only format ordinals 2, 3 and 4 get an end card.
            if (formatOrdinal == 2 || formatOrdinal == 3 || formatOrdinal == 4) {
                EndCardConfig.Type endCardType = endCard.endCardType;
                // Each end-card type needs its own sub-config. A missing sub-config, or any other
                // type, leaves no container.
                if (endCardType == EndCardConfig.Type.INSTALL_DIALOG) {
                    InstallDialogConfig dialogConfig = endCard.installDialog;
                    if (dialogConfig == null) {
                        containerView = null;
                    } else {
                        containerView = new AdInstallDialog(this.context, this, this.controller, dialogConfig);
                    }
                } else if (endCardType == EndCardConfig.Type.HTML) {
                    if (endCard.webConfig == null) {
                        containerView = null;
                    } else {
                        containerView = new WebAdView(this.context, this.adContext, this.viewConfig, this, this.overlayLayout, this.controller, endCard.webConfig);
                    }
                } else {
                    ImageFormatConfig imageConfig;
                    if (endCardType == EndCardConfig.Type.IMAGE && (imageConfig = endCard.imageConfig) != null) {
                        containerView = new ImageAdView(this.context, this.adContext, this.viewConfig, this, this.overlayLayout, this.controller, imageConfig, this.imageCache);
                    } else {
                        containerView = null;
                    }
                }
            } else {
                containerView = null;
            }
        } else {
            containerView = null;
        }
        // The chosen container is published on the controller, then stop and start run in that
        // order; for AdInstallDialog, stop creates the dialog that start shows.
        if (containerView != null) {
            this.controller.containerView = containerView;
            containerView.stop();
            containerView.start();
        }
        // The session listener is told about the show even when no end card was chosen.
        super.sessionListener.notifyShow(position);
    }

    /**
     * Places the icon and the countdown at their configured corners. Both are square, with a side
     * of one tenth of the display area's shorter side, while their positions are measured against
     * the view size.
     */
    public final void addOverlayViews() {
        // Number of buttons already placed at each corner.
        int[] cornerCounts = new int[5];
        FormatConfig formatConfig;
        ButtonLayoutConfig buttonLayout;
        if ((formatConfig = this.controller.getFormatConfig()) != null && (buttonLayout = formatConfig.overlayButtons) != null) {
            ScreenInfo.Area displayArea = this.viewConfig.displayArea;
            int buttonSize = Math.min(displayArea.width, displayArea.height) / 10;
            ScreenInfo.Size viewSize = this.viewConfig.viewSize;
            int width = viewSize.width;
            int height = viewSize.height;
            // The icon is created only if it is absent or detached, so repeated calls do not add
            // duplicates.
            if (buttonLayout.iconPosition != ButtonPosition.NONE && (this.imageButton == null || this.imageButton.getParent() == null)) {
                ImageView imageView = new ImageView(this.context);
                imageView.setImageBitmap(ButtonBitmaps.overlayIcon);
                this.imageButton = imageView;
                ButtonPosition iconPosition = buttonLayout.iconPosition;
                // Post-increment gives the icon index 0 at its corner, so a countdown created at
                // the same corner gets index 1 and is placed next to it.
                int index = cornerCounts[iconPosition.index]++;
                addView(imageView, AdViewUtils.createButtonLayoutParams(iconPosition, buttonSize, index, width, height));
            }
            if (buttonLayout.countdownPosition != ButtonPosition.NONE && (this.countdownText == null || this.countdownText.getParent() == null)) {
                // The font size comes from the view size, not from the display area: a 1080x1920
                // view gives 108, and the font is set to 108*9/10 = 97 px.
                int textSize = Math.min(width, height) / 10;
                TextView textView = new TextView(this.context);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 9 / 10);
                textView.setTextColor(Color.WHITE);
                textView.setShadowLayer(1.2f, 1.2f, 1.2f, Color.BLACK);
                textView.setGravity(Gravity.CENTER);
                textView.setIncludeFontPadding(false);
                this.countdownText = textView;
                ButtonPosition countdownPosition = buttonLayout.countdownPosition;
                int index = cornerCounts[countdownPosition.index]++;
                addView(textView, AdViewUtils.createButtonLayoutParams(countdownPosition, buttonSize, index, width, height));
            }
        }
    }
}

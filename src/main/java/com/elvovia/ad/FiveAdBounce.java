/*
 * Shows a video ad inside a panel that slides in above a scrolling host view. loadAd or
 * loadAdAsync asks the controller to select an ad; the selection callback sizes the layout, builds
 * the MovieView and an optional overlay under the movie, wraps adContainer in bounceLayout and
 * hands them to controller.show. The host must call setTargetView before forwarding scroll events
 * to onScrollChanged, which decides visibility and attaches bounceLayout to the target's
 * FrameLayout parent with show and hide animations. A controller subclass adds a clickable
 * final-frame overlay during playback, and destroy detaches the panel for good.
 */
package com.elvovia.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.LocalFile;
import com.elvovia.ad.internal.ad.Ad;
import com.elvovia.ad.internal.ad.ImageResource;
import com.elvovia.ad.internal.ad.MovieSize;
import com.elvovia.ad.internal.cache.ResourceCache;
import com.elvovia.ad.internal.util.Result;

import java.util.concurrent.atomic.AtomicBoolean;

public class FiveAdBounce implements FiveAdInterface {
    private static final FiveAdFormat FORMAT = FiveAdFormat.BOUNCE;

    private static final String TAG = FiveAdBounce.class.getName();
    @Nullable private FiveAdListener listener = null;
    @Nullable private String fiveAdTag = null;

    /**
     * Holds the slot id, sound, state and loading; this class adds the bounce panel and overlays
     * around it.
     */
    private final FiveAdController controller;
    /**
     * Holds the movie view and overlays; it is the child placed inside bounceLayout and is also
     * given to the controller and MovieView.
     */
    private final FrameLayout adContainer;
    /**
     * Null until an ad is selected; the overlay click handler then reports position 0.
     */
    @Nullable private MovieView movieView;
    /**
     * Outer panel that is attached to the target view's parent and shown or hidden on scroll.
     */
    private final FrameLayout bounceLayout;
    /**
     * Final-frame overlay added during playback; null means it has not been added yet, which lets
     * the playback callbacks add it only once.
     */
    @Nullable private FrameLayout contentLayout;
    private ScrollVisibilityTracker scrollTracker = null;
    private View targetView = null;
    private final Context context;
    /**
     * Zero means the panel width is derived from the movie type and screen density instead.
     */
    private final int fixedSize;
    private final int topPadding;
    /**
     * Passed to ScrollVisibilityTracker when a target view is set.
     */
    private final int inset;

    /**
     * Set by destroy; afterwards updateVisibility returns early, so the removed panel is never
     * attached again.
     */
    private boolean destroyed = false;
    /**
     * Last visibility decision, used by onScrollChanged to apply different thresholds for showing
     * and for staying shown.
     */
    private boolean visible = false;

    private final ViewabilityTracker viewabilityTracker;
    private final DipConverter dipConverter;
    /**
     * These three fields all receive the same deps.resourceCache.
     */
    private final ResourceCache imageLoader;
    private final ResourceCache downloader;
    private final ResourceCache assetStore;
    private final AdViewUpdateTimer adViewUpdateTimer;

    private final AnimationSet showAnimation;
    private final AnimationSet hideAnimation;
    /**
     * True while a show or hide animation is running; updateVisibility sets it, and the animation
     * listeners clear it on end.
     */
    private final AtomicBoolean animating = new AtomicBoolean(false);

    public FiveAdBounce(Context context, String slotId) {
        this(context, slotId, 0);
    }

    public FiveAdBounce(Context context, String slotId, int fixedSize) {
        this(context, slotId, fixedSize, 0);
    }

    public FiveAdBounce(Context context, String slotId, int fixedSize, int topPadding) {
        // Supplies a fixed default inset when the caller gives none.
        this(context, slotId, fixedSize, topPadding, 214748364, SdkProvider.getInstance().components);
    }

    public FiveAdBounce(Context context, String slotId, int fixedSize, int topPadding, int inset) {
        this(context, slotId, fixedSize, topPadding, inset, SdkProvider.getInstance().components);
    }

    private FiveAdBounce(
            Context context,
            String slotId,
            int fixedSize,
            int topPadding,
            int inset,
            SdkComponents deps) {
        // Every failure is reported and then rethrown, so callers still see it; the same pattern
        // recurs in the public methods below.
        try {
            this.context = context;
            this.fixedSize = fixedSize;
            this.topPadding = topPadding;
            this.inset = inset;
            visible = false;
            adContainer = new FrameLayout(context);
            bounceLayout = new FrameLayout(context);

            viewabilityTracker = deps.viewabilityTracker;
            dipConverter = deps.dipConverter;
            imageLoader = deps.resourceCache;
            downloader = deps.resourceCache;
            assetStore = deps.resourceCache;
            adViewUpdateTimer = deps.adViewUpdateTimer;
            controller =
                    new FiveAdController(
                            context,
                            deps,
                            slotId,
                            FORMAT,
                            adContainer,
                            deps.viewabilityTracker,
                            deps.adRepository,
                            deps.eventLogger,
                            deps.httpClient,
                            deps.playerFactory,
                            deps.threadHandler) {
                        @Override
                        public void onPlaybackProgress(int positionMs) {
                            Ad.SlotConfig adConfig = controller.getAdConfig();
                            if (adConfig != null
                                    && adConfig.bounceConfig != null
                                    && adConfig.bounceConfig.redirect != null
                                    && adConfig.bounceConfig.redirect.type == Ad.SlotConfig.ActionType.REDIRECT) {
                                // The comparison is strict: with delayMs 3000, the first progress
                                // callback past 3000 ms adds the overlay, and later ones skip it
                                // because contentLayout is then set.
                                if (positionMs > adConfig.bounceConfig.redirect.delayMs.intValue()) {
                                    if (contentLayout == null) {
                                        // createOverlay can return null, for example when the
                                        // image is missing; contentLayout then stays null and the
                                        // next progress callback tries again.
                                        contentLayout =
                                                createOverlay(true, controller.getSelectedAd(), controller.adLayout.get());
                                        if (contentLayout != null) {
                                            adContainer.addView(contentLayout);
                                        }
                                    }
                                }
                            }
                            // The base progress handling runs whether or not an overlay was added.
                            super.onPlaybackProgress(positionMs);
                        }

                        @Override
                        public void onPlaybackComplete(int durationMs) {
                            // Completion makes sure the final overlay appears even without a
                            // redirect config or when the delay was never passed.
                            if (contentLayout == null) {
                                contentLayout = createOverlay(true, controller.getSelectedAd(), controller.adLayout.get());
                                if (contentLayout != null) {
                                    adContainer.addView(contentLayout);
                                }
                            }
                            super.onPlaybackComplete(durationMs);
                        }

                        @Override
                        final void onPlaybackRestart(int time) {
                            // Removing and clearing the overlay lets the progress and completion
                            // callbacks add it again on the replayed run.
                            ViewUtil.removeFromParent(contentLayout);
                            contentLayout = null;
                            super.onPlaybackRestart(time);
                        }
                    };

            // The show animation fades in over 300 ms while sliding down from one panel height
            // above to its final place.
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(300);
            TranslateAnimation translateAnimation =
                    new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF,
                            0,
                            TranslateAnimation.RELATIVE_TO_SELF,
                            0,
                            TranslateAnimation.RELATIVE_TO_SELF,
                            -1,
                            TranslateAnimation.RELATIVE_TO_SELF,
                            0);
            translateAnimation.setDuration(300);
            showAnimation = new AnimationSet(false);
            showAnimation.addAnimation(alphaAnimation);
            showAnimation.addAnimation(translateAnimation);
            showAnimation.setAnimationListener(
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {}

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            animating.set(false);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                    });

            // The hide animation reverses it: it fades out while sliding up by one panel height,
            // also over 300 ms.
            alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(300);
            translateAnimation =
                    new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF,
                            0,
                            TranslateAnimation.RELATIVE_TO_SELF,
                            0,
                            TranslateAnimation.RELATIVE_TO_SELF,
                            0,
                            TranslateAnimation.RELATIVE_TO_SELF,
                            -1);
            translateAnimation.setDuration(300);
            hideAnimation = new AnimationSet(false);
            hideAnimation.addAnimation(alphaAnimation);
            hideAnimation.addAnimation(translateAnimation);
            hideAnimation.setAnimationListener(
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {}

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            animating.set(false);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                    });
        } catch (Throwable throwable) {
            ErrorReporter.reportError(throwable);
            throw throwable;
        }
    }

    @Override
    @Nullable
    public FiveAdListener getListener() {
        return listener;
    }

    @Override
    public void setListener(FiveAdListener listener) {
        try {
            this.listener = listener;
            // The controller gets a wrapper that pairs this ad with the listener, while
            // getListener returns the listener unwrapped.
            this.controller.setListener(new AdListenerWrapper(this, this.listener));
        } catch (Throwable throwable) {
            ErrorReporter.reportError(throwable);
            throw throwable;
        }
    }

    @Override
    public String getSlotId() {
        return controller.slotId;
    }

    @Nullable
    @Override
    public String getFiveAdTag() {
        return fiveAdTag;
    }

    @Override
    public void setFiveAdTag(String fiveAdTag) {
        this.fiveAdTag = fiveAdTag;
    }

    @Override
    public boolean isSoundEnabled() {
        return controller.soundEnabled.get();
    }

    @Override
    public void enableSound(boolean enabled) {
        try {
            controller.enableSound(enabled);
        } catch (Throwable throwable) {
            ErrorReporter.reportError(throwable);
            throw throwable;
        }
    }

    @Override
    public FiveAdState getState() {
        return controller.getState();
    }

    @Override
    public String getAdParameter() {
        return controller.getAdParameter();
    }

    @Override
    public CreativeType getCreativeType() {
        return controller.getCreativeType();
    }

    /** Blocking API */
    @Override
    public void loadAd() {
        requestAd(false);
    }

    /** Async API */
    public void loadAdAsync() {
        requestAd(true);
    }

    private void requestAd(boolean async) {
        AdSelectionCallback adSelectionCallback =
                new AdSelectionCallback() {
                    @Override
                    public final void onAdSelected(@NonNull SelectedAd selectedAd) {
                        // A null slot config or bounce config falls to the else branch, which
                        // reports an assertion error instead of showing.
                        Ad.SlotConfig adConfig = Ad.findSlotConfig(selectedAd.ad, getSlotId());
                        if (adConfig != null && adConfig.bounceConfig != null) {
                            int movieWidth = selectedAd.ad.movieSize.width;
                            int movieHeight = selectedAd.ad.movieSize.height;
                            int baseWidth, baseHeight;
                            // A nonzero fixedSize is used directly as the pixel width, and density
                            // is ignored.
                            if (fixedSize != 0) {
                                baseWidth = fixedSize;
                                baseHeight = fixedSize;
                            } else {
                                MovieSize baseSize = null;
                                // Each type and its double-resolution twin map to the smaller base
                                // type, FREE_SIZE keeps its own size, and any other type throws.
                                switch (selectedAd.ad.movieSize.type) {
                                    case W320_H180:
                                    case W640_H360:
                                        {
                                            baseSize = MovieSize.of(MovieSize.Type.W320_H180);
                                            break;
                                        }
                                    case W300_H250:
                                    case W600_H500:
                                        {
                                            baseSize = MovieSize.of(MovieSize.Type.W300_H250);
                                            break;
                                        }
                                    case W180_H320:
                                    case W360_H640:
                                        {
                                            baseSize = MovieSize.of(MovieSize.Type.W180_H320);
                                            break;
                                        }
                                    case W250_H300:
                                    case W500_H600:
                                        {
                                            baseSize = MovieSize.of(MovieSize.Type.W250_H300);
                                            break;
                                        }
                                    case FREE_SIZE:
                                        {
                                            baseSize = selectedAd.ad.movieSize;
                                            break;
                                        }
                                    default:
                                        {
                                            throw new RuntimeException(
                                                    "unsupported size: " + selectedAd.ad.movieSize);
                                        }
                                }

                                // For a 320x180 base at density 2 this gives 640 px; baseHeight
                                // equals baseWidth and only serves the next line.
                                baseWidth = (int) (baseSize.width * dipConverter.getDensity());
                                baseHeight = baseWidth;
                            }
                            // The movie keeps its aspect ratio: for a 320x180 movie and baseWidth
                            // 640, 640*180/320 = 360 px.
                            int baseHeightOnScreen = baseHeight * movieHeight / movieWidth;
                            // The strip under the movie is the vertical margin plus the base unit,
                            // scaled by baseHeightOnScreen/movieHeight; for W320_H180 that is
                            // (10+50)*360/180 = 120, so totalHeight is 480. These metrics throw
                            // for non-landscape types, so portrait or FREE_SIZE ads fail here.
                            int totalHeight =
                                    baseHeightOnScreen
                                            + (BounceLayoutMetrics.getVerticalMargin(
                                                                    selectedAd.ad.movieSize)
                                                            + BounceLayoutMetrics.getBaseUnit(
                                                                    selectedAd.ad.movieSize))
                                                    * baseHeightOnScreen
                                                    / movieHeight;
                            // Frame size covers the movie plus the strip; the movie occupies the
                            // top baseWidth x baseHeightOnScreen area.
                            AdLayout adLayout =
                                    new AdLayout(
                                            new AdLayout.Size(baseWidth, totalHeight),
                                            new AdLayout.Rect(
                                                    0,
                                                    0,
                                                    baseWidth,
                                                    baseHeightOnScreen),
                                            new AdLayout.Size(baseWidth, baseHeightOnScreen),
                                            new AdLayout.Rect(
                                                    0,
                                                    0,
                                                    baseWidth,
                                                    baseWidth * movieHeight / movieWidth));

                            viewabilityTracker.startTracking();

                            movieView =
                                    new MovieView(
                                            context,
                                            downloader,
                                            assetStore,
                                            imageLoader,
                                            selectedAd,
                                            adLayout,
                                            adContainer,
                                            controller,
                                            adViewUpdateTimer);

                            Ad.SlotConfig.Redirect redirectInfo = adConfig.bounceConfig.redirect;

                            // The final-frame variant is used from the start only for a redirect
                            // with zero delay; otherwise the regular image overlay is shown, and
                            // the playback callbacks add the final one later.
                            FrameLayout overlay =
                                    createOverlay(
                                            redirectInfo != null
                                                    && redirectInfo.type
                                                            == Ad.SlotConfig.ActionType.REDIRECT
                                                    && redirectInfo.delayMs == 0,
                                            selectedAd,
                                            adLayout);
                            // A null overlay, for example from a missing image, just leaves the
                            // movie without an overlay.
                            if (overlay != null) {
                                adContainer.addView(overlay);
                            }

                            // The panel starts GONE, so the first visible decision in
                            // onScrollChanged runs the show animation.
                            bounceLayout.setPadding(0, topPadding, 0, 0);
                            bounceLayout.setVisibility(View.GONE);
                            FrameLayout.LayoutParams layoutParams =
                                    new FrameLayout.LayoutParams(
                                            FrameLayout.LayoutParams.MATCH_PARENT,
                                            FrameLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                            bounceLayout.setLayoutParams(layoutParams);
                            // Falls back to a fixed default color when the config gives no
                            // background color.
                            bounceLayout.setBackgroundColor(
                                    ViewUtil.parseColor(
                                            adConfig.bounceConfig.backgroundColor != null
                                                    ? adConfig.bounceConfig.backgroundColor
                                                    : "cc000000"));

                            // put the movie layout inside of the bounce layout
                            int padding = dipConverter.dpToPx(16);
                            // adContainer takes the computed frame size, with 16 dp above and
                            // below it inside the panel.
                            FrameLayout.LayoutParams movieLayoutParams =
                                    new FrameLayout.LayoutParams(
                                            adLayout.frameSize.width, adLayout.frameSize.height);
                            movieLayoutParams.setMargins(0, padding, 0, padding);
                            movieLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                            bounceLayout.addView(adContainer, movieLayoutParams);

                            // Layout must be complete before show, because the panel and container
                            // are already configured at this point.
                            controller.show(movieView, adLayout);
                        } else {
                            // 広告選択と結果が整合しない場合はエラーを返す。
                            controller.notifyError(
                                    ErrorCode.ASSERTION_ERROR,
                                    0,
                                    TAG
                                            + ": selectToShow("
                                            + FORMAT
                                            + ", "
                                            + getSlotId()
                                            + ") chose ad"
                                            + selectedAd.ad
                                            + ", but config is corrupted.");
                        }
                    }
                };
        try {
            // Both load modes share the same selection callback, which runs once an ad is chosen.
            controller.loadAd(async, adSelectionCallback);
        } catch (Throwable throwable) {
            ErrorReporter.reportError(throwable);
            throw throwable;
        }
    }

    /**
     * Removes the panel from its parent; the destroyed flag keeps later scroll events from
     * attaching it again.
     */
    public void destroy() {
        try {
            ViewUtil.removeFromParent(bounceLayout);
            destroyed = true;
        } catch (Throwable throwable) {
            ErrorReporter.reportError(throwable);
            throw throwable;
        }
    }

    /** BounceLayout management */
    public void setTargetView(View targetView) {
        try {
            this.targetView = targetView;
            // A new tracker is made on each call, so changing the target also replaces the
            // inset-based calculator.
            scrollTracker = new ScrollVisibilityTracker(targetView, inset);
        } catch (Throwable throwable) {
            ErrorReporter.reportError(throwable);
            throw throwable;
        }
    }

    public void onScrollChanged(int x, int y, int previousX, int previousY) {
        try {
            // setTargetView is a required first step; without it every scroll event throws.
            if (targetView == null) {
                throw new IllegalStateException("Please call setTargetView");
            }

            // An ad in the error state is hidden regardless of scroll position.
            if (getState() == FiveAdState.ERROR) {
                updateVisibility(false, true);
                return;
            }
            if (!ViewUtil.isHidden(targetView)) {
                int distance = scrollTracker.scrollCalculator.calculate(y, scrollTracker.inset);
                // Once shown, the layout stays visible within a 30dp tolerance
                visible = !visible ? distance <= 0 : distance <= dipConverter.dpToPx(30);
            } else {
                // A hidden target view hides the panel.
                visible = false;
            }
            if (visible) {
                updateVisibility(true, false);
            } else {
                updateVisibility(false, true);
            }
        } catch (Throwable throwable) {
            ErrorReporter.reportError(throwable);
            throw throwable;
        }
    }

    /**
     * Shows or hides bounceLayout, animating only on a real change of state; hiding happens only
     * when hideAutomatically is set, and a destroyed instance ignores every call.
     */
    private void updateVisibility(boolean visible, boolean hideAutomatically) {
        if (destroyed) {
            return;
        }

        if (visible) {
            ViewParent viewParent = targetView.getParent();
            // The instanceof check also rejects null; any other parent type throws below.
            if (viewParent != null && viewParent instanceof FrameLayout) {
                FrameLayout parent = (FrameLayout) viewParent;
                // The panel is attached lazily on the first show and stays attached across later
                // hides.
                if (bounceLayout.getParent() == null) {
                    parent.addView(bounceLayout);
                }

                // Animating only on the GONE to VISIBLE change keeps repeated scroll events from
                // restarting the animation while the panel is shown.
                if (bounceLayout.getVisibility() == View.GONE) {
                    // If an animation is still flagged as running, it is cleared first so the new
                    // one starts from its beginning.
                    if (animating.getAndSet(true)) {
                        bounceLayout.clearAnimation();
                    }
                    bounceLayout.startAnimation(showAnimation);
                }
                bounceLayout.setVisibility(View.VISIBLE);
            } else {
                throw new IllegalStateException("Bounce view must be a child of FrameLayout.");
            }
        } else if (hideAutomatically) {
            // The hide animation runs only if the panel was visible, so repeated hide events do
            // nothing visible.
            if (bounceLayout.getVisibility() == View.VISIBLE) {
                if (animating.getAndSet(true)) {
                    bounceLayout.clearAnimation();
                }
                bounceLayout.startAnimation(hideAnimation);
            }
            bounceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds an image-and-text strip placed under the movie, returning null if the ad, layout,
     * slot config, bounce config, image, local file or decode is missing or fails.
     */
    @Nullable
    private FrameLayout createOverlay(
            final boolean isFinalFrame,
            @Nullable final SelectedAd selectedAd,
            @Nullable final AdLayout adLayout) {
        if (selectedAd == null) {
            return null;
        }
        if (adLayout == null) {
            return null;
        }
        Ad.SlotConfig adConfig = Ad.findSlotConfig(selectedAd.ad, getSlotId());
        if (adConfig == null) {
            return null;
        }
        if (adConfig.bounceConfig == null) {
            return null;
        }
        Ad.SlotConfig.BounceConfig spec = adConfig.bounceConfig;

        FrameLayout overlay = new FrameLayout(context);
        ImageView imageView = new ImageView(context);

        // The final-frame variant uses finalImage and finalTextColor; the regular one uses image
        // and textColor.
        ImageResource image = isFinalFrame ? spec.finalImage : spec.image;
        if (image == null) {
            return null;
        }
        LocalFile imageFile = imageLoader.getResource(image);
        // A missing or nonexistent local file yields no overlay rather than an error.
        if (imageFile == null || !imageFile.exists()) {
            return null;
        }
        Result<Bitmap> result = BitmapFactoryUtil.decodeFile(imageFile);
        if (!result.isSuccess) {
            return null;
        }
        imageView.setImageBitmap(result.value);
        overlay.addView(imageView);

        TextView textView = new TextView(context);
        // Both variants show the same text; only its color differs.
        textView.setText(spec.text);
        if (isFinalFrame) {
            textView.setTextColor(ViewUtil.parseColor(spec.finalTextColor));
        } else {
            textView.setTextColor(ViewUtil.parseColor(spec.textColor));
        }
        // Text size is 40% of the scaled base unit: for W320_H180 at scale 2, 50*2*0.4 = 40 px.
        textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                (int)
                        (BounceLayoutMetrics.getBaseUnit(selectedAd.ad.movieSize)
                                * BounceLayoutMetrics.getScale(selectedAd, adLayout)
                                * 0.4));
        textView.setIncludeFontPadding(false);
        textView.setGravity(Gravity.CENTER);
        overlay.addView(textView);

        // Only the final-frame overlay is clickable; the click passes the current playback
        // position to the controller.
        if (isFinalFrame) {
            imageView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                controller.handleClick((movieView != null) ? movieView.getCurrentPosition() : 0);
                            } catch (Throwable throwable) {
                                ErrorReporter.reportError(throwable);
                            }
                        }
                    });
        }
        // For W320_H180 at scale 2 the strip is 300*2 = 600 px wide and 50*2 = 100 px tall.
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        (int)
                                (BounceLayoutMetrics.getBaseMovieWidth(selectedAd.ad.movieSize)
                                        * BounceLayoutMetrics.getScale(selectedAd, adLayout)),
                        (int)
                                (BounceLayoutMetrics.getBaseUnit(selectedAd.ad.movieSize)
                                        * BounceLayoutMetrics.getScale(selectedAd, adLayout)));
        // Same example: side margins are 15*2 = 30 px, the top margin (180+10)*2 = 380 px puts it
        // below the 360 px movie with a 20 px gap, and the bottom margin is 10*2 = 20 px.
        layoutParams.setMargins(
                (int)
                        (BounceLayoutMetrics.getHorizontalMargin(selectedAd.ad.movieSize)
                                * BounceLayoutMetrics.getScale(selectedAd, adLayout)),
                (int)
                        ((selectedAd.ad.movieSize.height
                                        + BounceLayoutMetrics.getVerticalMargin(selectedAd.ad.movieSize))
                                * BounceLayoutMetrics.getScale(selectedAd, adLayout)),
                (int)
                        (BounceLayoutMetrics.getHorizontalMargin(selectedAd.ad.movieSize)
                                * BounceLayoutMetrics.getScale(selectedAd, adLayout)),
                (int)
                        (BounceLayoutMetrics.getVerticalMargin(selectedAd.ad.movieSize)
                                * BounceLayoutMetrics.getScale(selectedAd, adLayout)));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        overlay.setLayoutParams(layoutParams);

        return overlay;
    }

    /**
     * Layout values in movie-size units that callers multiply by getScale; only the four landscape
     * types are supported, and the double-resolution types return double values.
     */
    static final class BounceLayoutMetrics {
        static double getScale(SelectedAd selectedAd, AdLayout adLayout) {
            // Ratio of on-screen movie width to the ad's nominal width; a 640 px view of a
            // 320-wide movie gives 2.0.
            return (double) (adLayout.movieViewSize.width) / (double) (selectedAd.ad.movieSize.width);
        }

        static int getBaseUnit(MovieSize movieSize) {
            switch (movieSize.type) {
                case W320_H180:
                    {
                        return 50;
                    }
                case W640_H360:
                    {
                        return 100;
                    }
                case W300_H250:
                    {
                        return 50;
                    }
                case W600_H500:
                    {
                        return 100;
                    }
                default:
                    {
                        // Reached by portrait and FREE_SIZE types, which onAdSelected otherwise
                        // accepts.
                        throw new IllegalArgumentException("MovieSize must be landscape");
                    }
            }
        }

        static int getVerticalMargin(MovieSize movieSize) {
            switch (movieSize.type) {
                case W320_H180:
                    {
                        return 10;
                    }
                case W640_H360:
                    {
                        return 20;
                    }
                case W300_H250:
                    {
                        return 10;
                    }
                case W600_H500:
                    {
                        return 20;
                    }
                default:
                    {
                        throw new IllegalArgumentException("MovieSize must be landscape");
                    }
            }
        }

        static int getHorizontalMargin(MovieSize movieSize) {
            switch (movieSize.type) {
                case W320_H180:
                    {
                        return 15;
                    }
                case W640_H360:
                    {
                        return 30;
                    }
                case W300_H250:
                    {
                        return 15;
                    }
                case W600_H500:
                    {
                        return 30;
                    }
                default:
                    {
                        throw new IllegalArgumentException("MovieSize must be landscape");
                    }
            }
        }

        static int getBaseMovieWidth(MovieSize movieSize) {
            switch (movieSize.type) {
                case W320_H180:
                    {
                        return 300;
                    }
                case W640_H360:
                    {
                        return 600;
                    }
                case W300_H250:
                    {
                        return 300;
                    }
                case W600_H500:
                    {
                        return 600;
                    }
                default:
                    {
                        throw new IllegalArgumentException("MovieSize must be landscape");
                    }
            }
        }
    }
}

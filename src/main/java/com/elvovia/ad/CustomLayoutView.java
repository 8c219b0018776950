/*
 * Renders a template-driven ad layout as a FrameLayout whose children are scaled from template
 * coordinates to the view's real pixel size. setup stores the layout state, ad context and touch
 * handling, and setCustomLayout installs the template and drops every cached child view.
 * layoutViews runs from onMeasure and onViewportChanged: it creates each element's view once,
 * caches it in viewsByItem, detaches it while its display condition fails, and keeps the children
 * in zIndex order. New non-movie views are also registered for viewability measurement and, where
 * configured, as OMID friendly obstructions. Touches are intercepted when they hit a clickable
 * area that is visible under its condition, or whenever a touch handler is set.
 */
package com.elvovia.ad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvovia.ad.internal.DetailedErrorCode;
import com.elvovia.ad.internal.ViewportAware;
import com.elvovia.ad.internal.ad.ImageResource;
import com.elvovia.ad.internal.ad.custom_layout.AnimationSettings;
import com.elvovia.ad.internal.ad.custom_layout.CarryOverSettings;
import com.elvovia.ad.internal.ad.custom_layout.ClickableArea;
import com.elvovia.ad.internal.ad.custom_layout.CustomLayout;
import com.elvovia.ad.internal.ad.custom_layout.DisplayCondition;
import com.elvovia.ad.internal.ad.custom_layout.ElementType;
import com.elvovia.ad.internal.ad.custom_layout.FriendlyObstructionType;
import com.elvovia.ad.internal.ad.custom_layout.LayoutElement;
import com.elvovia.ad.internal.ad.custom_layout.MovieSettings;
import com.elvovia.ad.internal.ad.custom_layout.MovieSource;
import com.elvovia.ad.internal.ad.custom_layout.RelatedImagesSettings;
import com.elvovia.ad.internal.ad.custom_layout.RemainingTimeSettings;
import com.elvovia.ad.internal.ad.custom_layout.TextSettings;
import com.elvovia.ad.internal.ad.format_config.HtmlFormatConfig;
import com.elvovia.ad.internal.ad.format_config.OmidMode;
import com.elvovia.ad.internal.context.AdContext;
import com.elvovia.ad.internal.omid.OmidTracker;
import com.elvovia.ad.internal.omid.OmidUtil;
import com.elvovia.ad.internal.util.Result;
import com.elvovia.ad.internal.view.CarryOverView;
import com.elvovia.ad.internal.view.RemainingTimeView;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Implements both viewport interfaces through the single onViewportChanged, so one call re-lays
 * out this view and forwards the change to its viewport-aware children.
 */
public class CustomLayoutView extends FrameLayout implements ViewportAware, ViewportListener {

    public interface Listener {
        /**
         * Passed unchanged to the AdTouchListener built in setup, together with the clickable area
         * and an int describing it.
         */
        void onItemClick(ClickableArea clickableArea, int area);
    }

    @NonNull
    public final Context context;
    @NonNull
    public final Handler handler;
    @Nullable
    public AdTouchListener.TouchHandler touchHandler;
    @NonNull
    public final ErrorReporter errorReporter;
    @NonNull
    public final HashMap<LayoutElement, View> viewsByItem = new HashMap<>();
    @Nullable
    public LayoutState layoutState;
    @Nullable
    public CustomLayout customLayout;
    @Nullable
    public WebAdView.AdActionListener htmlClickCallback;

    /**
     * Last measure specs seen by onMeasure. A layout pass runs only when a new spec differs from
     * these, so passes with repeated specs are cheap.
     */
    public int widthSpec;
    public int heightSpec;
    public SdkComponents adRuntime;
    public AdContext contextHolder;

    public CustomLayoutView(@NonNull Context context, @NonNull SdkComponents sdkComponents) {
        super(context);
        this.context = context;
        // Bound to the main looper, so anything posted to it runs on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.errorReporter = sdkComponents.errorReporter;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            CustomLayout customLayout = this.customLayout;
            if (customLayout == null) {
                return false;
            }
            LayoutState layoutState = this.layoutState;
            if (layoutState == null) {
                return false;
            }
            float touchX = event.getX();
            float touchY = event.getY();
            // The current viewport percent is passed so an area whose display condition fails
            // cannot be hit even though it still lies under the finger.
            ClickableArea hitItem = findHitItem(
                    layoutState.getViewportPercent(), customLayout.clickableAreas, touchX, touchY);
            if (hitItem != null) {
                return true;
            }
            return touchHandler != null;
        }
        catch (Exception e) {
            LogUtil.error(e);
            return false;
        }
    }

    /**
     * Should run before setCustomLayout, because setCustomLayout forwards the movie source only
     * when layoutState is already set. layoutViews also does nothing until both layoutState and
     * customLayout are present.
     */
    public void setup(LayoutState layoutState,
                      AdContext contextHolder,
                      @Nullable WebAdView.AdActionListener htmlClickCallback,
                      CustomLayoutView.Listener customLayoutViewListener,
                      @Nullable AdTouchListener.TouchHandler touchHandler) {
        this.layoutState = layoutState;
        this.contextHolder = contextHolder;
        this.htmlClickCallback = htmlClickCallback;
        this.touchHandler = touchHandler;

        // setup touch handler
        this.setClickable(true);
        // An anonymous callback with no overrides, so AdTouchListener gets only the callback's
        // default behaviour.
        AdTouchListener.Callback touchHandlerListener =
                new AdTouchListener.Callback() {};
        this.setOnTouchListener(new AdTouchListener(this, customLayoutViewListener, touchHandlerListener, this.touchHandler));

        // Transparent so anything not covered by an element shows what lies behind this view.
        this.setBackgroundColor(Color.TRANSPARENT);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            if (widthSpec != widthMeasureSpec || heightSpec != heightMeasureSpec) {
                widthSpec = widthMeasureSpec;
                heightSpec = heightMeasureSpec;
                int widthSize = MeasureSpec.getSize(widthMeasureSpec);
                int heightSize = MeasureSpec.getSize(heightMeasureSpec);
                LayoutState layoutState = this.layoutState;
                // When layoutState is null the 0 is never used, because layoutViews returns at
                // once without a state.
                int viewportPercent = layoutState != null ? layoutState.getViewportPercent() : 0;
                layoutViews(viewportPercent, widthSize, heightSize);
            }
        }
        catch (Exception e) {
            LogUtil.error(e);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onViewportChanged(int percent, int orientation) {

        // notify viewport change to all children that listen for it
        for (Map.Entry<LayoutElement, View> entry : viewsByItem.entrySet()) {
            if (entry.getValue() instanceof ViewportAware) {
                ((ViewportAware) entry.getValue()).onViewportChanged(percent, orientation);
            }
        }

        layoutViews(percent, this.getWidth(), this.getHeight());

    }

    public static final String CLASS_NAME = CustomLayoutView.class.getName();

    /**
     * Creates, shows, hides and positions one child per element. Positions are scaled by
     * viewWidth/layout.width and viewHeight/layout.height with integer arithmetic that truncates.
     * For example, with a template 320 wide shown 640 wide, an element at left 10 and width 100
     * gets leftMargin 20 and width 200; with a 300-wide view the same width becomes 100*300/320 =
     * 93.
     */
    public final void layoutViews(int viewportPercent, int viewWidth, int viewHeight) {
        LayoutState state = this.layoutState;
        CustomLayout layout = this.customLayout;

        // Before the first real measure there is nothing to size against, so the pass is skipped.
        if (state == null || layout == null || viewWidth == 0 || viewHeight == 0) {
            return;
        }

        // Sorts layout.elements in place, ascending by zIndex, so child index order matches
        // drawing order: later children draw on top.
        Collections.sort(layout.elements, new Comparator<LayoutElement>()
        {
            @Override
            public int compare(LayoutElement item1, LayoutElement item2)
            {
                return (item1.zIndex - item2.zIndex);
            }
        });

        // i counts the elements that reach placement. Once an already-attached child is found at
        // an index other than i, every later placed child is brought to front, which rebuilds
        // zIndex order. Example: children [B, A] with sorted order [A, B]: A sits at index 1, not
        // 0, so reordering starts; A goes to front giving [B, A], then B goes to front giving [A,
        // B].
        boolean beginReorder = false;
        int i = 0;
        for (final LayoutElement element : layout.elements) {

            View v = this.viewsByItem.get(element);
            // A failing condition detaches the cached view but keeps it in the map, so it comes
            // back without being rebuilt. It is not counted in i.
            if (element.condition != null && !matchesCondition(viewportPercent, element.condition)) {
                ViewUtil.removeFromParent(v);
                continue;
            }
            // When creation leaves v null nothing is cached, so creation is tried again on every
            // later pass.
            if (v == null) {
                switch (element.content.type) {
                    case TEXT: {
                        TextSettings text = element.content.text;
                        if (text != null) {
                            // Template text marks line breaks with "<br>", which TextView needs as
                            // real newlines.
                            String adjustedText = text.text.replace("<br>", "\n");
                            int gravity;
                            switch (text.alignment) {
                                case CENTER:
                                    gravity = Gravity.CENTER;
                                    break;
                                case START:
                                    gravity = Gravity.START;
                                    break;
                                case END:
                                    gravity = Gravity.END;
                                    break;
                                // An unknown alignment throws out of layoutViews. onMeasure
                                // catches and logs it, but onViewportChanged does not catch it.
                                default:
                                    throw new RuntimeException("Unsupported gravity " + text.alignment);
                            }
                            // Text with no padding gets 5px rounded corners. Padded text instead
                            // gets a wrapped width and vertical centring further down.
                            boolean isRound = text.padding == null;
                            TextView tv = new TextView(context);
                            tv.setText(adjustedText);
                            tv.setTextColor(ViewUtil.parseColor(text.textColor));
                            if (text.isBold) {
                                tv.setTypeface(Typeface.DEFAULT_BOLD);
                            }

                            GradientDrawable drawable = new GradientDrawable();
                            drawable.setColor(ViewUtil.parseColor(text.backgroundColor));
                            if (isRound) {
                                drawable.setCornerRadius(5.0f);
                            }

                            if (text.hasBorder) {
                                // A 1px border drawn in the text colour.
                                drawable.setStroke(1, ViewUtil.parseColor(text.textColor));
                            }
                            ViewUtil.setBackground(tv, drawable);

                            tv.setGravity(gravity);
                            v = tv;
                        }
                        break;
                    }
                    case IMAGE: {
                        ImageResource resource = element.content.image;
                        if (resource != null) {
                            v = this.contextHolder.imageLoader.createImageView(this.context, resource);
                            ((ImageView)v).setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        break;
                    }
                    case MOVIE: {
                        // The movie element reuses the layoutState view, but only when it is
                        // already a child of this view; otherwise the element is skipped this
                        // pass.
                        if (this.layoutState.getParent() == this) {
                            v = this.layoutState;
                        }
                        break;
                    }
                    case HTML: {
                        HtmlFormatConfig extra = element.content.html;
                        if (extra != null) {
                            // An HTML element cannot be shown without a click callback, and its
                            // absence throws from the layout pass.
                            if (this.htmlClickCallback != null) {
                                WebView htmlView = new WebView(context);
                                v = htmlView;
                                WebAdView.loadHtml(htmlView, this.contextHolder.cache, extra, null, this.htmlClickCallback);
                                htmlView.setVerticalScrollBarEnabled(false);
                                htmlView.setHorizontalScrollBarEnabled(false);
                                htmlView.setVisibility(View.VISIBLE);
                            } else {
                                throw new RuntimeException("mHtmlClickCallback must not be null");
                            }
                        }
                        break;
                    }
                    case ANIMATION: {
                        AnimationSettings animationSettings = element.content.animation;
                        if (animationSettings != null) {
                            // An animation with no frames yields no view, so no container is
                            // created and no runner is started.
                            if (animationSettings.frames.size() == 0) {
                                break;
                            }
                            FrameLayout animationContainer = new FrameLayout(this.context);
                            v = animationContainer;
                            // The runner starts as soon as the container exists, before the
                            // container is attached.
                            new AnimationRunner(this, animationSettings, animationContainer).run();
                        }
                        break;
                    }

                    case CARRY_OVER: {
                        CarryOverSettings carryOverInfo = element.content.carryOver;
                        if (carryOverInfo != null) {
                            v = new CarryOverView(this.context, this.contextHolder.imageLoader, carryOverInfo);
                        }
                        break;
                    }

                    case REMAINING_TIME: {
                        RemainingTimeSettings remainingTimeInfo = element.content.remainingTime;
                        if (remainingTimeInfo != null) {
                            // The countdown gets the ad's total duration from the ad context.
                            v = new RemainingTimeView(
                                    this.context, remainingTimeInfo, this.contextHolder.ad.duration, this.errorReporter);
                        }
                        break;
                    }

                    case RELATED_IMAGES: {
                        RelatedImagesSettings relatedImages = element.content.relatedImages;
                        if (relatedImages != null) {
                            HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
                            String backgroundColor = relatedImages.backgroundColor;
                            if (backgroundColor != null) {
                                horizontalScrollView.setBackgroundColor(ViewUtil.parseColor(backgroundColor));
                            }
                            LinearLayout linearLayout = new LinearLayout(context);
                            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                            // The row uses WRAP_CONTENT width inside the scroll view so it can
                            // grow wider than the element and scroll horizontally. Each image
                            // after the first gets a 16px left gap.
                            horizontalScrollView.addView(linearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            boolean isFirst = true;
                            for (ImageResource image : relatedImages.images) {
                                ImageView imageView = this.contextHolder.imageLoader.createImageView(context, image);
                                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                imageView.setAdjustViewBounds(true);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                if (isFirst) {
                                    isFirst = false;
                                }
                                else {
                                    params.leftMargin = 16;
                                }
                                linearLayout.addView(imageView, params);
                            }
                            v = horizontalScrollView;
                        }
                        break;
                    }
                    default:
                        break;
                }

                // if v is movie, the layoutState is already on this view
                // if v is not movie and is not null, try to setup viewability measurement
                if (v != null && element.content.type != ElementType.MOVIE) {
                    // add to list of views to be measured
                    this.viewsByItem.put(element, v);

                    LayoutState layoutState = this.layoutState;
                    FriendlyObstructionType omidFriendlyObstruction = element.obstructionType;
                    // The label lets the early exits below skip both the measured-views update and
                    // the friendly-obstruction call.
                    registerViewability: {
                        // measuredViews holds weak references, so it is copied into a set under
                        // the lock to test whether v is already present. In OM-compatible mode, a
                        // view with no friendly-obstruction type is not measured at all.
                        synchronized (layoutState.lock) {
                            HashSet<View> registeredViews = new HashSet<>();
                            layoutState.measuredViews.copyTo(registeredViews);
                            if (registeredViews.contains(v)
                                    || layoutState.adState.config.omidMode == OmidMode.OM_COMPATIBLE_MODE
                                    && omidFriendlyObstruction == null) {
                                break registerViewability;
                            }
                            // The weak reference keeps the measured-views list from holding the
                            // view alive after it is discarded.
                            layoutState.measuredViews.references.add(new WeakReference<>(v));
                        }
                        // The OMID call runs outside the lock. It applies only when a tracker
                        // exists and the element names an obstruction type.
                        OmidTracker omidTracker = layoutState.adState.omidTracker;
                        if (omidTracker != null && omidFriendlyObstruction != null) {
                            Result result;
                            switch (omidFriendlyObstruction) {
                                case VIDEO_CONTROLS:
                                    result = OmidUtil.addFriendlyObstruction(omidTracker.adSession, v,
                                            OmidUtil.VIDEO_CONTROLS, null);
                                    break;
                                case CLOSE_AD:
                                    result = OmidUtil.addFriendlyObstruction(omidTracker.adSession, v,
                                            OmidUtil.CLOSE_AD, null);
                                    break;
                                case NOT_VISIBLE:
                                    result = OmidUtil.addFriendlyObstruction(omidTracker.adSession, v,
                                            OmidUtil.NOT_VISIBLE, null);
                                    break;
                                case OTHER:
                                    result = OmidUtil.addFriendlyObstruction(omidTracker.adSession, v,
                                            OmidUtil.OTHER, null);
                                    break;
                                default: {
                                    // An obstruction type with no case is reported and leaves the
                                    // labeled block without registering an obstruction.
                                    DetailedErrorCode errorCode = DetailedErrorCode.ENUM_UNKNOWN_FRIENDLY_OBSTRUCTION_TYPE;
                                    ErrorReporter.reportMessage(String.format(
                                            "DetailedErrorCode: %s, information: %s, exception: %s, cause: %s",
                                            errorCode.name(), "null", Log.getStackTraceString(null), "null"));
                                    break registerViewability;
                                }
                            }
                            // A failed registration is only reported; the view is still shown.
                            if (!result.isSuccess) {
                                ErrorReporter.reportMessage(result.error.describe());
                            }
                        }
                    }
                }
            }
            // Elements that produced no view are skipped and not counted in i.
            if (v == null) {
                continue;
            }
            int width = element.width * viewWidth / layout.width;
            if (element.content.type == ElementType.TEXT) {
                TextView textView = (TextView) v;
                TextSettings textSettings = element.content.text;
                if (textSettings == null) {
                    continue;
                }
                Float paddingDp = null;
                if (textSettings.padding != null) {
                    // Padding scales with the width ratio: padding 8 in a 320-wide template shown
                    // 640 wide gives 16px on each side. Padded text then wraps its content width
                    // and is centred vertically.
                    paddingDp = (float) textSettings.padding.intValue() * viewWidth / layout.width;
                }

                if (paddingDp != null) {
                    textView.setPadding(paddingDp.intValue(), 0, paddingDp.intValue(), 0);
                    int horizontalGravity;
                    switch (textSettings.alignment) {
                        case START:
                            horizontalGravity = Gravity.START;
                            break;
                        case END:
                            horizontalGravity = Gravity.END;
                            break;
                        default:
                            horizontalGravity = Gravity.CENTER;
                            break;
                    }
                    int layoutGravity = horizontalGravity | Gravity.CENTER_VERTICAL;
                    textView.setGravity(layoutGravity);
                    width = LayoutParams.WRAP_CONTENT;
                }
                Float onlyTextSizeDp = null;
                if (textSettings.textSize != null) {
                    // The size is scaled the same way and set in raw pixels, so text tracks the
                    // view width rather than the system font scale.
                    onlyTextSizeDp = (float) textSettings.textSize.intValue() * viewWidth / layout.width;
                }

                if (onlyTextSizeDp != null) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, onlyTextSizeDp);
                }
            }
            // Height and top scale by the height ratio, separately from width, so the element's
            // aspect ratio follows the view's.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, element.height * viewHeight / layout.height);
            params.leftMargin = element.left * viewWidth / layout.width;
            params.topMargin = element.top * viewHeight / layout.height;

            // A non-movie view that is not yet attached is appended. The movie view is always
            // already a child, so it always takes the update path.
            if (element.content.type != ElementType.MOVIE && v.getParent() != this) {
                this.addView(v, params);
            } else {
                // setLayoutParams triggers a new layout request, so it is called only when the
                // scaled size or position actually changed.
                FrameLayout.LayoutParams prevParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                boolean sizeChanged = params.width != prevParams.width ||
                        params.height != prevParams.height ||
                        params.leftMargin != prevParams.leftMargin ||
                        params.topMargin != prevParams.topMargin;
                if (sizeChanged) {
                    v.setLayoutParams(params);
                }
                if (!beginReorder) {
                    int indexOfChild = this.indexOfChild(v);
                    if (indexOfChild != i) {
                        beginReorder = true;
                    }
                }
                if (beginReorder) {
                    this.bringChildToFront(v);
                }
            }
            ++i;
        }
    }

    @Nullable
    public ClickableArea findHitItem(
            int viewportPercent,
            List<ClickableArea> items, float touchX, float touchY) {
        if (this.customLayout == null) {
            return null;
        }
        if (this.layoutState == null) {
            return null;
        }
        double scaleX = (double) this.getWidth() / this.customLayout.width;
        double scaleY = (double) this.getHeight() / this.customLayout.height;
        ClickableArea topItem = null;
        for (ClickableArea item : items) {
            if (item.condition != null && !matchesCondition(viewportPercent, item.condition)) {
                continue;
            }
            if (item.left * scaleX <= touchX && touchX <= (item.left + item.width) * scaleX
                    && item.top * scaleY <= touchY && touchY <= (item.top + item.height) * scaleY) {
                if (topItem == null || topItem.zIndex < item.zIndex) {
                    topItem = item;
                }
            }
        }
        return topItem;
    }

    /**
     * All three parts (range, visibility, reality) must pass; a value with no case makes the
     * condition fail.
     */
    public final boolean matchesCondition(int viewportPercent,
                                          DisplayCondition condition) {
        // Without a layout state no condition can be checked, so every condition fails. A null
        // range condition skips the range check entirely.
        if (this.layoutState == null) {
            return false;
        }
        if (condition.rangeCondition != null) {
            switch (condition.rangeCondition.type) {
                case ALWAYS: {
                    break;
                }
                case WITH_RELATED_IMAGES: {
                    if (!this.layoutState.hasRelatedImages()) {
                        return false;
                    }
                    break;
                }
                case WITHOUT_RELATED_IMAGES: {
                    if (this.layoutState.hasRelatedImages()) {
                        return false;
                    }
                    break;
                }
                case VIEWPORT_RANGE: {
                    // VIEWPORT_RANGE needs a min. The min is inclusive and the max is exclusive:
                    // with min 50 and max 100, 50 passes and 100 fails. A missing max leaves the
                    // range open above.
                    if (condition.rangeCondition.min == null) {
                        return false;
                    }
                    if (viewportPercent < condition.rangeCondition.min) {
                        return false;
                    }
                    if (condition.rangeCondition.max != null && condition.rangeCondition.max <= viewportPercent) {
                        return false;
                    }
                    break;
                }
                case VIEWPORT_MIN_WITHOUT_RELATED_IMAGES: {
                    // Also needs a min, with no upper bound, and fails whenever related images are
                    // present.
                    if (condition.rangeCondition.min == null) {
                        return false;
                    }
                    if (viewportPercent < condition.rangeCondition.min) {
                        return false;
                    }
                    if (this.layoutState.hasRelatedImages()) {
                        return false;
                    }
                    break;
                }
                default: {
                    return false;
                }
            }
        }
        switch (condition.visibilityCondition) {
            case ANY: {
                break;
            }
            case VISIBLE: {
                if (!this.layoutState.isVisible()) {
                    return false;
                }
                break;
            }
            case NOT_VISIBLE: {
                if (this.layoutState.isVisible()) {
                    return false;
                }
                break;
            }
            default: {
                return false;
            }
        }
        switch (condition.realityCondition) {
            case ANY: {
                break;
            }
            case REAL: {
                if (!this.layoutState.isReal()) {
                    return false;
                }
                break;
            }
            case NOT_REAL: {
                if (this.layoutState.isReal()) {
                    return false;
                }
                break;
            }
            default: {
                return false;
            }
        }
        return true;
    }

    public void setCustomLayout(CustomLayout customLayout) {
        // The new template's movie source reaches layoutState only if setup already ran. All
        // cached views are detached and forgotten so the next layout pass rebuilds them. Nothing
        // here starts that pass: it comes from onViewportChanged or from a measure with new specs.
        this.customLayout = customLayout;
        if (this.layoutState != null) {
            MovieSource movieSource = this.getMovieSource(customLayout);
            this.layoutState.setMovieSource(movieSource);
        }

        for (Map.Entry<LayoutElement, View> entry : viewsByItem.entrySet()) {
            ViewUtil.removeFromParent(entry.getValue());
        }
        this.viewsByItem.clear();
    }

    public final MovieSource getMovieSource(CustomLayout customLayout) {
        // Returns the source of the first MOVIE element, in the list's current order, that has
        // movie settings, or null if there is none.
        for (LayoutElement element : customLayout.elements) {
            if (element.content.type == ElementType.MOVIE) {
                MovieSettings video = element.content.movie;
                if (video != null) {
                    return video.source;
                }
            }
        }
        return null;
    }
}

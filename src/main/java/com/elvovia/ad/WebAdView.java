/*
 * Shows an HTML ad in a WebView centred in an AdOverlayView. stop builds the WebView and loads the
 * page through loadHtml while the view is hidden. start then sizes the WebView and makes it
 * visible, and adds the close, retry and toggle buttons to the parent layout as the selected
 * LegacyConfig allows. It finally scales the WebView in from its centre. loadHtml wraps the
 * configured HTML, replaces placeholders with cached file paths and macro pseudo URLs, and turns
 * navigation to those URLs back into AdActionListener callbacks. start must follow stop, since it
 * returns without doing anything while webView is null.
 */
package com.elvovia.ad;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.elvovia.ad.internal.LocalFile;
import com.elvovia.ad.internal.ScreenInfo;
import com.elvovia.ad.internal.ad.AdResource;
import com.elvovia.ad.internal.ad.format_config.HtmlFormatConfig;
import com.elvovia.ad.internal.ad.legacy_config.ButtonPosition;
import com.elvovia.ad.internal.ad.legacy_config.DisplayTiming;
import com.elvovia.ad.internal.ad.legacy_config.LegacyConfig;
import com.elvovia.ad.internal.cache.ResourceCache;
import com.elvovia.ad.internal.context.AdContext;
import com.elvovia.ad.internal.view.ContainerView;
import com.elvovia.ad.internal.view.FixedParamsFrameLayout;

public class WebAdView implements ContainerView {
    public static final String TAG = WebAdView.class.getName();

    public final Context context;
    public final AdContext adContext;
    public final ScreenInfo screenInfo;
    public final AdOverlayView container;
    public final FrameLayout parentLayout;
    public final AdEventHandler eventHandler;
    public final HtmlFormatConfig formatConfig;
    @Nullable
    public WebView webView;
    @Nullable
    public View topRightView;
    @Nullable
    public View topLeftView;
    @Nullable
    public FrameLayout bottomRightView;

    public WebAdView(
            Context context,
            AdContext adContext,
            ScreenInfo screenInfo,
            AdOverlayView container,
            FrameLayout parentLayout,
            AdEventHandler eventHandler,
            HtmlFormatConfig formatConfig) {
        this.context = context;
        this.adContext = adContext;
        this.screenInfo = screenInfo;
        this.container = container;
        this.parentLayout = parentLayout;
        this.eventHandler = eventHandler;
        this.formatConfig = formatConfig;
    }

    @Override
    public void stop() {
        // The page starts loading here while the view is GONE (set in loadHtml), so it can load
        // before start shows it.
        WebView webView = new WebView(context);
        this.webView = webView;
        // eventHandler is passed as the AdActionListener that receives the macro callbacks.
        loadHtml(webView, adContext.cache, formatConfig, adContext.ad.imageResource, eventHandler);
    }

    @Override
    public void start() {
        if (this.webView == null) {
            return;
        }

        // Uses the same movie-to-ad scaling as the image ad: a config width of 300 with ad width
        // 720 and movie width 1440 gives 300*720/1440 = 150 pixels, and the height scales by the
        // ad height in the same way.
        FrameLayout.LayoutParams webLp = new FrameLayout.LayoutParams(this.formatConfig.width * screenInfo.adSize.width / adContext.ad.movieSize.width, this.formatConfig.height * screenInfo.adSize.height / adContext.ad.movieSize.height);
        // The view is centred in the container rather than placed by margins.
        webLp.gravity = Gravity.CENTER;

        webView.setVisibility(View.VISIBLE);

        // When the config is null no button is added, although all three button views are still
        // built.
        LegacyConfig legacyConfig = AdViewUtils.selectLegacyConfig(eventHandler.getFormat(), eventHandler.getFormatConfig());
        this.topRightView = AdViewUtils.createCloseButton(context, container, eventHandler);
        this.topLeftView = AdViewUtils.createRetryButton(context, container, eventHandler);
        this.bottomRightView = new FixedParamsFrameLayout(context, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        AdViewUtils.updateToggleButton(context, bottomRightView, eventHandler);

        // Each button is shown only when its timing is after view-through or all the time.
        boolean isCloseButtonVisible =
                legacyConfig != null
                        && (legacyConfig.closeButtonTiming == DisplayTiming.AFTER_VIEW_THROUGH
                        || legacyConfig.closeButtonTiming == DisplayTiming.ALL_TIME);

        boolean isRetryButtonVisible =
                legacyConfig != null
                        && (legacyConfig.retryButtonTiming == DisplayTiming.AFTER_VIEW_THROUGH
                        || legacyConfig.retryButtonTiming == DisplayTiming.ALL_TIME);

        boolean isToggleButtonVisible =
                legacyConfig != null
                        && (legacyConfig.toggleButtonTiming == DisplayTiming.AFTER_VIEW_THROUGH
                        || legacyConfig.toggleButtonTiming == DisplayTiming.ALL_TIME);

        if (isCloseButtonVisible) {
            // The margin is a fraction of the screen width, truncated to int: 1080 * 0.05 gives 54
            // pixels.
            int margin = (int) (screenInfo.screenSize.width * legacyConfig.closeButtonMarginRatio);
            parentLayout.addView(
                    topRightView,
                    AdViewUtils.createButtonLayoutParams(
                            ButtonPosition.TOP_RIGHT,
                            margin,
                            0,
                            screenInfo.screenSize.width,
                            screenInfo.screenSize.height));
        }

        if (isRetryButtonVisible) {
            int margin = (int) (screenInfo.screenSize.width * legacyConfig.retryButtonMarginRatio);
            parentLayout.addView(
                    topLeftView,
                    AdViewUtils.createButtonLayoutParams(
                            ButtonPosition.TOP_LEFT,
                            margin,
                            0,
                            screenInfo.screenSize.width,
                            screenInfo.screenSize.height));
        }

        // The toggle button is placed against the ad's bottom-right corner rather than the full
        // screen size.
        if (isToggleButtonVisible) {
            int margin = (int) (screenInfo.screenSize.width * legacyConfig.toggleButtonMarginRatio);
            parentLayout.addView(
                    bottomRightView,
                    AdViewUtils.createButtonLayoutParams(
                            ButtonPosition.BOTTOM_RIGHT,
                            margin,
                            0,
                            screenInfo.adPosition.x + screenInfo.adSize.width,
                            screenInfo.adPosition.y + screenInfo.adSize.height));
        }


        // The WebView is added to the container here, not in stop, and only after the buttons have
        // gone into the parent layout.
        this.container.addView(webView, webLp);

        // Scales from zero to full size about the view's centre (pivot 0.5 relative to itself)
        // over 300 ms; fillAfter keeps the full-size end state after the animation finishes.
        ScaleAnimation animation = new ScaleAnimation(0.0f, 1f, 0.0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        this.webView.startAnimation(animation);
    }

    @Override
    public void clear() {
        ViewUtil.clearView(webView);
        ViewUtil.clearView(topRightView);
        ViewUtil.clearView(topLeftView);
        ViewUtil.clearView(bottomRightView);
    }

    @Override
    public FrameLayout getView() {
        // Null until start has run.
        return bottomRightView;
    }

    public static void loadHtml(
            WebView webView,
            ResourceCache cache,
            HtmlFormatConfig formatConfig,
            @Nullable AdResource creativeLayoutRes,
            final AdActionListener listener) {
        // The viewport width is the config's design width, which, with wide viewport and overview
        // mode set below, makes the WebView scale that width to fit its own size.
        StringBuilder page = new StringBuilder();
        page.append("<html><head>");
        page.append("<meta charset='utf-8' />");
        page.append(
                String.format(
                        "<meta name='viewport' content='width=%dpx' />",
                        formatConfig.width));
        page.append("</head><body style='margin:0;padding:0'>");
        String html = formatConfig.html;

        // {{image}} is replaced only when the resource is cached and its file exists; otherwise
        // the placeholder stays in the HTML as written.
        if (creativeLayoutRes != null) {
            LocalFile resImage = cache.resources.get(creativeLayoutRes);
            if (resImage != null && resImage.exists()) {
                html =
                        html.replace(
                                "{{image}}",
                                "file://" + resImage.getPath());
            }
        }

        // Macros become pseudo URLs that are intercepted in shouldOverrideUrlLoading.
        html = html.replace("{{install-url}}", "https://macro.fivecdm.com/click");
        html = html.replace("{{back-url}}", "https://macro.fivecdm.com/closeDeprecated");
        html = html.replace("{{replay-url}}", "https://macro.fivecdm.com/replay");
        // Numbered choice macros keep their digits: {{choice3-url}} becomes the choice pseudo URL
        // ending in 3, which shouldOverrideUrlLoading later parses back to index 3.
        html = html.replaceAll("\\{\\{choice([0-9]+)-url\\}\\}", "https://macro.fivecdm.com/choice$1");

        // Each extra resource replaces its {{resource:name}} placeholder with its cached file
        // path, again only when the file exists; a null list skips this step.
        if (formatConfig.resources != null) {
            for (AdResource resource : formatConfig.resources) {
                LocalFile resImage = cache.getResource(resource);
                if (resImage != null && resImage.exists()) {
                    html = html.replace("{{resource:" + resource.name + "}}", "file://" + resImage.getPath());
                }
            }
        }

        page.append(html);
        page.append("</body></html>");

        WebSettings settings = webView.getSettings();
        // JavaScript is enabled so that the ad HTML can run its scripts.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        webView.setBackgroundColor(Color.WHITE);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setVerticalScrollbarOverlay(true);
        // Hidden until start makes it visible.
        webView.setVisibility(View.GONE);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Returning true consumes long presses, so the WebView's own long-press handling does not
        // run.
        webView.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
        webView.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        try {
                            if (url.equals("https://macro.fivecdm.com/click")) {
                                listener.onInstallClick();
                                return true;
                            }

                            if (url.equals("https://macro.fivecdm.com/closeDeprecated")) {
                                listener.onBackClick();
                                return true;
                            }

                            if (url.equals("https://macro.fivecdm.com/replay")) {
                                listener.onReplayClick();
                                return true;
                            }

                            // The exact-match macros are checked first; the choice prefix then
                            // matches any suffix.
                            if (url.startsWith("https://macro.fivecdm.com/choice")) {
                                int choice = -1;
                                try {
                                    // The text after the prefix must be a whole integer: a suffix
                                    // of 2 gives index 2, while a non-numeric suffix reports the
                                    // error and onChoice still runs with -1.
                                    choice = Integer.parseInt(url.replace("https://macro.fivecdm.com/choice", ""));

                                } catch (Throwable t) {
                                    listener.onError(t);
                                }

                                listener.onChoice(choice);
                                return true;
                            }

                            return false;
                        } catch (Throwable t) {
                            // An exception from a listener callback is logged, and the URL is then
                            // treated as handled, so the WebView does not navigate to it.
                            LogUtil.error(t);
                        }

                        return true;
                    }
                });

        // Loads the assembled page as UTF-8 HTML text instead of fetching it from a URL.
        webView.loadDataWithBaseURL("", page.toString(), "text/html", "UTF-8", "");
    }

    /**
     * Callbacks for the macro URLs; stop passes AdEventHandler as this listener, so that class
     * implements these methods.
     */
    public interface AdActionListener {
        void onInstallClick();

        void onBackClick();

        void onReplayClick();

        /**
         * index is -1 when the number in the choice URL could not be parsed.
         */
        void onChoice(int index);

        void onError(Throwable t);
    }
}

package com.elvovia.ad.internal.view;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

/**
 * Sends the back key to the WebView history first.
 */
public class WebViewKeyListener implements View.OnKeyListener {
    public final WebView webView;
    public WebViewKeyListener(WebViewDialogFragment dialogFragment, WebView webView) {
        this.webView = webView;
    }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // backキー(keyCode == 4)が押され、履歴があるなら戻るをする。
        // Only the key-down goes back, so one press goes back one page.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // Returning false when there is no history lets the dialog handle back itself.
        return false;
    }
}

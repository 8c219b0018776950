/*
 * Shows a web page in a full-screen translucent dialog. show puts the URL into the fragment's
 * arguments and adds the fragment under TAG. onCreateDialog then builds a WebView that loads that
 * URL, runs JavaScript, keeps link navigation inside itself, and steps back through its history on
 * the back key.
 */
package com.elvovia.ad.internal.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewDialogFragment extends DialogFragment {
    public static final String TAG = WebViewDialogFragment.class.getName();
    /**
     * Prefixed with the class name, so the key stays distinct from other extras in the Bundle.
     */
    public static final String URL_KEY = TAG + "bundle.key.url";

    public static void show(@NonNull Activity activity, @NonNull String url) {
        DialogFragment fragment = new WebViewDialogFragment();
        Bundle args = new Bundle();
        args.putString(URL_KEY, url);
        fragment.setArguments(args);
        fragment.show(activity.getFragmentManager(), TAG);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setOnKeyListener(new WebViewKeyListener(this, webView));

        // The framework keeps fragment arguments when the fragment is recreated, so the URL loads
        // again then; without arguments the WebView stays blank.
        Bundle arguments = getArguments();
        if (arguments != null) {
            String url = arguments.getString(URL_KEY);
            webView.loadUrl(url);
        }

        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(webView);
        return dialog;

    }
}

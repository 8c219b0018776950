/*
 * Shows an end-card install prompt as an AlertDialog for an ad overlay. stop builds the dialog
 * from the InstallDialogConfig and start shows it, so stop has to run first; AdOverlayView.onShow
 * calls them in that order. The positive button reports a click-through, while the negative button
 * and the back key report a cancel, each with the current playback position. Listener errors are
 * logged, not thrown. There is no view of its own: getView returns null and clear does nothing.
 */
package com.elvovia.ad;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvovia.ad.internal.ad.legacy_config.InstallDialogConfig;
import com.elvovia.ad.internal.view.ContainerView;

public class AdInstallDialog implements ContainerView {
    public final AdOverlayView adView;
    @Nullable
    public Dialog dialog;
    public final InstallDialogConfig config;
    public final Context context;
    public final AdEventHandler listener;

    /**
     * Does nothing until stop has created the dialog.
     */
    @Override
    public void start() {
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Builds a new dialog and stores it for start. Each call replaces the stored dialog without
     * dismissing the previous one.
     */
    @Override
    public void stop() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(this.config.title);
        TextView textView = new TextView(this.context);
        textView.setText(this.config.message);
        builder.setView(textView);
        String positiveText = this.config.positiveButtonText;
        // Null button texts fall back to fixed English labels.
        if (positiveText == null) {
            positiveText = "Install";
        }
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                try {
                    AdInstallDialog.this.listener.onClickThrough(AdInstallDialog.this.adView.playback.getCurrentPosition());
                } catch (Throwable e) {
                    LogUtil.error(e);
                }
            }
        });
        String negativeText = this.config.negativeButtonText;
        if (negativeText == null) {
            negativeText = "Cancel";
        }
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                try {
                    AdInstallDialog.this.listener.cancel(AdInstallDialog.this.adView.playback.getCurrentPosition());
                } catch (Throwable e) {
                    LogUtil.error(e);
                }
            }
        });
        // Only the back key is consumed: it dismisses the dialog and reports a cancel. Every other
        // key returns false, so default handling goes on. If the cancel callback throws, false is
        // returned after the dismiss has already happened.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                try {
                    dialogInterface.dismiss();
                    AdInstallDialog.this.listener.cancel(AdInstallDialog.this.adView.playback.getCurrentPosition());
                    return true;
                } catch (Throwable e) {
                    LogUtil.error(e);
                    return false;
                }
            }
        });
        this.dialog = builder.create();
        // Touches outside the dialog cannot dismiss it, so the user leaves through the buttons or
        // the back key, each of which reports to the listener.
        this.dialog.setCanceledOnTouchOutside(false);
    }

    public AdInstallDialog(Context context, AdOverlayView adOverlayView, AdEventHandler adEventHandler, InstallDialogConfig installDialogConfig) {
        this.context = context;
        this.adView = adOverlayView;
        this.listener = adEventHandler;
        this.config = installDialogConfig;
    }

    @Override
    @Nullable
    public FrameLayout getView() {
        return null;
    }

    @Override
    public void clear() {
    }
}

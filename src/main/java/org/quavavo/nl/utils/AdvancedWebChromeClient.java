/*
 * Handles a WebView's browser chrome events. It shows page load progress in a ProgressBar and
 * swaps the main AdvancedWebView for a full-size popup WebView when a page opens a new window,
 * then swaps back when that window closes. It shows JavaScript alerts in an AlertDialog and asks
 * the user before granting a page's permission request. The popup is given this same client, so
 * its progress, alerts and window events run through the same handlers and fields. Fullscreen
 * custom views are tracked only through the stored callback, which onHideCustomView invokes and
 * clears.
 */
package org.quavavo.nl.utils;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

public class AdvancedWebChromeClient  extends WebChromeClient {

    protected AdvancedWebView mainWebView;
    protected WebView popupWebView;
    public ProgressBar progressBar;

    public WebChromeClient.CustomViewCallback customViewCallback;

    public AdvancedWebChromeClient(AdvancedWebView view, ProgressBar progressBar) {
        this.mainWebView = view;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Resetting to 0 and showing the bar on every callback makes it reappear when a new load
        // starts after a finished one; reaching 100 hides it again.
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(newProgress);
        if (newProgress > 99) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Hiding the main view first leaves the popup as the only visible page in the shared
        // parent.
        mainWebView.setVisibility(View.GONE);

        // AdvancedWebView hands this client its popup when the client is set on it.
        popupWebView.getSettings().setJavaScriptEnabled(true);
        // Routing the popup's chrome events back here is what lets the popup's onCloseWindow
        // restore the main view.
        popupWebView.setWebChromeClient(this);

        // The popup fills its parent
        final RelativeLayout.LayoutParams LayoutParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        popupWebView.setLayoutParams(LayoutParameters);
        popupWebView.setVisibility(View.VISIBLE);

        // WebView passes a WebViewTransport in resultMsg.obj; setting the popup on it and sending
        // the message loads the requested page into the popup, and returning true reports that a
        // window was created.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(popupWebView);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        // Reverses onCreateWindow when the page closes its window.
        popupWebView.setVisibility(View.GONE);
        mainWebView.setVisibility(View.VISIBLE);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return null;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // The view argument is not kept; only the callback is stored, so that onHideCustomView can
        // report the view as hidden.
        customViewCallback = callback;
    }

    @Override
    public void onHideCustomView() {
        customViewCallback.onCustomViewHidden();
        customViewCallback=null;
    }




    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        new AlertDialog.Builder(view.getContext())
                .setMessage(message)
                .setPositiveButton("باشه", (dialog, which) -> ignoreDialogClick(dialog, which))
                .create()
                .show();

        // The alert is confirmed at once, so the script resumes without waiting for the button;
        // returning true stops WebView from showing its own dialog.
        result.confirm();
        return true;
    }

    private static void ignoreDialogClick(DialogInterface dialog, int which) {
        // Nothing to do; the dialog closes itself
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // On Lollipop and above, ask the user before granting the resources the page asks for
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The origin is the title and each requested resource goes on its own line; OK grants
            // all of them, while Cancel or backing out of the dialog denies the request.
            new AlertDialog.Builder(mainWebView.getContext())
                    .setTitle(String.valueOf(request.getOrigin()))
                    .setMessage(TextUtils.join("\n", request.getResources()))
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> request.grant(request.getResources()))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> request.deny())
                    .setOnCancelListener(dialog -> request.deny())
                    .create()
                    .show();
        }
    }

}

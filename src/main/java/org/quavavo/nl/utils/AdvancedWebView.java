package org.quavavo.nl.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.quavavo.nl.R;

/**
 * The screen's web view, served by AdvancedWebChromeClient. Pages may run JavaScript and open
 * windows, which show in the popup WebView beside it.
 */
public class AdvancedWebView extends WebView {

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setSupportMultipleWindows(true);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        if (client instanceof AdvancedWebChromeClient) {
            ((AdvancedWebChromeClient) client).popupWebView = ((View) getParent()).findViewById(R.id.popup_web_view);
        }
        super.setWebChromeClient(client);
    }
}

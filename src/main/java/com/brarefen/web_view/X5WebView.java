/*
 * A Tencent X5 web view that turns on JavaScript and DOM storage when constructed, so every
 * instance inflated from a layout is ready for the web app.
 */
package com.brarefen.web_view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * X5内核的WebView，打开网页应用需要的JavaScript和DOM存储。
 */
public class X5WebView extends WebView {
    private Activity activity;

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}

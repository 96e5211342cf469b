/*
 * Shows a web page as a detail view, taking its title and URL from shared static fields the caller
 * sets before starting it, with a back button that just finishes. While started it listens for
 * Home and sets MyApplication.click, and on resume it records "info" as the current page tag.
 */
package com.brarefen.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarefen.app.MyApplication;
import com.brarefen.app.R;
import com.brarefen.util.HomeKeyListener;
import com.brarefen.web_view.X5WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 图文详情：显示 MyApplication.url，标题为 MyApplication.name。
 */
public class InfodetailActivity extends Activity {
    private X5WebView webView;
    HomeKeyListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infodetail);
        ((TextView) findViewById(R.id.info_title)).setText(MyApplication.name);
        findViewById(R.id.info_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.info_webview);
        webView.setActivity(this);
        webView.setWebViewClient(new WebViewClient());
        // The URL is read only once, here, so changing MyApplication.url later does not reload the
        // page.
        webView.loadUrl(MyApplication.url);
        listener = new HomeKeyListener(this);
        listener.setOnHomeKeyPressListener(new HomeKeyListener.OnHomeKeyPressListener() {
            @Override
            public void onHomeKeyPress() {
                MyApplication.click = true;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps each stop matched to a start,
        // and keeps the receiver active only while the page is visible.
        listener.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        listener.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.activity = "info";
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}

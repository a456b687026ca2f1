package com.bravano.findar.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravano.findar.R;
import com.bravano.findar.global.AppConstants;
import com.bravano.findar.ui.actionbar.ActionBar;

/**
 * In-app browser for an ARO link (open link mode "0"); the link comes in the "link_address" extra.
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        ActionBar actionBar = (ActionBar) findViewById(R.id.webview_actionbar);
        actionBar.setModelBack(R.string.app_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Pages opened from the link stay inside this view instead of starting a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(AppConstants.LINK_ADDRESS));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}

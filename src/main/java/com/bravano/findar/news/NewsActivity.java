/*
 * Shows the news url read from SettingInfo in a WebView with JavaScript enabled, and joins the
 * bottom bar shared by the tab screens. The history, setting and push buttons start their own
 * activity and then finish this one with no transition animation, so tab switches look instant and
 * the tab screens do not pile up on the back stack.
 */
package com.bravano.findar.news;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravano.findar.R;
import com.bravano.findar.activity.BaseActivity;
import com.bravano.findar.entity.SettingInfo;
import com.bravano.findar.history.HistoryFragmentActivity;
import com.bravano.findar.push.PushListActivity;
import com.bravano.findar.setting.mobile.MobileSettingActivity;
import com.bravano.findar.ui.BottomBar;
import com.bravano.findar.ui.actionbar.ActionBar;

/**
 * News tab: shows the news page whose url the scan screen saved for the current language.
 */
public class NewsActivity extends BaseActivity implements BottomBar.OnBottonBarClickListener {

    private BottomBar bottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        ActionBar actionBar = (ActionBar) findViewById(R.id.news_actionbar);
        actionBar.setModelOnlyTitle(R.string.tab_news);
        bottomBar = (BottomBar) findViewById(R.id.bottom_bar);
        bottomBar.setOnBottonBarClickListener(this);

        WebView webView = (WebView) findViewById(R.id.news_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps followed links inside this WebView instead of
        // handing them to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(new SettingInfo(this).getNewsUrl());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done in onResume, not onCreate, so the news button is lit again each time this screen
        // comes back to the front.
        bottomBar.setNewsBtnLight();
    }

    @Override
    public void onBackPressed() {
        finish();
        // Passing 0, 0 removes the exit animation, matching the instant switches of the tab
        // buttons.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClickHistoryBtn() {
        Intent intent = new Intent();
        intent.setClass(this, HistoryFragmentActivity.class);
        startActivity(intent);
        // Finishing right after starting the next tab keeps only one tab screen open at a time.
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * The scan screen is beneath the tab screens, so finishing returns to it.
     */
    @Override
    public void onClickScanBtn() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClickSettingBtn() {
        Intent intent = new Intent();
        intent.setClass(this, MobileSettingActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * This is already the news tab, so nothing happens.
     */
    @Override
    public void onClickNewsBtn() {

    }

    @Override
    public void onClickPushBtn() {
        Intent intent = new Intent();
        intent.setClass(this, PushListActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }
}

/*
 * Shows a title bar with the web_title extra and loads the web_url extra in a WebView with
 * JavaScript enabled; the back arrow finishes the screen.
 */
package com.bridelix.lite2.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridelix.lite2.R;
import com.bridelix.lite2.app.view.BaseTitle;

/**
 * desc:网页界面，显示 web_title 并加载 web_url
 */
public class MyWebViewActivity extends Activity implements View.OnClickListener {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        BaseTitle title = (BaseTitle) findViewById(R.id.activity_title);
        title.setText(getIntent().getStringExtra("web_title"));
        title.getIvBack().setOnClickListener(this);
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps navigations inside this WebView instead of handing them to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("web_url"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}

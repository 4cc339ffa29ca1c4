/*
 * Shows one of two web pages under the standard title bar. A "type" extra of 0, or no extra at
 * all, picks the agreement title and AGREEMENT_URL; any other value picks the privacy title and
 * PRIVACY_URL.
 */
package com.telrelix.huisend.setting;

import android.os.Bundle;
import android.webkit.WebView;

import com.telrelix.huisend.BaseActivity;
import com.telrelix.huisend.R;
import com.telrelix.huisend.net.Url;

/**
 * The agreement (extra "type" 0) or the privacy policy (1).
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        back();
        boolean agreement = getIntent().getIntExtra("type", 0) == 0;
        title(agreement ? "用户协议" : "隐私政策");
        WebView webView = findViewById(R.id.webview);
        webView.loadUrl(agreement ? Url.AGREEMENT_URL : Url.PRIVACY_URL);
    }
}

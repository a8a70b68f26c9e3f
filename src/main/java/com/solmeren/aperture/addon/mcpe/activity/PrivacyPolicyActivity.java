/*
 * Shows the policy page, whose URL is a string resource, in a WebView, then loads the banner. Each
 * step has its own try, so a WebView failure still lets the banner load.
 */
package com.solmeren.aperture.addon.mcpe.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.solmeren.aperture.addon.mcpe.R;

public class PrivacyPolicyActivity extends BaseActivity {

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState, R.layout.activity_privacy, 2);
        try {
            WebView webView = findViewById(R.id.webview);
            webView.loadUrl(getString(R.string.politica_de_privacidad));
            // Cache and history are cleared right after the load request is issued.
            webView.clearCache(true);
            webView.clearHistory();
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            loadBanner();
        }catch(Exception ex) {ex.printStackTrace();}

    }
}

/*
 * Shows the user agreement in a WebView with JavaScript and zoom enabled. The page language is
 * chosen from the app's package name, and loadUserAgreement runs after the views are bound in
 * onCreate.
 */
package com.valroto.foxapp.ui.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.fox.foxapp.R;

import com.valroto.foxapp.utils.Utils;

import com.valroto.foxapp.utils.AppLogger;

public class WebViewActivity extends BaseActivity {
    @BindView(R.id.webView)
    WebView mWebView;

    protected void loadUserAgreement() {
        setTitleText(getString(R.string.user_agreement_a37));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        String language = Utils.getLanguage();
        // One package id loads the zh_CN page and another loads the es page; any other package
        // loads the en page. The value from Utils.getLanguage appears only in the last branch's
        // log line.
        if (getPackageName().equals("cn.fox.foxapp")) {
            mWebView.loadUrl("https://www.cloud-portal.example/i18n/zh_CN/UserAgreement.html");
            AppLogger.debug("https://www.cloud-portal.example/i18n/zh_CN/UserAgreement.html");
        }else if (getPackageName().equals("com.valroto.engelsolar")) {
            mWebView.loadUrl("https://www.cloud-portal.example/i18n/es/UserAgreement.html");
        } else{
            mWebView.loadUrl("https://www.cloud-portal.example/i18n/en/UserAgreement.html");
            AppLogger.debug("https://www.cloud-portal.example/i18n/"+language+"/UserAgreement.html");
        }
        // 当跳转时不用系统默认浏览器
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);
        loadUserAgreement();
    }
}

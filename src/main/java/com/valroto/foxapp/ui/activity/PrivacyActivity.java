/*
 * Shows a privacy page in the bound WebView with JavaScript and zoom enabled. The page is chosen
 * by the app's package name: two package names map to fixed language pages, and any other package
 * gets a default page. The language from Utils.getLanguage is only written to the log.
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

public class PrivacyActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView mWebView;

    /**
     * Must run after ButterKnife.bind, because mWebView is null until then.
     */
    protected void loadPrivacyPage() {
        setTitleText(getString(R.string.privacy_113));

        WebSettings webSettings = mWebView.getSettings();

        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);//设置缩放

        String lang = Utils.getLanguage();
        AppLogger.log("lang is " + lang);

        if (getPackageName().equals("cn.fox.foxapp")) {
            mWebView.loadUrl("https://www.privacy-portal.example/i18n/zh_CN/UserPrivacy.html");
            AppLogger.log("https://www.privacy-portal.example/i18n/zh_CN/UserPrivacy.html");
        } else if (getPackageName().equals("com.valroto.engelsolar")){
            mWebView.loadUrl("https://www.privacy-portal.example/i18n/es/UserPrivacy.html");
        }else {
            mWebView.loadUrl("https://www.privacy-portal.example/i18n/en/UserPrivacy.html");
            AppLogger.log("https://www.privacy-portal.example/i18n/" + lang + "/UserPrivacy.html");
        }

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);
        loadPrivacyPage();
    }
}

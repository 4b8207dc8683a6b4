/*
 * Shows a web page whose address comes from the "url" intent extra, which BatteryDetailFragment
 * fills from the battery reply. onCreate sets the layout and binds the WebView, then initWebView
 * sets the title, turns on JavaScript and zoom, and loads the page.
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

public class BattreyTipWebActivity extends BaseActivity {


    @BindView(R.id.webView)
    WebView mWebView;
    private String url = "https://help.example/help/en/BatteryGeneralInfo.html";

    protected void initWebView() {
        // BatteryDetailFragment sends the description URL of its latest battery reply under this
        // key.
        url = getIntent().getStringExtra("url");
        setTitleText(getString(R.string.prompt_details));
        //声明WebSettings子类
        WebSettings webSettings = mWebView.getSettings();
        //如果访问的页面中要与Javascript交互,则webView必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);  //支持缩放
        //加载需要显示的网页
        Utils.getLanguage();

        // Loading runs asynchronously, so the WebViewClient set right after is in place for the
        // page's links. That client keeps navigation inside this WebView instead of passing it to
        // another app.
        mWebView.loadUrl(url);
        //设置Web视图
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Binding must come after setContentView because it searches the content view, and
        // initWebView needs mWebView already set.
        ButterKnife.bind(this);

        initWebView();
    }


}

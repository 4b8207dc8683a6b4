/*
 * Hosts a chart page loaded from the app's assets and hands it data through JavaScript. setWebView
 * enables scripts, exposes this view to the page and loads the page. Once the page has finished
 * loading, setData turns the data, series and title into JSON. It then calls the page's setData
 * function with them as escaped single-quoted string arguments.
 */
package com.valroto.foxapp.wideget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;

import com.valroto.foxapp.api.model.Series;

import java.util.List;

import timber.log.Timber;

public class ChartWebview extends WebView {

    private final String URL = "file:///android_asset/chart1.html";

    public ChartWebview(Context context) {
        super(context);
    }

    public ChartWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor makes the background transparent; the others keep the WebView
        // default.
        this.setBackgroundColor(0);
    }

    public ChartWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChartWebview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ChartWebview(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal.
    private static String escapeJs(String value) {
        // The result is still wrapped in quotes by setData, so a null title reaches the page as
        // the string 'null', not as a JavaScript null.
        if (value == null) {
            return "null";
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    private void setData(Object[] data,List<Series> seriesList,String title){
        Gson jsonHelper = new Gson();
        String dataJson = jsonHelper.toJson(data);
        String seriesJson = jsonHelper.toJson(seriesList);
        // All three arguments are strings, so the page has to parse the two JSON arguments itself.
        String js = "setData('" + escapeJs(dataJson) +"','"+escapeJs(seriesJson)+"','"+escapeJs(title)+"')";
        Timber.d(js);
        Timber.d(dataJson);
        // evaluateJavascript is available from KitKat; older versions run the same call through a
        // javascript: URL, and either way the returned value is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.evaluateJavascript("javascript:" + js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    //此处为 js 返回的结果
                }
            });
        } else {
            this.loadUrl("javascript:"+ js);
        }
    }

    public void setWebView(Object[] data, List<Series> seriesList,String title) {
        setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Exposes this view's public methods annotated for JavaScript to page scripts under the
        // name "AndroidWebView".
        addJavascriptInterface(this, "AndroidWebView");
        loadUrl(URL);
        // The data is pushed only from onPageFinished, because the page's setData function exists
        // only after chart1.html has loaded.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                setData(data,seriesList,title);
            }
        });
    }

}

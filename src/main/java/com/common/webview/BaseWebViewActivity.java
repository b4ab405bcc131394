/*
 * Shows one web page in a WebView built in code, with JavaScript and DOM storage on.
 * BrowserWebViewClient and BrowserChromeClient receive this activity and call back into it through
 * the WebViewListener methods, which log page events, show alerts, set the title, pick files and
 * route links. The "title" and "url" extras are read once in onCreate. Back steps through the page
 * history before closing, and onDestroy frees the WebView.
 */
package com.common.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.webchrome.BrowserChromeClient;
import app.webclient.BrowserWebViewClient;

import com.common.common.utils.LogUtil;
import com.common.game.actresult.ActivityResultHelper;

import webview.WebViewListener;

/**
 * The SDK's WebView screen: shows the page of the "url" extra under the "title" extra.
 */
public class BaseWebViewActivity extends Activity implements WebViewListener {

    private static final String TAG = "BaseWebViewActivity";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView is the whole content view; there is no layout file.
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Both clients get this activity as their WebViewListener, so their events arrive in the
        // overrides below.
        webView.setWebViewClient(new BrowserWebViewClient(this));
        webView.setWebChromeClient(new BrowserChromeClient(this));
        setContentView(webView);
        // A missing "title" extra leaves the activity's default title, because updateTitle skips
        // null and empty text.
        updateTitle(getIntent().getStringExtra("title"));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first; only with no earlier page does the activity
        // finish.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView, which only this activity holds, before the activity itself goes away.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void showAlert(String message) {
        // The OK button has a null listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void updateTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    @Override
    public void showFileChooserCallback(ValueCallback<Uri[]> callback) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        // A null result counts as cancelled, and parseResult then yields null, so the callback is
        // answered on every path, as WebViewListener requires.
        new ActivityResultHelper(this).startForResult(intent, result ->
                callback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(
                        result != null ? RESULT_OK : RESULT_CANCELED, result)));
    }

    @Override
    public void onPageStarted(String url) {
        LogUtil.log(TAG, "page started: " + url);
    }

    @Override
    public void onPageFinished(String url) {
        LogUtil.log(TAG, "page finished: " + url);
    }

    @Override
    public void onError() {
        // onError carries no details, so the view's current URL is logged instead.
        LogUtil.logError(TAG, "page load failed: " + webView.getUrl());
    }

    @Override
    public void onSslError(SslErrorHandler handler) {
        LogUtil.logError(TAG, "ssl error, load cancelled: " + webView.getUrl());
        // Every SSL error cancels the load, which settles the handler as WebViewListener requires;
        // the page is not shown.
        handler.cancel();
    }

    @Override
    public void overrideUrlLoading(WebView view, String url) {
        // Web links stay in the page; other schemes (market:, tel:, ...) go to the app that handles them.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            view.loadUrl(url);
            return;
        }
        try {
            // When no installed app handles the scheme, startActivity throws
            // ActivityNotFoundException; it is only logged, and the page stays where it was.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            LogUtil.logError(TAG, "no app opens " + url);
        }
    }
}

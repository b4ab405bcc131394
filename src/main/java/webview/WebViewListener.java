package webview;

import android.net.Uri;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * What a WebView screen does for BrowserWebViewClient and BrowserChromeClient.
 */
public interface WebViewListener {

    /**
     * The message is shown as given, with no title.
     */
    void showAlert(String message);

    void updateTitle(String title);

    /**
     * Must answer the callback, with null when nothing is chosen.
     */
    void showFileChooserCallback(ValueCallback<Uri[]> callback);

    void onPageStarted(String url);

    void onPageFinished(String url);

    /**
     * No url or error code is passed; the screen must look them up itself.
     */
    void onError();

    /**
     * Must proceed or cancel the handler, else the load stays pending.
     */
    void onSslError(SslErrorHandler handler);

    /**
     * The client never loads a link itself: this decides where it goes.
     */
    void overrideUrlLoading(WebView view, String url);
}

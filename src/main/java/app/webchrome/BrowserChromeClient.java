/*
 * Logs WebView alerts, title changes and file chooser prompts, then forwards them to a
 * WebViewListener; with a null listener, nothing more happens.
 */
package app.webchrome;

import webview.WebViewListener;

import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.common.common.utils.LogUtil;

public class BrowserChromeClient extends WebChromeClient {

   public BrowserChromeClient(WebViewListener listener) {
      this.listener = listener;
   }

   WebViewListener listener;

   @Override
   public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

      LogUtil.log("MyWebChromeClient", "onJsAlert....> " + message);

      if(message != null && listener != null) {
         listener.showAlert(message);
      }

      // Cancelling completes the alert without a native dialog, so the page script is not left
      // waiting, even for a null message.
      result.cancel();
      return true;
   }

   @Override
   public void onReceivedTitle(WebView view, String title) {

      LogUtil.log("MyWebChromeClient", "onReceivedTitle....> " + title);

      if(listener != null) {
         listener.updateTitle(title);
      }
   }

   @Override
   public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback,
                                    FileChooserParams fileChooserParams) {

      LogUtil.log("MyWebChromeClient", "onShowFileChooser....> ");

      if(listener != null) {
         listener.showFileChooserCallback(valueCallback);
      }

      // Returning true promises WebView that the callback will be invoked, so the listener must
      // eventually deliver a result.
      return true;
   }
}

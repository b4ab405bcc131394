/*
 * Logs WebView page lifecycle, load error, SSL error and navigation callbacks, then relays them to
 * a WebViewListener. Page start and finish also go to BaseWebViewClient after the listener. The
 * error, SSL and navigation hooks stop at the listener.
 */
package app.webclient;

import webview.WebViewListener;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.common.common.utils.LogUtil;

import webbase.BaseWebViewClient;

public class BrowserWebViewClient extends BaseWebViewClient {

   WebViewListener listener;

   public BrowserWebViewClient(WebViewListener listener) {
      this.listener = listener;
   }

   @Override
   public void onPageFinished(WebView view, String url) {

      LogUtil.log("MyWebViewClient", "onPageFinished....> " + url);

      if(listener != null) {
         listener.onPageFinished(url);
      }

      super.onPageFinished(view, url);
   }

   @Override
   public void onPageStarted(WebView view, String url, Bitmap favicon) {

      LogUtil.log("MyWebViewClient", "onPageStarted....> " + url);

      if(listener != null) {
         listener.onPageStarted(url);
      }

      super.onPageStarted(view, url, favicon);
   }

   @Override
   public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

      LogUtil.log("MyWebViewClient", "onReceivedError old....> " + errorCode);

      if(listener != null) {
         listener.onError();
      }
   }

   /**
    * super is not called, so the default cancel never happens; the load waits until the listener
    * calls proceed or cancel on the handler.
    */
   @Override
   public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

      LogUtil.log("MyWebViewClient", "onReceivedSslError....> ");

      if(listener != null) {
         listener.onSslError(handler);
      }
   }

   @Override
   public boolean shouldOverrideUrlLoading(WebView view, String url) {

      LogUtil.log("MyWebViewClient", "shouldOverrideUrlLoading....> " + url);

      if(listener != null) {
         listener.overrideUrlLoading(view, url);
      }

      // Returning true stops WebView from loading the URL itself, so navigation happens only if
      // the listener loads it; with no listener, links go nowhere.
      return true;
   }

   /**
    * Both error overloads report to the same onError, covering platforms that call either one.
    */
   @Override
   public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

      LogUtil.log("MyWebViewClient", "onReceivedError new ....> ");

      if(listener != null) {
         listener.onError();
      }
   }
}

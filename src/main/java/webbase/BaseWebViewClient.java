package webbase;

import android.webkit.WebViewClient;

/**
 * Base of the SDK's WebView clients; keeps the platform's handling for what a subclass passes on.
 */
public class BaseWebViewClient extends WebViewClient {
}

/*
 * Opens a URL in one of two ways: in the in-app BaseWebViewActivity, passing url and title as
 * extras, or in whichever app handles ACTION_VIEW for it. Both paths add FLAG_ACTIVITY_NEW_TASK
 * when the Context is not an Activity. The external path first rejects empty input, then checks
 * that some app can resolve the intent. If none can, it logs an error and shows a toast instead of
 * starting anything.
 */
package app.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtil;
import com.common.common.utils.ToastUtil;
import com.common.webview.BaseWebViewActivity;

/**
 * 浏览器打开服务
 * 负责打开SDK WebView和系统浏览器
 */
public class BrowserOpener {

    private static String logTag = "WebViewHelper";

    /**
     * 使用SDK内置WebView打开URL
     * @param context 上下文
     * @param url 要打开的URL
     * @param title 标题
     */
    public static void openInWebView(Context context, String url, String title) {
        // No empty-url check is made here, unlike in openExternalBrowser.
        Intent intent = new Intent(context, BaseWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);

        // Starting an Activity from a non-Activity Context, such as the Application, needs a new
        // task or the platform refuses it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * 使用系统浏览器打开URL
     * @param context 上下文
     * @param url 要打开的URL
     */
    public static void openExternalBrowser(Context context, String url) {
        // Null and empty URLs stop here, before Uri.parse runs.
        if (TextUtils.isEmpty(url)) {
            LogUtil.logDebug(logTag, "open browser but url is null");
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setData(uri);

        // 检查是否有应用可以处理此Intent
        if (intent.resolveActivity(UserAppHelper.curApp().getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            LogUtil.logError(logTag, "open system browser failed ");
            ToastUtil.getInstance().showToast(UserAppHelper.curApp(), "当前设备无法打开链接地址", false);
        }
    }
}

/*
 * Tests BrowserOpener and the WebView screen it opens. openInWebView starts BaseWebViewActivity
 * from the application with FLAG_ACTIVITY_NEW_TASK, and the test builds a RecordingWebAct from
 * that same intent so the screen's callbacks can be recorded. The screen's WebViewClient and
 * WebChromeClient are then driven by hand. Page start, finish and error reach the screen, and
 * alerts become dialogs. Titles replace the screen's own, web links load in place and other
 * schemes go to ACTION_VIEW. SSL errors are cancelled, and file choosers get the picked Uri or
 * null. openExternalBrowser starts nothing for an empty URL and toasts when no activity can open
 * one.
 */
package app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.common.webview.BaseWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowserOpenerTest {

    /** The WebView screen, recording what its clients report to it. */
    public static class RecordingWebAct extends BaseWebViewActivity {
        final List<String> reports = new ArrayList<>();

        @Override
        public void onPageStarted(String url) {
            reports.add("started " + url);
            // Each override calls super, so the screen's own handling still runs after the report
            // is recorded.
            super.onPageStarted(url);
        }

        @Override
        public void onPageFinished(String url) {
            reports.add("finished " + url);
            super.onPageFinished(url);
        }

        @Override
        public void onError() {
            reports.add("error");
            super.onError();
        }
    }

    /** The WebView provider's answer to a file chooser, which Robolectric lacks: the picked Uri. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ShadowFileChooserParams {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            // Gives the single picked Uri on RESULT_OK with data and null otherwise, so in the
            // test the chooser answer depends on the result code alone.
            return resultCode == Activity.RESULT_OK && data != null ? new Uri[]{data.getData()} : null;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private RecordingWebAct openScreen(String url, String title) {
        BrowserOpener.openInWebView(app, url, title);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), started.getComponent().getClassName());
        // The flag is needed because the activity is started from the application context, not
        // from an activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Robolectric does not launch the started intent, so the screen is built from it with the
        // recording subclass.
        return Robolectric.buildActivity(RecordingWebAct.class, started).setup().get();
    }

    private static WebView webViewOf(Activity act) {
        // The screen's WebView is taken as the first child of the content view.
        return (WebView) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void openInWebViewShowsThePageAndItsClientsReportToTheScreen() {
        RecordingWebAct act = openScreen("https://example.com/help", "Help");
        WebView view = webViewOf(act);
        assertEquals("https://example.com/help", shadowOf(view).getLastLoadedUrl());
        assertEquals("Help", act.getTitle().toString());

        shadowOf(view).getWebViewClient().onPageStarted(view, "https://example.com/help", null);
        shadowOf(view).getWebViewClient().onPageFinished(view, "https://example.com/help");
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "offline", "https://example.com/help");
        // The three client calls arrive in order, and the error reaches onError.
        assertEquals(List.of("started https://example.com/help", "finished https://example.com/help", "error"),
                act.reports);

        // A JsResult whose receiver ignores the answer; getResult stays false until confirm is
        // called.
        JsResult result = new JsResult(r -> { });
        // onJsAlert returns true and shows the message in an alert dialog; the result is left
        // unconfirmed.
        assertTrue(shadowOf(view).getWebChromeClient().onJsAlert(view, "u", "Saved", result));
        assertEquals("Saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(result.getResult());
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "Page title");
        assertEquals("Page title", act.getTitle().toString());
    }

    @Test
    @Config(shadows = ShadowFileChooserParams.class)
    public void screenKeepsWebLinksHandsOtherSchemesOnCancelsSslErrorsAndAnswersFileChoosers() {
        RecordingWebAct act = openScreen("https://example.com/", "");
        WebView view = webViewOf(act);
        // An empty title falls back to the app label.
        assertEquals(app.getString(app.getApplicationInfo().labelRes), act.getTitle().toString());

        // An https link is handled in place: the call returns true and the same WebView loads it.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://example.com/next"));
        assertEquals("https://example.com/next", shadowOf(view).getLastLoadedUrl());
        // A tel: link is handed to an ACTION_VIEW intent, and the WebView stays on the last page.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:123");
        Intent other = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals(Uri.parse("tel:123"), other.getData());
        assertEquals("https://example.com/next", shadowOf(view).getLastLoadedUrl());

        boolean[] cancelled = {false};
        // Only cancel is overridden, so the flag shows the screen cancels on an SSL error.
        shadowOf(view).getWebViewClient().onReceivedSslError(view, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);

        // The page's file chooser always gets an answer: the picked file, or null when cancelled.
        List<Uri[]> answers = new ArrayList<>();
        for (int resultCode : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            // answers::add serves as the ValueCallback, and the call returns true to take over the
            // chooser.
            assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, answers::add, null));
            shadowOf(Looper.getMainLooper()).idle();
            Intent picker = shadowOf(act).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
            // Both rounds return the same data, so the second answer differs only because of the
            // result code.
            shadowOf(act).receiveResult(picker, resultCode, new Intent().setData(Uri.parse("content://docs/1")));
        }
        assertEquals(2, answers.size());
        assertEquals(List.of(Uri.parse("content://docs/1")), List.of(answers.get(0)));
        assertNull(answers.get(1));
    }

    @Test
    public void openExternalBrowserStartsNothingForAnEmptyUrlAndToastsWhenNothingCanOpen() {
        BrowserOpener.openExternalBrowser(app, "");
        BrowserOpener.openExternalBrowser(app, null);
        // Neither an empty nor a null URL starts anything.
        assertNull(shadowOf(app).getNextStartedActivity());

        BrowserOpener.openExternalBrowser(app, "https://example.com/");
        // The looper is idled before the toast is read; no activity can resolve the URL yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // This is the toast shown when nothing on the device can open the link.
        assertEquals("当前设备无法打开链接地址", ShadowToast.getTextOfLatestToast());

        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        // Registers an activity whose filter matches a VIEW intent for https in the default
        // category, so the URL now resolves.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        BrowserOpener.openExternalBrowser(app, "https://example.com/");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("https://example.com/"), started.getData());
        // Started with FLAG_ACTIVITY_NEW_TASK, since the caller is the application.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}

/*
 * Checks MarketJumpUtil's ways of opening a store page: the channel store by market link, any
 * store that takes a market link, launching the store app, a feedback web page on HUAWEI devices,
 * and a hint dialog or toast when nothing opens. Each test fills Robolectric's package manager
 * with activities and intent filters. checkActivities makes a start fail unless an installed
 * activity matches, so each call's result depends on what was installed. The tests also check
 * comment-result handling for request code 119 and the rating dialog's positive button.
 */
package com.common.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.common.common.R;
import com.common.common.UserAppHelper;
import com.common.webview.BaseWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarketJumpUtilTest {

    /** The store of the manifest's CHANNEL "google". */
    private static final String STORE = "com.android.vending";

    private Activity act;
    private ShadowPackageManager packages;

    @Before
    public void setUp() {
        // A created and resumed plain Activity, used as the context of every call.
        act = Robolectric.buildActivity(Activity.class).setup().get();
        packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Starts fail unless an installed activity takes the Intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /** Installs an activity of pkg that takes Intents with the action and, when given, the scheme. */
    private void addActivity(String pkg, String name, String action, String category, String scheme) {
        // The class name is pkg, a dot and name, for example com.android.vending.Details.
        ComponentName component = new ComponentName(pkg, pkg + "." + name);
        packages.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        packages.addIntentFilterForActivity(component, filter);
    }

    private void addMarketActivity(String pkg) {
        addActivity(pkg, "Details", Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "market");
    }

    private static void assertNoMarketDialog(Context context) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.hint), shadowOf(dialog).getTitle().toString());
        assertEquals(context.getString(R.string.no_market_hint), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void openMarketUsesTheInstalledStoreFallsBackAndShowsTheHintWhenNothingOpens() {
        addMarketActivity(STORE);
        // The channel store takes market links, so the intent is bound to its package and opens
        // this app's details page.
        assertTrue(MarketJumpUtil.openMarketForApp(act));
        Intent started = shadowOf(act).getNextStartedActivity();
        assertEquals(STORE, started.getPackage());
        assertEquals(Uri.parse("market://details?id=" + act.getPackageName()), started.getData());

        // The channel store takes no market link: any other store may.
        packages.removePackage(STORE);
        // STORE is installed again with only a filterless Main activity, so it exists but takes no
        // market link.
        packages.addActivityIfNotPresent(new ComponentName(STORE, STORE + ".Main"));
        addMarketActivity("com.other.store");
        assertTrue(MarketJumpUtil.openMarketForChannel(act, "com.game", STORE));
        started = shadowOf(act).getNextStartedActivity();
        // The fallback intent names no package, so any store with a matching filter may take it.
        assertNull(started.getPackage());
        assertEquals(Uri.parse("market://details?id=com.game"), started.getData());

        packages.removePackage("com.other.store");
        // Once nothing takes the link, the call returns false and shows the hint dialog.
        assertFalse(MarketJumpUtil.openMarketForChannel(act, "com.game", STORE));
        assertNoMarketDialog(act);
    }

    @Test
    public void openMarketFallbacks() {
        // The store takes no market link but can be launched.
        addActivity(STORE, "Main", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        assertTrue(MarketJumpUtil.openMarketForChannel(act, "com.game", STORE));
        // This launch is recorded on the application's shadow, not the activity's, so it is read
        // from there.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(new ComponentName(STORE, STORE + ".Main"), started.getComponent());

        // No store of the channel and nothing opens a market link: the hint at once.
        assertFalse(MarketJumpUtil.openMarketForChannel(act, "com.game", "com.missing.store"));
        assertNoMarketDialog(act);

        // A feedback jump without the channel store opens the feedback page on EMUI...
        RuntimeEnvironment.getApplication().getSharedPreferences("online_config", Context.MODE_PRIVATE)
                .edit().putString("feedback_url", "https://example.com/feedback").commit();
        // Manufacturer HUAWEI selects the feedback branch; with STORE removed there is no channel
        // store, so the feedback_url set above is opened in BaseWebViewActivity as the url extra.
        ShadowBuild.setManufacturer("HUAWEI");
        packages.removePackage(STORE);
        assertTrue(MarketJumpUtil.openMarketForApp(act));
        started = shadowOf(act).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://example.com/feedback", started.getStringExtra("url"));

        // ...and any store elsewhere.
        ShadowBuild.setManufacturer("Google");
        // With another manufacturer, the same call opens any store that takes a market link, with
        // no package set.
        addMarketActivity("com.other.store");
        assertTrue(MarketJumpUtil.openMarketForApp(act));
        assertNull(shadowOf(act).getNextStartedActivity().getPackage());
    }

    @Test
    public void openMarketFromActivityStartsForACommentResultOrToasts() {
        addMarketActivity(STORE);
        assertTrue(MarketJumpUtil.openMarketFromActivity(act));
        // 119 is the request code that handleCommentResult later matches.
        assertEquals(119, shadowOf(act).getNextStartedActivityForResult().requestCode);

        packages.removePackage(STORE);
        // With no store installed, the call returns false and posts no_market_hint as a toast on
        // the main looper.
        assertFalse(MarketJumpUtil.openMarketFromActivity(act));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(act.getString(R.string.no_market_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void handleCommentResultWritesTheCommentRecordOnce() throws Exception {
        // Other request codes return false and write no COMMENT record.
        assertFalse(MarketJumpUtil.handleCommentResult(118, Activity.RESULT_OK, null));
        assertEquals("", UserAppHelper.getSharePrefParamValue("COMMENT", ""));

        assertTrue(MarketJumpUtil.handleCommentResult(119, Activity.RESULT_OK, null));
        String record = UserAppHelper.getSharePrefParamValue("COMMENT", "");
        assertFalse(record.isEmpty());
        // The 5 ms pause lets a second write differ if the record holds a time; the unchanged
        // record shows that it is written once, although the cancelled result still returns true.
        Thread.sleep(5);
        assertTrue(MarketJumpUtil.handleCommentResult(119, Activity.RESULT_CANCELED, null));
        assertEquals(record, UserAppHelper.getSharePrefParamValue("COMMENT", ""));
    }

    @Test
    public void ratingDialogRateButtonOpensTheStore() {
        addMarketActivity(STORE);
        MarketJumpUtil.showRatingDialog(act);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Clicking the positive button and idling the looper ends in a start aimed at the channel
        // store package.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(STORE, shadowOf(act).getNextStartedActivity().getPackage());
    }
}

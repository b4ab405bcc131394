/*
 * Drives WelcomeActHelper and its China and foreign variants through their countdown using a fake
 * view that counts splashes, successes, failures and finish results. Most tests post tick messages
 * to the helper's handler and drain the paused main looper after each one. The first test instead
 * lets the helper's own timer run in real time while it drains the looper. In the cases asserted,
 * each counted tick adds 200 to realCostTime, and reaching showMaxTime finishes with -1 and calls
 * onFail.
 */
package com.common.common.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.common.route.WelcomeActRoute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActHelperTest {

    /**
     * Serves as both the view and the completion listener. The constructor registers it on the
     * helper, so creating a View is what wires up a test's helper.
     */
    static class View implements WelcomeView, WelcomeActRoute.WelcomeActCompleteInterface {
        int ready, splashes, successes, fails;
        final List<Integer> results = new ArrayList<>();

        View(WelcomeActHelper helper) {
            helper.setWelcomeView(this);
            helper.setCompleteInterface(this);
        }

        public void finishWithResult(int resultCode) { results.add(resultCode); }
        /**
         * The helper reads readiness through this method; a test sets ready to 1 to report its
         * tasks as done.
         */
        public int getReadyState() { return ready; }
        public Context getContext() { return RuntimeEnvironment.getApplication(); }
        public void showSplash() { splashes++; }
        public void onSuccess() { successes++; }
        public void onFail() { fails++; }
    }

    /** One timer tick, as the helper's timer posts it. */
    private static void tick(WelcomeActHelper helper) {
        // Draining the paused Robolectric main looper makes the handler run the message before
        // tick returns, so realCostTime has already moved when the test reads it.
        helper.handler.sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void timerReachingShowMaxTimeFinishesWithMinusOneAndFails() throws InterruptedException {
        // the plain helper reaches its minimum time (0) by its own ticks
        for (WelcomeActHelper helper : new WelcomeActHelper[]{new WelcomeActHelperInChinaV2(), new WelcomeActHelper()}) {
            View view = new View(helper);
            helper.showMaxTime = 600;
            helper.startCountDown();
            // Polls for up to five seconds, draining the looper every 50 ms, because here the
            // helper's own timer produces the ticks in real time.
            for (long end = System.currentTimeMillis() + 5000; view.results.isEmpty() && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Waits half a second more and drains again, so a second finish or a second onFail
            // would show up and break the asserts below.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Collections.singletonList(-1), view.results);
            assertEquals(600, helper.realCostTime);
            assertEquals(1, view.fails);
            assertEquals(0, view.successes);
        }
    }

    @Test
    public void readyStateOneSucceedsOnceAndOnlyInTheForeground() {
        WelcomeActHelperInChinaV2 helper = new WelcomeActHelperInChinaV2();
        View view = new View(helper);
        // Pausing before the countdown starts means the ready notification that follows produces
        // no splash and no success.
        helper.pauseTimer();
        helper.startCountDown();
        view.ready = 1;
        helper.notifyTaskFinish2();
        assertEquals(0, view.splashes);
        assertEquals(0, view.successes);
        // The first resume yields exactly one splash and one success. The second notify and second
        // resume add nothing, as the counts of 1 confirm.
        helper.resumeTimer();
        helper.notifyTaskFinish2();
        helper.resumeTimer();
        assertEquals(1, view.splashes);
        assertEquals(1, view.successes);
        assertEquals(0, view.fails);
        assertTrue(view.results.isEmpty());
    }

    @Test
    public void pausedTimeIsNotCountedAndAdSuccessRaisesTheLimit() {
        WelcomeActHelperInChinaV2 helper = new WelcomeActHelperInChinaV2();
        View view = new View(helper);
        for (int i = 0; i < 5; i++) {
            tick(helper);
        }
        helper.pauseTimer();
        tick(helper);
        tick(helper);
        // Five ticks at 200 give 1000; the two ticks sent while paused are not counted.
        assertEquals(1000, helper.realCostTime);
        helper.resumeTimer();

        helper.notifySplashAdSuccess(7000);
        helper.notifySplashAdSuccess(1000);
        // Only the outcome is checked here: after both ad-success notices the limit is 10000.
        assertEquals(10000, helper.showMaxTime);
        // Ticks up to 9800, one tick short of the limit, with no result yet. The next tick reaches
        // 10000 and finishes with -1.
        while (helper.realCostTime < 9800) {
            tick(helper);
        }
        assertTrue(view.results.isEmpty());
        tick(helper);
        assertEquals(Collections.singletonList(-1), view.results);
    }

    @Test
    public void foreignFirstTickShowsTheSplashWithoutCounting() {
        WelcomeActHelperInForeign helper = new WelcomeActHelperInForeign();
        View view = new View(helper);
        // The first foreign tick only shows the splash and leaves realCostTime at 0. Counting
        // starts with the second tick, at 200, and the splash is not shown again.
        tick(helper);
        assertEquals(1, view.splashes);
        assertEquals(0, helper.realCostTime);
        tick(helper);
        assertEquals(1, view.splashes);
        assertEquals(200, helper.realCostTime);
    }
}

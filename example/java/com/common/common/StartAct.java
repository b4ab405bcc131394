/*
 * Acts as the welcome page shown inside BaseAgentAct. handleCreate wires a
 * WelcomeActHelperInChinaV2 to this page as its WelcomeView and completion listener, starts its
 * countdown, and posts a start task that sets readyState to 1 after 1000 ms. The host's resume and
 * pause are passed on to the helper's timer. The helper reads back readyState, the Context and
 * finishWithResult through the WelcomeView methods.
 */
package com.common.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.common.common.act.WelcomeActHelperInChinaV2;
import com.common.common.act.WelcomeView;
import com.common.route.WelcomeActRoute;

import app.activity.FinishGuardActivity;

/**
 * The game's start page (example): ActDispatcher makes it the current page of BaseAgentAct. It is
 * the welcome screen: a WelcomeActHelperInChinaV2 counts down while the game's start task runs
 * (here: ready after one second) and reports success, or timeout after showMaxTime.
 */
public class StartAct extends FinishGuardActivity implements WelcomeView {

    /**
     * One helper per page instance; it holds the countdown whose timer the dispatch methods pause
     * and resume.
     */
    private final WelcomeActHelperInChinaV2 welcome = new WelcomeActHelperInChinaV2();
    /**
     * 0 until the start task runs, then 1; the helper reads it through getReadyState.
     */
    private int readyState;

    static void print(String line) {
        System.out.println(line);
    }

    @Override
    public void handleCreate(Bundle savedInstanceState) {
        print("[StartAct] handleCreate (host onCreate), restored state: " + (savedInstanceState != null));
        super.handleCreate(savedInstanceState);
        // The view and the listener are set before startCountDown, so the countdown has both to
        // call back into.
        welcome.setWelcomeView(this);
        welcome.setCompleteInterface(new WelcomeActRoute.WelcomeActCompleteInterface() {
            @Override
            public void onSuccess() {
                print("[StartAct] welcome: success");
            }

            @Override
            public void onFail() {
                print("[StartAct] welcome: fail");
            }
        });
        welcome.startCountDown();
        // Runs on the main looper after 1000 ms; readyState is set before notifyTaskFinish2, so
        // the helper already sees 1 when it is told the task finished.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            readyState = 1;
            print("[StartAct] start task ready");
            welcome.notifyTaskFinish2();
        }, 1000);
    }

    @Override
    public void dispatchNewIntent() {
        print("[StartAct] dispatchNewIntent (host onStart)");
        super.dispatchNewIntent();
    }

    @Override
    protected void dispatchResume() {
        print("[StartAct] dispatchResume (host onResume)");
        super.dispatchResume();
        // The timer resumes after the base dispatch here, and dispatchPause pauses it after its
        // base dispatch, so the countdown is held while the host is paused.
        welcome.resumeTimer();
    }

    @Override
    protected void dispatchPause() {
        print("[StartAct] dispatchPause (host onPause)");
        super.dispatchPause();
        welcome.pauseTimer();
    }

    @Override
    protected void dispatchDestroy() {
        print("[StartAct] dispatchDestroy (host onStop)");
        super.dispatchDestroy();
    }

    @Override
    protected void dispatchRestart() {
        print("[StartAct] dispatchRestart (host onRestart)");
        super.dispatchRestart();
    }

    @Override
    protected void dispatchStart() {
        print("[StartAct] dispatchStart (host onDestroy)");
        super.dispatchStart();
        welcome.onDestroy();
    }

    @Override
    protected void dispatchCreate(Bundle outState) {
        print("[StartAct] dispatchCreate (host onSaveInstanceState)");
        super.dispatchCreate(outState);
    }

    @Override
    protected void dispatchRestoreState(Bundle savedInstanceState) {
        print("[StartAct] dispatchRestoreState (host onRestoreInstanceState)");
        super.dispatchRestoreState(savedInstanceState);
    }

    @Override
    public void finishWithResult(int resultCode) {
        // A result code of -1 is printed as a timeout; finishing does nothing beyond this print.
        print("[StartAct] finishWithResult(" + resultCode + ")" + (resultCode == -1 ? ": timeout" : ""));
    }

    @Override
    public int getReadyState() {
        return readyState;
    }

    @Override
    public Context getContext() {
        // The helper gets its Context from getAct().
        return getAct();
    }

    @Override
    public void showSplash() {
        print("[StartAct] showSplash: countdown running");
    }
}

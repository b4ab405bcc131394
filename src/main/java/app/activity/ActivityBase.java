/*
 * Routes Android activity lifecycle and input events through stored callbacks. Each bind or handle
 * method saves the caller's callback in a field and then calls the matching dispatch or check
 * method. That method invokes the callback and, for some events, the shared app helpers. The
 * activity is read through getAct on each use rather than stored. Creation runs in a fixed order:
 * saved app info is restored when state exists, then the setup callback runs, then
 * onBeforeInitHelper, and finally initHelper builds the helper.
 */
package app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActDispatcher;

import hook.Callback;
import hook.FinishGuard;

/**
 * base activity
 */
public abstract class ActivityBase {
    // 当前activity的helper
    protected BaseActivityHelper helper = null;
    private FinishGuard finishGuard;

    /**
     * Becomes true at the end of the first dispatchResume; no method in this class sets it back to
     * false, so later resumes leave it as it is.
     */
    protected boolean resumeMarked = false;
    /**
     * Each callback field holds the last callback passed to its bind or handle method and stays
     * null until then, so the matching dispatch or check method must run only after that call; a
     * new bind replaces the old callback.
     */
    private Callback<Object> saveStateCallback;
    private Callback<Object> setupCallback;
    private Callback<Object> newIntentCallback;
    private Callback<Object> intentCallback;
    private Callback<Object> restoreCallback;
    private Callback<Object> pauseCallback;
    private Callback<Object> permissionCallback;
    private Callback<Object> configCallback;
    private Callback<Object> menuItemCallback;
    private Callback<Object> startCallback;
    private Callback<Object> activityResultCallback;
    private Callback<Boolean> keyUpCallback;
    private Callback<Object> destroyCallback;
    private Callback<Object> restartCallback;
    private Callback<Object> createCallback;
    private Callback<Boolean> touchUpCallback;
    private Callback<Object> resumeCallback;
    private Callback<Boolean> touchDownCallback;
    private Callback<Boolean> keyDownCallback;
    private Callback<Object> stopCallback;
    private Callback<Boolean> touchCallback;

    /**
     * 获取当前activity
     */
    public Activity getAct() {
        // Looked up on every call rather than cached, so each helper call works on whichever
        // activity the dispatcher reports at that moment.
        return ActDispatcher.getInstance().getActivity();
    }

    /**
     * 子类中可以重写，实现在{@link #initHelper()}之前做的事情
     */
    public void onBeforeInitHelper() {
    }



    public void setFinishGuard(FinishGuard guard) {
        this.finishGuard = guard;
    }

    /**
     * Order matters: subclass work in onBeforeInitHelper runs before initHelper replaces helper
     * with a new instance.
     */
    protected void afterCreate() {
        onBeforeInitHelper();
        initHelper();
    }

    public void initHelper() {
        // A fresh helper is made on each call, so any earlier instance is dropped.
        helper = new BaseActivityHelper();
        helper.init(getAct());
    }

    public void markFirstResume() {
        resumeMarked = true;
    }

    /**
     * Calls the overridable finish(), so a subclass override of finish() also governs this path.
     */
    public void finishAct() {
        finish();
    }

    /**
     * key事件，结果由回调给出
     */
    public boolean checkKeyDown(int keyCode, KeyEvent event) {
        // The result is whatever the callback stored by handleKeyDown returns; checkKeyUp and the
        // three touch checks follow the same pattern with their own fields.
        return keyDownCallback.call();
    }

    public boolean checkKeyUp(int keyCode, KeyEvent event) {
        return keyUpCallback.call();
    }

    public boolean checkTouch(MotionEvent event) {
        return touchCallback.call();
    }

    public boolean checkTouchUp(MotionEvent event) {
        return touchUpCallback.call();
    }

    public boolean checkTouchDown(MotionEvent event) {
        return touchDownCallback.call();
    }


    public void dispatchNewIntent() {
        newIntentCallback.call();
    }

    protected void dispatchIntent(Intent intent) {
        intentCallback.call();
    }

    public void dispatchSaveState() {
        saveStateCallback.call();
    }

    protected void dispatchPause() {
        pauseCallback.call();
        // The caller's callback runs before the helper's pause handling.
        BaseActivityHelper.onPause(getAct());
    }


    protected void dispatchDestroy() {
        // App info is saved before the destroy callback runs, so the save happens even if that
        // callback throws.
        UserAppHelper.getInstance().saveAppInfo();
        destroyCallback.call();
    }


    protected void dispatchStart() {
        startCallback.call();
    }


    protected void dispatchCreate(Bundle savedInstanceState) {
        createCallback.call();
    }

    protected void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        activityResultCallback.call();
    }


    protected void dispatchRestart() {
        restartCallback.call();
    }

    public void dispatchStop() {
        stopCallback.call();
    }




    public void dispatchMenuItem(int id) {
        menuItemCallback.call();
    }


    protected void dispatchRestoreState(Bundle savedInstanceState) {
        // Unlike handleCreate, the restore callback runs first and app info is restored after it.
        restoreCallback.call();
        UserAppHelper.getInstance().restoreAppInfo();
    }


    public void dispatchConfigChange(@NonNull Configuration newConfig) {
        configCallback.call();
    }

    public void dispatchPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        permissionCallback.call();
    }

    protected void dispatchResume() {
        // Order: the callback first, then the user app helper, then the activity helper, then
        // first-resume marking.
        resumeCallback.call();
        UserAppHelper.getInstance().onResume(getAct());
        BaseActivityHelper.onResume(getAct());
        if (!resumeMarked) {
            markFirstResume();
        }
    }

    public void handleCreate(Bundle savedInstanceState) {
        // App info is restored only when saved state is passed in, as happens when Android
        // recreates the activity.
        if (savedInstanceState != null) {
            UserAppHelper.getInstance().restoreAppInfo();
        }
        // The setup callback runs after any restore and before afterCreate builds the helper.
        setupCallback.call();
        afterCreate();
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event, Callback<Boolean> callback) {
        // Store first, then check: checkKeyDown reads the field, so reversing these steps would
        // invoke the previous callback or null; the other handle and bind methods rely on the same
        // order.
        keyDownCallback = callback;
        return checkKeyDown(keyCode, event);
    }

    public boolean handleKeyUp(int keyCode, KeyEvent event, Callback<Boolean> callback) {
        keyUpCallback = callback;
        return checkKeyUp(keyCode, event);
    }

    public boolean handleTouch(MotionEvent event, Callback<Boolean> callback) {
        touchCallback = callback;
        return checkTouch(event);
    }

    public boolean handleTouchUp(MotionEvent event, Callback<Boolean> callback) {
        touchUpCallback = callback;
        return checkTouchUp(event);
    }

    public boolean handleTouchDown(MotionEvent event, Callback<Boolean> callback) {
        touchDownCallback = callback;
        return checkTouchDown(event);
    }

    public void bindIntent(Intent intent, Callback<Object> callback) {
        intentCallback = callback;
        dispatchIntent(intent);
    }

    public void bindNewIntent(Callback<Object> callback) {
        newIntentCallback = callback;
        dispatchNewIntent();
    }



    public void bindCreate(Bundle savedInstanceState, Callback<Object> callback) {
        createCallback = callback;
        dispatchCreate(savedInstanceState);
    }

    public void bindCreateHandle(Bundle savedInstanceState, Callback<Object> callback) {
        setupCallback = callback;
        // Unlike bindCreate, which only runs the create callback, this path also restores app info
        // and initializes the helper.
        handleCreate(savedInstanceState);
    }

    public void bindDestroy(Callback<Object> callback) {
        destroyCallback = callback;
        dispatchDestroy();
    }

    public void bindResume(Callback<Object> callback) {
        resumeCallback = callback;
        dispatchResume();
    }

    public void bindStart(Callback<Object> callback) {
        startCallback = callback;
        dispatchStart();
    }


    public void bindPause(Callback<Object> callback) {
        pauseCallback = callback;
        dispatchPause();
    }

    public void bindStop(Callback<Object> callback) {
        stopCallback = callback;
        dispatchStop();
    }

    public void bindSaveState(Callback<Object> callback) {
        saveStateCallback = callback;
        dispatchSaveState();
    }

    public void bindRestoreState(Bundle savedInstanceState, Callback<Object> callback) {
        restoreCallback = callback;
        dispatchRestoreState(savedInstanceState);
    }

    public void bindRestart(Callback<Object> callback) {
        restartCallback = callback;
        dispatchRestart();
    }


    public void handlePermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, Callback<Object> callback) {
        permissionCallback = callback;
        dispatchPermissionResult(requestCode, permissions, grantResults);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data, Callback<Object> callback) {
        activityResultCallback = callback;
        dispatchActivityResult(requestCode, resultCode, data);
    }

    public void bindConfigChange(@NonNull Configuration newConfig, Callback<Object> callback) {
        configCallback = callback;
        dispatchConfigChange(newConfig);
    }

    public void bindMenuItem(int itemId, Callback<Object> callback) {
        menuItemCallback = callback;
        dispatchMenuItem(itemId);
    }

    /**
     * Acts on the activity from getAct; FinishGuardActivity overrides this to skip the call while
     * finishing is disabled.
     */
    public void finish() {
        getAct().finish();
    }
}

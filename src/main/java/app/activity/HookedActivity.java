/*
 * Subclasses may override these empty save, restore and init hooks; by default each one does
 * nothing.
 */
package app.activity;

import android.os.Bundle;

import hook.HookListener;

/**
 * 含有钩子Activity
 */
public abstract class HookedActivity extends ActivityBase implements HookListener {

    public void onSaveStateHook(Bundle savedInstanceState) {
    }

    public void onRestoreStateHook(Bundle savedInstanceState) {
    }

    public void onInitHook() {
    }

}

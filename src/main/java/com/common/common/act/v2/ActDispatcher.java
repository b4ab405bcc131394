/*
 * Routes each lifecycle, input, result and permission callback of the host Activity to the
 * ActivityBase page held as current. Each call carries a Callback that runs the host's super
 * implementation, so the page decides whether the default behaviour happens. One shared instance
 * lives in a static field. init replaces it with a fresh one bound to the given Activity, loads
 * two page templates by reflection from the app's package and makes the start page current. Every
 * dispatch method dereferences the current page, so init, through loadPages, must have run before
 * any of them is called.
 */
package com.common.common.act.v2;

import hook.Callback;
import hook.Finishable;
import hook.FinishGuard;
import hook.HookListener;

import app.activity.ActivityBase;
import app.activity.FinishGuardActivity;
import app.activity.HookedActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.common.common.UserAppHelper;

import java.lang.ref.WeakReference;

/**
 * Act 页面调用管理
 */
public class ActDispatcher {

    /**
     * Replaced on every init call, so the pages and host set on an earlier instance are dropped.
     */
    private static ActDispatcher instance;

    /**
     * Set to true by loadPages and back to false when setHost or setHostContext receives an object
     * that is also a Context.
     */
    private boolean ready = false;

    /**
     * host 宿主上下文
     */
    private HookListener host;
    /**
     * Held weakly so the dispatcher does not keep the host context reachable; getHostContext then
     * yields null once it is collected.
     */
    private WeakReference<Finishable> hostContextRef;

    /**
     * 宿主中Act的Bundle
     */
    private Bundle savedState;

    private Activity activity;

    public Activity getActivity() {
        return activity;
    }

    private FinishGuardActivity startPage;

    private HookedActivity gamePage;

    /**
     * 游戏Act页面管理  当前正在使用的页面 模组
     */
    private ActivityBase currentPage;

    private ActDispatcher() {
    }

    /**
     * Page loading happens here rather than in the constructor, so an instance made by getInstance
     * alone has no pages.
     */
    static void init(Activity act) {
        instance = new ActDispatcher();
        instance.activity = act;
        instance.loadPages();
    }

    /**
     * Lazily creates an instance with no activity and no pages when init has not run yet; it stays
     * that way until init replaces it.
     */
    public static ActDispatcher getInstance() {
        if (null == instance) {
            instance = new ActDispatcher();
        }
        return instance;
    }

    public void setHost(HookListener host) {
        if (host instanceof Context) {
            ready = false;
        }
        this.host = host;
    }

    public void dispatchPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, Callback<Object> superCall) {
        getCurrentPage().handlePermissionResult(requestCode, permissions, grantResults, superCall);
    }

    public void destroy(Callback<Object> superCall) {
        getCurrentPage().bindStart(superCall);
    }

    public void setHostContext(Finishable host) {
        if (host instanceof Context) {
            ready = false;
        }
        this.hostContextRef = new WeakReference<>(host);
    }

    public ActivityBase getCurrentPage() {
        return currentPage;
    }

    public void dispatchNewIntent(Intent intent, Callback<Object> superCall) {
        getCurrentPage().bindIntent(intent, superCall);
    }

    public void dispatchRestart(Callback<Object> superCall) {
        getCurrentPage().bindRestart(superCall);
    }

    public boolean dispatchTouch(MotionEvent event, Callback<Boolean> superCall) {
        return getCurrentPage().handleTouchUp(event, superCall);
    }

    /**
     * 加载游戏页面模板
     */
    void loadPages() {
        ready = true;
        // Template class names are built from the running app's package name; for a package
        // "com.example.game" they are "com.example.game.StartAct" and "com.example.game.GameAct".
        String pkg = UserAppHelper.curApp().getPackageName();
        // createPage already returns ActivityBase; a class that is an ActivityBase but not this
        // narrower type fails the cast with a ClassCastException, which is not caught here.
        this.startPage = (FinishGuardActivity) createPage(pkg + ".StartAct");
        this.gamePage = (HookedActivity) createPage(pkg + ".GameAct");
        // createPage returns null instead of throwing, so this check turns a missing class or a
        // failed instantiation into one RuntimeException that stops setup.
        if (null == this.startPage || null == this.gamePage) {
            throw new RuntimeException("Act 页面模板加载异常，请联系平台开发");
        }

        // Both pages get a FinishGuard with no overridden members.
        this.startPage.setFinishGuard(new FinishGuard() {
        });

        this.gamePage.setFinishGuard(new FinishGuard() {
        });
        // 设置当前页面为启动页
        this.currentPage = startPage;
        // 执行启动初始化
        this.gamePage.onInitHook();
    }

    public HookListener getHost() {
        return host;
    }

    public Finishable getHostContext() {
        // Returns null when setHostContext was never called or when the referent has been
        // collected.
        return null == hostContextRef ? null : hostContextRef.get();
    }

    public void restoreState(Bundle savedInstanceState, Callback<Object> superCall) {
        getCurrentPage().bindRestoreState(savedInstanceState, superCall);
    }

    /**
     * 根据类名生成游戏模板
     *
     * @param name 类名
     */
    ActivityBase createPage(String name) {
        try {
            // Needs an accessible no-argument constructor; the caught failures are printed and
            // turned into a null return.
            return (ActivityBase) Class.forName(name).newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | ClassCastException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean dispatchKeyUp(int keyCode, KeyEvent event, Callback<Boolean> superCall) {
        return getCurrentPage().handleKeyUp(keyCode, event, superCall);
    }

    public boolean dispatchKeyDown(int keyCode, KeyEvent event, Callback<Boolean> superCall) {
        return getCurrentPage().handleKeyDown(keyCode, event, superCall);
    }

    public boolean dispatchTouchEvent(MotionEvent event, Callback<Boolean> superCall) {
        return getCurrentPage().handleTouchDown(event, superCall);
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data, Callback<Object> superCall) {
        getCurrentPage().handleActivityResult(requestCode, resultCode, data, superCall);
    }

    public void resume(Callback<Object> superCall) {
        getCurrentPage().bindResume(superCall);
    }

    public void pause(Callback<Object> superCall) {
        getCurrentPage().bindPause(superCall);
    }

    public void lowMemory(Callback<Object> superCall) {
        getCurrentPage().bindSaveState(superCall);
    }

    public boolean dispatchGenericMotion(MotionEvent event, Callback<Boolean> superCall) {
        return getCurrentPage().handleTouch(event, superCall);
    }

    /**
     * 宿主的onCreate方法同时回调至登记进来的Activity
     *
     * @param savedInstanceState Bundle
     * @param superCall          Callback
     */
    public void create(Bundle savedInstanceState, Callback<Object> superCall) {
        // Keeps the bundle as given, which is null on a fresh launch and is passed through
        // unchanged.
        this.savedState = savedInstanceState;
        // While the start page is current, the game page sees the same bundle twice: restored
        // before the start page handles creation and saved into afterwards. Whatever that handling
        // does in between, including the host's super.onCreate through the callback, therefore
        // sits between the two hooks.
        if (null != gamePage && getCurrentPage() == startPage) {
            gamePage.onRestoreStateHook(savedInstanceState);
        }
        getCurrentPage().bindCreateHandle(savedInstanceState, superCall);
        if (null != gamePage && getCurrentPage() == startPage) {
            gamePage.onSaveStateHook(savedInstanceState);
        }
    }

    public void stop(Callback<Object> superCall) {
        getCurrentPage().bindDestroy(superCall);
    }

    public void trimMemory(int level, Callback<Object> superCall) {
        getCurrentPage().bindMenuItem(level, superCall);
    }

    public void dispatchBackPressed(Callback<Object> superCall) {
        getCurrentPage().bindStop(superCall);
    }

    public void start(Callback<Object> superCall) {
        getCurrentPage().bindNewIntent(superCall);
    }

    public void configurationChanged(@NonNull Configuration newConfig, Callback<Object> superCall) {
        getCurrentPage().bindConfigChange(newConfig, superCall);
    }

    public void saveState(Bundle outState, Callback<Object> superCall) {
        getCurrentPage().bindCreate(outState, superCall);
    }
}

/*
 * Host Activity that hands each callback it overrides (lifecycle, input, result and permission) to
 * ActDispatcher's shared instance. It wraps the matching super call in a Callback, so the current
 * page decides whether the default Activity behaviour runs and can return its own result. onCreate
 * rebuilds the shared dispatcher with this activity before the create callback is dispatched.
 * Separately, it pins the font scale to 1 whenever resources are read and adds the exported flag
 * when registering receivers on Android 14 and later.
 */
package com.common.common.act.v2;

import hook.Callback;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 *  宿主中，需要继承的Activity
 */
public class BaseAgentAct extends Activity {

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        // The boolean comes from the page's handleTouchDown; the superclass dispatch, which
        // delivers the event to the view hierarchy, only happens through the callback.
        return ActDispatcher.getInstance().dispatchTouchEvent(event, new Callback<Boolean>() {
            @Override
            public Boolean call() {
                return BaseAgentAct.super.dispatchTouchEvent(event);
            }
        });
    }

    @Override
    public Resources getResources() {
        // Any font scale other than 1 is overridden: fontScale is set to 1, resources are rebuilt
        // from a configuration context, and scaledDensity on the original metrics becomes density
        // times 1. With density 3.0 and a system font scale of 1.3, scaledDensity becomes 3.0
        // instead of 3.9, so sp units convert like dp units.
        Resources res = super.getResources();

        Configuration config = res.getConfiguration();
        DisplayMetrics metrics = res.getDisplayMetrics();
        if (config.fontScale != 1f) {
            config.fontScale = 1f;
            res = createConfigurationContext(config).getResources();
            metrics.scaledDensity = metrics.density * config.fontScale;
        }

        return res;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The null return only satisfies Callback's value type; nothing in this class reads it.
        ActDispatcher.getInstance().dispatchActivityResult(requestCode, resultCode, data, new Callback<Object>() {
            @Override
            public Object call() {
                BaseAgentAct.super.onActivityResult(requestCode, resultCode, data);
                return null;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour, finishing the activity, happens only if the page invokes
        // this callback.
        ActDispatcher.getInstance().dispatchBackPressed(new Callback<Object>() {
            @Override
            public Object call() {
                BaseAgentAct.super.onBackPressed();
                return null;
            }
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull final Configuration newConfig) {
        ActDispatcher.getInstance().configurationChanged(newConfig, new Callback<Object>() {
            @Override
            public Object call() {
                BaseAgentAct.super.onConfigurationChanged(newConfig);
                return null;
            }
        });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // init must come first: it binds this activity and loads the pages, which getInstance
        // alone would not provide.
        ActDispatcher.init(this);
        ActDispatcher.getInstance().create(savedInstanceState, new Callback<Object>() {
            @Override
            public Object call() {
                // Android throws SuperNotCalledException when super.onCreate is not reached, so
                // the page's create handling has to invoke this callback; the same holds for
                // onStart, onResume, onPause, onStop, onRestart and onDestroy below.
                BaseAgentAct.super.onCreate(savedInstanceState);
                return null;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The shared dispatcher is left in place here, so it keeps its activity reference until
        // the next init.
        ActDispatcher.getInstance().destroy(new Callback<Object>() {
            @Override
            public Object call() {
                BaseAgentAct.super.onDestroy();
                return null;
            }
        });
    }

    @Override
    public boolean onGenericMotionEvent(final MotionEvent event) {
        // Generic motion events, such as joystick or mouse hover input, return the page's boolean
        // as the consumed flag for the framework.
        return ActDispatcher.getInstance().dispatchGenericMotion(event, new Callback<Boolean>() {
            @Override
            public Boolean call() {
                return BaseAgentAct.super.onGenericMotionEvent(event);
            }
        });
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The page's boolean is returned as the consumed flag; default key handling runs only if
        // the page calls the callback.
        return ActDispatcher.getInstance().dispatchKeyDown(keyCode, event, new Callback<Boolean>() {
            @Override
            public Boolean call() {
                return BaseAgentAct.super.onKeyDown(keyCode, event);
            }
        });
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        return ActDispatcher.getInstance().dispatchKeyUp(keyCode, event, new Callback<Boolean>() {
            @Override
            public Boolean call() {
                return BaseAgentAct.super.onKeyUp(keyCode, event);
            }
        });
    }

    @Override
    public void onLowMemory() {
        ActDispatcher.getInstance().lowMemory(new Callback<Object>() {
            @Override
            public Object call() {
                BaseAgentAct.super.onLowMemory();
                return null;
            }
        });
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        ActDispatcher.getInstance().dispatchNewIntent(intent, new Callback<Object>() {
            @Override
            public Object call() {
                BaseAgentAct.super.onNewIntent(intent);
                return null;
            }
        });
    }

    @Override
    protected void onPause() {
        ActDispatcher.getInstance().pause(new Callback<Object>() {
            @Override
            public Object call() {
                BaseAgentAct.super.onPause();
                return null;
            }
        });
    }

    /**
     * The annotation limits this to API 23 and later, where runtime permission results arrive; the
     * arrays are forwarded unchanged.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        ActDispatcher.getInstance().dispatchPermissionResult(requestCode, permissions, grantResults, new Callback<Object>() {
            @Override
            public Object call() {
                BaseAgentAct.super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return null;
            }
        });
    }

    @Override
    protected void onRestart() {
        ActDispatcher.getInstance().dispatchRestart(new Callback<Object>() {
            @Override
            public Object call() {
                BaseAgentAct.super.onRestart();
                return null;
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(@NonNull final Bundle savedInstanceState) {
        // Android calls this only when a saved bundle exists, after onStart, so the bundle here is
        // never null.
        ActDispatcher.getInstance().restoreState(savedInstanceState, new Callback<Object>() {
            @Override
            public Object call() {
                BaseAgentAct.super.onRestoreInstanceState(savedInstanceState);
                return null;
            }
        });
    }

    @Override
    protected void onResume() {
        ActDispatcher.getInstance().resume(new Callback<Object>() {
            @Override
            public Object call() {
                BaseAgentAct.super.onResume();
                return null;
            }
        });
    }

    @Override
    protected void onSaveInstanceState(@NonNull final Bundle outState) {
        // Anything the page or the super call writes into outState comes back in onCreate and
        // onRestoreInstanceState after recreation.
        ActDispatcher.getInstance().saveState(outState, new Callback<Object>() {
            @Override
            public Object call() {
                BaseAgentAct.super.onSaveInstanceState(outState);
                return null;
            }
        });
    }

    @Override
    protected void onStart() {
        ActDispatcher.getInstance().start(new Callback<Object>() {
            @Override
            public Object call() {
                BaseAgentAct.super.onStart();
                return null;
            }
        });
    }

    @Override
    protected void onStop() {
        ActDispatcher.getInstance().stop(new Callback<Object>() {
            @Override
            public Object call() {
                BaseAgentAct.super.onStop();
                return null;
            }
        });
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return ActDispatcher.getInstance().dispatchTouch(event, new Callback<Boolean>() {
            @Override
            public Boolean call() {
                return BaseAgentAct.super.onTouchEvent(event);
            }
        });
    }

    @Override
    public void onTrimMemory(final int level) {
        // level is one of the ComponentCallbacks2 trim-memory constants and is forwarded
        // unchanged.
        ActDispatcher.getInstance().trimMemory(level, new Callback<Object>() {
            @Override
            public Object call() {
                BaseAgentAct.super.onTrimMemory(level);
                return null;
            }
        });
    }

    @Override
    public Intent registerReceiver(@Nullable BroadcastReceiver receiver, IntentFilter filter) {
        // From Android 14 (API 34), an app targeting that level must pass an export flag for
        // receivers of non-system broadcasts, or registration throws SecurityException. This
        // override always chooses exported, so broadcasts from other apps can reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return super.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            return super.registerReceiver(receiver, filter);
        }
    }

    @Override
    public Intent registerReceiver(@Nullable BroadcastReceiver receiver, IntentFilter filter, @Nullable String broadcastPermission, @Nullable Handler scheduler) {
        // Same rule for the variant with a permission and a handler; a non-null
        // broadcastPermission still limits which senders are delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return super.registerReceiver(receiver, filter, broadcastPermission, scheduler, Context.RECEIVER_EXPORTED);
        } else {
            return super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
        }
    }

}

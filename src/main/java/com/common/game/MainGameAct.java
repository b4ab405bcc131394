package com.common.game;

import com.common.common.act.v2.ActDispatcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.activity.HookedActivity;

/**
 * The game page. The game's own page extends it and passes the SDK's callbacks to its engine.
 */
public abstract class MainGameAct extends HookedActivity {

    /**
     * Makes this page the host that CallbackBridge delivers callbacks to.
     */
    @Override
    public void onInitHook() {
        // The page becomes the host during its hook setup. Callbacks through CallbackBridge can
        // only reach it from then on.
        ActDispatcher.getInstance().setHost(this);
    }

    /** A callback with named fields, under the listener name the engine matches on. */
    public abstract void commonCallbackByMap(String listener, HashMap<String, Object> data);

    /** A callback with a list of records, under the listener name the engine matches on. */
    public abstract void commonCallbackByList(String listener, List<Map<String, String>> data);
}

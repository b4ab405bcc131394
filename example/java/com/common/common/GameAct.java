package com.common.common;

import android.os.Bundle;

import com.common.game.MainGameAct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The game's page (example): receives the SDK's callbacks, which a game passes to its engine; here
 * it keeps the last one and prints it.
 */
public class GameAct extends MainGameAct {

    /**
     * Each callback of either kind overwrites both fields, so they hold only the latest one.
     */
    public String lastListener;
    public Object lastData;

    @Override
    public void onRestoreStateHook(Bundle savedInstanceState) {
        StartAct.print("[GameAct] onRestoreStateHook");
    }

    @Override
    public void onSaveStateHook(Bundle savedInstanceState) {
        StartAct.print("[GameAct] onSaveStateHook");
    }

    @Override
    public void commonCallbackByMap(String listener, HashMap<String, Object> data) {
        lastListener = listener;
        lastData = data;
        // Copied into a TreeMap so the keys print sorted; the order of a HashMap is not defined.
        StartAct.print("[GameAct] callback by map: " + listener + " " + new TreeMap<>(data));
    }

    @Override
    public void commonCallbackByList(String listener, List<Map<String, String>> data) {
        lastListener = listener;
        lastData = data;
        StartAct.print("[GameAct] callback by list: " + listener + " " + data);
    }
}

package com.common.game;

import app.callback.CallbackListener;

/**
 * Results the SDK hands back to the game.
 */
public class UserGameHelper {

    /** The file the user picked in the file selector. */
    public static void serverFileSelectorCallBack(String path) {
        // path is passed on as given, with no check for null or empty.
        CallbackListener.getInstance().onServerFileSelector(path);
    }
}

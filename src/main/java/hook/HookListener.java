package hook;

import android.os.Bundle;

/**
 * Hooks a game page receives around the host activity's creation.
 */
public interface HookListener {
    void onSaveStateHook(Bundle savedInstanceState);

    void onRestoreStateHook(Bundle savedInstanceState);

    /**
     * Takes no bundle, unlike the two state hooks above.
     */
    void onInitHook();
}

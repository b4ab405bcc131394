package app.callback;

/**
 * CallbackListener for Cocos games: the same listener names and payloads as CallbackBridge.
 */
public class CocosCallback extends CallbackBridge {

    /**
     * volatile, so a thread that sees a non-null instance also sees it fully constructed.
     */
    private static volatile CocosCallback instance;

    private CocosCallback() {
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static CocosCallback getInstance() {
        if (instance == null) {
            synchronized (CocosCallback.class) {
                if (instance == null) {
                    instance = new CocosCallback();
                }
            }
        }
        return instance;
    }
}

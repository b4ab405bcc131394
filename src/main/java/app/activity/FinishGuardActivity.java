package app.activity;

import hook.Finishable;

/**
 * 含有finish开关的activity
 */
public abstract class FinishGuardActivity extends ActivityBase implements Finishable {

    //是否禁止关闭
    private boolean finishDisabled = false;

    @Override
    public void finish() {
        // 禁止关闭
        if (!finishDisabled) {
            // Only finishDisabled decides here; while it is true every finish() call is dropped,
            // including calls routed through finishAct().
            super.finish();
        }
    }

}

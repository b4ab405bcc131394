package com.common.game.actresult;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtil;

/**
 * Starts an Intent for a result from an Activity (the given one, else the top one) and hands the
 * result Intent back.
 */
public class ActivityResultHelper {

    private static final String TAG = "ActivityResultHelper";

    private final Activity activity;

    public ActivityResultHelper(Context context) {
        // A non-Activity context, such as the application, falls back to the top Activity, which
        // may be null.
        activity = context instanceof Activity ? (Activity) context : UserAppHelper.getTopAct();
    }

    /**
     * @param listener gets the result Intent, or null when cancelled or nothing could be started
     */
    public void startForResult(Intent intent, ResultListener listener) {
        if (activity == null) {
            LogUtil.log(TAG, "no activity to start " + intent);
            // Called at once, on the caller's thread, before this method returns.
            listener.onResult(null);
            return;
        }
        ResultFragment fragment = new ResultFragment();
        fragment.intent = intent;
        fragment.listener = listener;
        // A headless fragment with no view. commitAllowingStateLoss lets this run even after the
        // Activity has saved its state.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public interface ResultListener {
        void onResult(Intent data);
    }

    /**
     * Headless fragment that starts the Intent and receives its result; retained, so a rotation
     * meanwhile keeps the listener.
     */
    public static class ResultFragment extends Fragment {

        private Intent intent;
        private ResultListener listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retained, so the fields set in startForResult survive a configuration change while
            // the other Activity is open.
            setRetainInstance(true);
            if (listener == null) {
                // Restored after the process died: the listener is gone.
                remove();
                return;
            }
            try {
                // Request code 1 is enough because each request gets its own fragment.
                startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException e) {
                LogUtil.log(TAG, "nothing handles " + intent);
                remove();
                // Removed before reporting, as in onActivityResult.
                listener.onResult(null);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            remove();
            // Every result code other than RESULT_OK, including cancel, is reported as null.
            listener.onResult(resultCode == Activity.RESULT_OK ? data : null);
        }

        private void remove() {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}

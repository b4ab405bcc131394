package app.service;

import android.app.AlertDialog;
import android.content.Context;

import com.common.common.utils.MarketJumpUtil;

/**
 * Asks the player to rate the app.
 */
public class FeedbackHelper {

    /**
     * Shows a dialog asking for a rating; "Rate" opens the app's page in the store.
     */
    public static void showRatingDialog(Context context) {
        // The context has to be able to host a dialog, such as an Activity. "Later" has a null
        // listener, so that button only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle("Rate us")
                .setMessage("Enjoying the game? Please take a moment to rate it in the store.")
                .setPositiveButton("Rate", (dialog, which) -> MarketJumpUtil.openMarketForApp(context))
                .setNegativeButton("Later", null)
                .show();
    }
}

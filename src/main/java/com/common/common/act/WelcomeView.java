/*
 * Screen driven by the helpers; a ready state of 1 means success.
 */
package com.common.common.act;

import android.content.Context;

public interface WelcomeView {

    void finishWithResult(int resultCode);
    int getReadyState();
    Context getContext();
    void showSplash();

}

/*
 * Variant with no minimum wait: startCountDown marks the minimum as reached at once and shows the
 * splash if in the foreground, otherwise the first resume after the timer started shows it; every
 * resume completes the task if the view is ready.
 */
package com.common.common.act;

import com.common.common.UserApp;

public class WelcomeActHelperInChinaV2 extends WelcomeActHelper {

    public WelcomeActHelperInChinaV2() {
        UserApp.LogD("COM-WelcomeActHelper", "WelcomeActHelperInChinaV2 Create ");
    }

    @Override
    public void startCountDown() {
        super.startCountDown();

        arriveShowMinTime = true;
        if(activityRunning){
            splashStarted = true;
            welcomeView.showSplash();
            prepareSplashImage();
        }
    }

    @Override
    public void resumeTimer() {
        super.resumeTimer();
        if(!splashStarted && timerStarted){
            splashStarted = true;
            welcomeView.showSplash();
            prepareSplashImage();
        }

        if( welcomeView.getReadyState() == 1){
            notifyTaskFinish2();
        }
    }
}

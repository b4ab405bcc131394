/*
 * Variant with no minimum wait that shows the splash when starting in the foreground, or else on
 * the first foreground tick; resuming completes the task if the view is ready.
 */
package com.common.common.act;

import com.common.common.UserApp;

public class WelcomeActHelperInForeign extends WelcomeActHelper {

    public WelcomeActHelperInForeign() {
        UserApp.LogD("COM-WelcomeActHelper", "WelcomeActHelperInForeign Create ");
    }

    @Override
    protected void onTimerTick() {
        UserApp.LogD("COM-WelcomeActHelper", "WelcomeActHelperInForeign 定时器打印 realCostTime："+realCostTime+",mActivityRunning: "+activityRunning
                +",showMaxTime: "+showMaxTime+",showMinTime: "+showMinTime+",readyState: "+welcomeView.getReadyState()
        );
        if(activityRunning){

            // Time only counts once the splash is shown, so the tick that shows it adds nothing
            // and the showMaxTime limit runs from there.
            if(splashStarted){
                realCostTime = realCostTime +200L;

                checkTaskTimeout();
            }else{
                splashStarted=true;
                welcomeView.showSplash();
                prepareSplashImage();
            }

        }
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
        if( welcomeView.getReadyState() == 1){
            notifyTaskFinish2();
        }
    }
}

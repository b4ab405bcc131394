/*
 * Drives a splash screen's wait. A Timer posts a message every 200 ms to a main-thread Handler,
 * and each tick adds 200 ms to realCostTime while the activity is in the foreground. Reaching
 * showMaxTime finishes the view with -1. Completion goes through notifyTaskFinish2, which reports
 * success or failure from the view's ready state once and then stops the timer. pauseTimer and
 * resumeTimer only flip a flag, so paused ticks still arrive but count nothing. setWelcomeView
 * must be called before the timer starts, since ticks and finishing read the view.
 */
package com.common.common.act;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import com.common.common.UserApp;
import com.common.common.interior.R;
import com.common.route.WelcomeActRoute;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActHelper {
    //定时器
    private Timer timer = new Timer();
    /**
     * Created fresh by each startTimer call and cancelled together with the timer.
     */
    private TimerTask timerTask;
    /**
     * Bound to the main looper so timer-driven state changes happen on the main thread rather than
     * the Timer's background thread; what 0 is a tick from the TimerTask, what 1 goes to
     * onTimeout.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 0:
                    // Ticks already queued can still arrive after onDestroy has cleared the view;
                    // they are dropped here.
                    if (welcomeView == null) {
                        UserApp.LogD("COM-WelcomeActHelper", "handle timer period message ，but iWelcomeView is null ");
                        return;
                    }
                   onTimerTick();
                    break;
                case 1:
                    onTimeout();
                    break;
            }
        }
    };
    protected long realCostTime;//start count down 到 task finish 的真实耗时时间（ms）
    /**
     * Can be raised by notifySplashAdSuccess, never lowered by this class.
     */
    protected long showMaxTime = 8000;//最大等待时长（ms）
    protected long showMinTime = 0;//最小等待时长（ms）
    private long extraShowTime = 2000;//广告显示成功后额外延长的等待时长（ms）
    /**
     * Set by notifyTaskFinish2 so completion is reported once; onDestroy also reads it to decide
     * whether to report an early end.
     */
    protected boolean isSplashTaskFinish;//splash task 是否结束的标志
    protected boolean arriveShowMinTime; //到了最小显示时间 (ms)
    protected boolean activityRunning = true;// activity 是否处于前台
    protected boolean timerStarted;//倒计时是否启动
    protected boolean splashStarted;//splash 是否启动
    protected WelcomeView welcomeView;
    protected WelcomeActRoute.WelcomeActCompleteInterface completeInterface;

    /**
     * With the default 8000 ms limit, 40 counted ticks reach it. The view is told to finish with
     * -1 first, and notifyTaskFinish2 may still return early if the activity is paused or the
     * minimum time is unmet.
     */
    protected void checkTaskTimeout(){
        UserApp.LogD("COM-WelcomeActHelper", "checkTaskTimeout ");
        if (realCostTime>=showMaxTime){// 超时跳转至主页
            welcomeView.finishWithResult(-1);
            notifyTaskFinish2();
        }
    }

    protected void onTimerTick(){
        UserApp.LogD("COM-WelcomeActHelper", "定时器打印 realCostTime："+realCostTime+",mActivityRunning: "+activityRunning
        +",showMaxTime: "+showMaxTime+",showMinTime: "+showMinTime+",readyState: "+welcomeView.getReadyState()
        );
        if(activityRunning){
            // Matches the 200 ms period scheduled in startTimer; only foreground ticks count, so
            // time spent paused does not use up the limit.
            realCostTime = realCostTime +200L;
            if (realCostTime >= showMinTime) {
                arriveShowMinTime = true;
            }
            checkTaskTimeout();
        }
    }

    /**
     * Handler target for message 1; does nothing here, and subclasses may override it.
     */
    protected void onTimeout(){

    }

    public void setCompleteInterface( WelcomeActRoute.WelcomeActCompleteInterface completeInterface){
        this.completeInterface = completeInterface;
    }

    public void setWelcomeView(WelcomeView welcomeView) {
        this.welcomeView = welcomeView;
    }

    /**
     * Does not stop the Timer: ticks keep arriving, but onTimerTick ignores them and
     * notifyTaskFinish2 returns early until resumeTimer is called.
     */
    public void pauseTimer(){
        UserApp.LogD("COM-WelcomeActHelper", "暂停计时器");
        activityRunning = false;
    }

    public void resumeTimer(){
        UserApp.LogD("COM-WelcomeActHelper", "启动计时器");
        activityRunning = true;
    }

    /**
     * Nulls the timer so a later startTimer builds a new one, since a cancelled Timer cannot
     * schedule again; removing all handler messages drops ticks already queued.
     */
    private void cancelTimer(){
        if(timer!=null)
        {
            timer.cancel();
            timer = null;
        }
        if(timerTask != null){
            timerTask.cancel();
            timerTask = null;
        }

        handler.removeCallbacksAndMessages(null);
        UserApp.LogD("COM-WelcomeActHelper", "销毁定时器");
    }

    public void onDestroy(){
        // Reports a splash that ended before completion, but only while the completion callback
        // has not yet been used.
        if( !isSplashTaskFinish && completeInterface !=null) {
            WelcomeActStats.reportSplashEnd(this,welcomeView.getReadyState());
        }
        cancelTimer();
        welcomeView = null;
    }

    protected void startTimer(){
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };

        // Replaces a timer that cancelTimer discarded.
        if (timer == null) {
            timer = new Timer();
        }

        // First tick after 200 ms, then one every 200 ms.
        timer.schedule(timerTask,
                200L,
                200L);
        timerStarted = true;
    }

    public void startCountDown(){
        UserApp.LogD("COM-WelcomeActHelper", "startCountDown 调用"+"mActivityRunning: "+activityRunning);
        startTimer();
    }

    public void notifyTaskFinish2(){
        UserApp.LogD("COM-WelcomeActHelper", "notifyTaskFinish() -arriveShowMinTime:"+ arriveShowMinTime+",isSplashTaskFinish:"+ isSplashTaskFinish+",mActivityRunning:"+ activityRunning);


        // Each guard leaves the task unfinished, so a later call after resume or after the minimum
        // time can still complete it.
        if(!activityRunning){
            return;
        }

        if(isSplashTaskFinish){
            return;
        }

        if(!arriveShowMinTime){
            return;
        }

        isSplashTaskFinish = true;

        if(completeInterface!=null){
            // Ready state 1 counts as success and any other value as failure; clearing the
            // callback afterwards keeps it from firing again.
            if(welcomeView.getReadyState() == 1){
                completeInterface.onSuccess();
            }else{
                completeInterface.onFail();
            }
            completeInterface = null;
            WelcomeActStats.reportSplashDone();
        }

        //销毁定时器
        cancelTimer();
    }

    protected void prepareSplashImage(){
        // 将assets的引导图拷贝至内部应用目录
        Context context = welcomeView.getContext();
        InputStream inputStream = null;
        FileOutputStream fo = null;
        try {
            // Copies the asset app_show.png into the app's files directory, or writes the app icon
            // there if that fails. An existing file is reused unless this is the first start of
            // this app version.
            File fileSplash  = new File(context.getFilesDir(),
                    "app_show.png");
            if (!UserApp.isFirstStartVer(context) && fileSplash.exists()){
                return;
            }
            try {
                inputStream =context.getAssets().open("app_show.png");

                fo = context.openFileOutput(
                        "app_show.png", Context.MODE_PRIVATE);
                byte[] b = new byte[1024];
                int size = 0;
                // Copies in 1 KB chunks until read reports the end of the stream.
                while ((size = inputStream.read(b)) > 0) {
                    fo.write(b, 0, size);
                }
            }catch (Exception e) {
                // assets 中没有引导图或拷贝失败时，用应用图标代替
                if(fo != null){
                    // Closes the partial copy before reopening the same file; openFileOutput in
                    // MODE_PRIVATE truncates it, so the icon replaces any half-written data.
                    fo.close();
                }
                Bitmap bitmap = loadScaledBitmap(context.getResources(), R.drawable.app_icon);
                fo  = context.openFileOutput("app_show.png", Context.MODE_PRIVATE);
                // Failures here fall to the outer catch, and finally closes whichever streams are
                // open.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fo);
                fo.flush();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(fo != null){
                try {
                    fo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Decodes at target density 240 first; if that yields null, decodes again at the resource's
     * own density, read into typedValue.
     */
    private Bitmap loadScaledBitmap(Resources resources, int resourceId) {
        final TypedValue typedValue = new TypedValue();
        resources.getValue(resourceId, typedValue, true);

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTargetDensity = 240;

        Bitmap bitmap = BitmapFactory.decodeResource(resources, resourceId, options);
        if (bitmap != null) {
            return bitmap;
        }

        options.inTargetDensity = typedValue.density;
        return BitmapFactory.decodeResource(resources, resourceId, options);
    }

    /**通知 splash  ad 的的window 显示成功
     */
    public void notifySplashAdSuccess(long adDuration){
        // With realCostTime 1000, adDuration 6000 and extra 2000 the sum is 9000, above 8000, so
        // showMaxTime becomes 9000; an adDuration of 5000 gives exactly 8000 and leaves it
        // unchanged.
        if(realCostTime + adDuration+extraShowTime> showMaxTime){
            showMaxTime = realCostTime + adDuration+extraShowTime;
        }
        UserApp.LogD("COM-WelcomeActHelper", "notifySplashAdSuccess showMaxTime:"+ showMaxTime);

    }
}

/*
 * Calls onSplashTimeout when its java.util.Timer fires, on the timer's own thread rather than the
 * UI thread.
 */
package com.ixtario.easylife.views;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask {
    final SplashScreenActivity activity;

    SplashTimerTask(SplashScreenActivity owner){
        activity = owner;
    }
    @Override
    public void run() {
        activity.onSplashTimeout();
    }
}

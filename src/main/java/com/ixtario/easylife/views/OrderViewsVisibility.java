/*
 * Carries four visibility flags, one each for timerText and the play, stop and delete record
 * buttons, and applies each to its view on run.
 */
package com.ixtario.easylife.views;

import android.view.View;

class OrderViewsVisibility implements Runnable {
    final OrderActivity activity;
    /**
     * Fixed at construction, so a runnable posted to the UI thread applies exactly the state
     * chosen when it was built.
     */
    final boolean showTimer, showPlay, showStop, showDelete;

    OrderViewsVisibility(OrderActivity owner, boolean showTimer, boolean showPlay, boolean showStop, boolean showDelete){
        activity = owner;
        this.showTimer = showTimer;
        this.showPlay = showPlay;
        this.showStop = showStop;
        this.showDelete = showDelete;
    }

    @Override
    public void run() {
        if(showTimer){
            // Hidden views use GONE rather than INVISIBLE, so they give up their space in the
            // layout.
            activity.timerText.setVisibility(View.VISIBLE);
        }else{
            // A false showTimer hides the timer and resets the label to 30s.
            activity.timerText.setVisibility(View.GONE);
            activity.timerText.setText("30s");
        }
        if(showPlay){
            activity.playRecordButton.setVisibility(View.VISIBLE);
        }else{
            activity.playRecordButton.setVisibility(View.GONE);
        }
        if(showStop){
            activity.stopRecordButton.setVisibility(View.VISIBLE);
        }else{
            activity.stopRecordButton.setVisibility(View.GONE);
        }
        if(showDelete){
            activity.deleteRecordButton.setVisibility(View.VISIBLE);
        }else {
            activity.deleteRecordButton.setVisibility(View.GONE);
        }
    }
}

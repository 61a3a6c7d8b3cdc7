/*
 * At the end of playback, swaps back to the play button; the stop button becomes INVISIBLE, so it
 * keeps its space and the layout does not shift.
 */
package com.ixtario.easylife.views;

import android.media.MediaPlayer;
import android.view.View;

class RequestDetailSoundCompletionListener implements MediaPlayer.OnCompletionListener {
    final RequestDetailActivity activity;

    RequestDetailSoundCompletionListener(RequestDetailActivity owner){
        activity = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.playButton.setVisibility(View.VISIBLE);
        activity.stopButton.setVisibility(View.INVISIBLE);
    }
}

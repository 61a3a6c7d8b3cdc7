/*
 * When MediaPlayer finishes playback, passes a fixed set of five flags to activity.updateControls
 * so the controls return to their after-playback state.
 */
package com.ixtario.easylife.views;

import android.media.MediaPlayer;

class OrderSoundCompletionListener implements MediaPlayer.OnCompletionListener {
    final OrderActivity activity;

    OrderSoundCompletionListener(OrderActivity owner){
        activity = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.updateControls(false, false, true, false, true);
    }
}

package com.ixtario.easylife.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Timer;

/**
 * Launcher screen; after a short delay it opens Home and closes itself.
 */
public class SplashScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Timer().schedule(new SplashTimerTask(this), 2000);
    }

    /**
     * Called on the timer thread, so the switch to Home is posted to the UI thread.
     */
    void onSplashTimeout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashScreenActivity.this, HomeActivity.class));
                finish();
            }
        });
    }
}

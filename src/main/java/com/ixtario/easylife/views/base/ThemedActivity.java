/*
 * Records the application's language in onCreate and compares it on every onResume. When the
 * language differs, the locale is applied and the activity restarts from its own intent without
 * animation.
 */
package com.ixtario.easylife.views.base;

import android.content.Intent;
import android.os.Bundle;

import com.ixtario.easylife.EasyLifeApplication;

/**
 * Restarts itself when the application's language changed while it was not in front.
 */
public abstract class ThemedActivity  extends ToastActivity {
    private int savedLanguage;
    /**
     * Calling finish and then startActivity with getIntent relaunches this screen with the same
     * extras. With animation false, the intent gets FLAG_ACTIVITY_NO_ANIMATION and
     * overridePendingTransition(0,0), so the swap is not animated.
     */
    protected void restart(boolean animation){
        finish();
        if(animation) {
            startActivity(getIntent());
        }else{
            Intent intent = getIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            overridePendingTransition(0,0);
        }
    }

    public EasyLifeApplication getEasyLifeApplication(){
        return (EasyLifeApplication)getApplication();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedLanguage = getEasyLifeApplication().getLanguage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if( savedLanguage != getEasyLifeApplication().getLanguage() ){
            getEasyLifeApplication().applyLocale();
            restart(false);
        }
    }
}

package com.ixtario.easylife.views.base;

import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Filters repeated clicks on the same view that come in less than a second apart.
 */
public class ClickGuardActivity extends ProgressActivity {
    private long lastClickTime;
    //last view which triggered a click event
    private View lastView;

    /**
     * activity impl needs to call this method to filter repeated click events. E.g.
     *  if(!isClickAllowed(v)){
     *      return;
     *  }
     * @param v view which triggered the click event
     * @return false to suppress the click event
     */
    protected boolean isClickAllowed(View v){
        // A click on a different view is always allowed. It replaces lastView and records the
        // time, so a double tap on a view that was not the last one is filtered too.
        if(v == lastView){
            // Same view: for example, with the last recorded time at 5000 ms, a click at 5600 is
            // dropped, and a click at 6200 passes and becomes the new reference. elapsedRealtime
            // ignores changes to the wall clock.
            if(SystemClock.elapsedRealtime() - lastClickTime < 1000){
                return false;
            }else{
                lastClickTime = SystemClock.elapsedRealtime();
                return true;
            }
        }else{
            lastView = v;
            lastClickTime = SystemClock.elapsedRealtime();
            return true;
        }
    }

    /**
     * Hide IME
     */
    protected void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from.
        if(focus == null){
            return;
        }
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
}

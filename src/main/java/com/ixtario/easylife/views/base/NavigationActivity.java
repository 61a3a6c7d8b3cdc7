/*
 * Provides the shared frame for the four tab screens. onCreate sets a common layout, wires the
 * four tab icons to onClick and highlights the current tab. It then lets the subclass fill the
 * content frame and registers a ContentLayoutListener on it. Tab clicks start the target class
 * with FLAG_ACTIVITY_CLEAR_TOP and no transition, and the back key returns to the home tab or
 * sends the task to the background.
 */
package com.ixtario.easylife.views.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixtario.easylife.R;

/**
 * Common stuff for main activities
 */
public abstract class NavigationActivity extends ClickGuardActivity implements View.OnClickListener {
    /**
     * getCurrentTab must return one of these; with any other value no icon is highlighted and
     * onClick treats every icon as a different tab.
     */
    public final int TAB_HOME = 1, TAB_REQUEST = 2, TAB_ABOUT = 3, TAB_SETTING = 4;
    ImageView homeIcon;
    private ImageView requestIcon;
    private ImageView aboutIcon;
    private ImageView settingIcon;

    /**
     * Swaps only the current tab's icon to its alternate drawable; the other icons keep what the
     * layout gives them. It needs the icon fields set, so it runs after the findViewById calls.
     */
    private void updateTabIcon(){
        switch (getCurrentTab()){
            case TAB_HOME:
                homeIcon.setImageDrawable(getResources().getDrawable(R.drawable.m1b));
                break;
            case TAB_REQUEST:
                requestIcon.setImageDrawable(getResources().getDrawable(R.drawable.m2b));
                break;
            case TAB_ABOUT:
                aboutIcon.setImageDrawable(getResources().getDrawable(R.drawable.m3b));
                break;
            case TAB_SETTING:
                settingIcon.setImageDrawable(getResources().getDrawable(R.drawable.m4b));
                break;
        }
    }

    /**
     * returns the tab code of current activity
     * @return one of TAB_HOME, TAB_REQUEST, TAB_ABOUT, TAB_SETTING
     */
    protected abstract int getCurrentTab();

    /**
     * override this method to populate content frame.
     * @param savedInstanceState savedInstanceState passed into onCreate
     * @param contentFrame fill contents into this layout
     */
    protected abstract void setupContent(Bundle savedInstanceState, FrameLayout contentFrame);

    /**
     * These are the targets opened by the tab icons and the back key; MainTabActivity maps them to
     * the concrete screens.
     */
    protected abstract Class<? extends Activity> getHomeClass();
    protected abstract Class<? extends Activity> getRequestClass();
    protected abstract Class<? extends Activity> getAboutClass();
    protected abstract Class<? extends Activity> getSettingClass();

    @Override
    public void onBackPressed(){
        // Back gets special handling only when this screen is the bottom of its task. A non-home
        // tab then opens home and closes itself, and home moves the whole task to the background
        // instead of being destroyed.
        if(isTaskRoot()){
            if(getCurrentTab() != TAB_HOME){
                Intent homeIntent = new Intent(this, getHomeClass());
                // CLEAR_TOP closes any activities above an existing home instance in the task, so
                // switching does not stack a second copy.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                // Zero transition resources make the switch appear instant, as if only the tab
                // changed.
                overridePendingTransition(0,0);
                finish();
            }else {
                moveTaskToBack(true);
            }
        }else {
            // This screen is not the root, for example a tab opened from home, so the default back
            // pops to the screen beneath.
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // A click on the current tab's own icon matches its branch but starts nothing.
        int currentTab = getCurrentTab();
        if(v == homeIcon){
            if(currentTab != TAB_HOME){
                Intent homeIntent = new Intent(this, getHomeClass());
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                overridePendingTransition(0,0);
                finish();
            }
        }else if(v == requestIcon){
            if(currentTab != TAB_REQUEST){
                Intent requestIntent = new Intent(this, getRequestClass());
                requestIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(requestIntent);
                overridePendingTransition(0,0);
                // Home is kept under the new tab, while other tabs close. Trace: from home,
                // opening request leaves home below it. From request, opening about finishes
                // request, so back on about reaches home.
                if(getCurrentTab() != TAB_HOME){
                    finish();
                }
            }
        }else if(v == aboutIcon){
            if(currentTab != TAB_ABOUT){
                Intent aboutIntent = new Intent(this, getAboutClass());
                aboutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(aboutIntent);
                overridePendingTransition(0,0);
                if(getCurrentTab() != TAB_HOME){
                    finish();
                }
            }
        }else if(v == settingIcon){
            if(currentTab != TAB_SETTING){
                Intent settingIntent = new Intent(this, getSettingClass());
                settingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(settingIntent);
                overridePendingTransition(0,0);
                if(getCurrentTab() != TAB_HOME){
                    finish();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold main_frame_layout and the four mainmenu_item views; a missing icon
        // id gives null, and setOnClickListener then fails.
        setContentView(R.layout.activity_selectable_base);
        FrameLayout contentFrame = (FrameLayout)findViewById(R.id.main_frame_layout);
        homeIcon = (ImageView)findViewById(R.id.mainmenu_item_home);
        requestIcon = (ImageView)findViewById(R.id.mainmenu_item_request);
        aboutIcon = (ImageView)findViewById(R.id.mainmenu_item_about);
        settingIcon = (ImageView)findViewById(R.id.mainmenu_item_setting);
        homeIcon.setOnClickListener(this);
        requestIcon.setOnClickListener(this);
        aboutIcon.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        updateTabIcon();
        // Runs after the base views are wired, so the subclass can rely on them;
        // savedInstanceState is passed through unchanged.
        setupContent(savedInstanceState, contentFrame);
        contentFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ContentLayoutListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_splash_screen, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Binds NavigationActivity's four tab targets to HomeActivity, RequestActivity, AboutActivity and
 * SettingActivity, so the main screens share one mapping. Subclasses still supply getCurrentTab
 * and setupContent.
 */
package com.ixtario.easylife.views.base;

import android.app.Activity;

import com.ixtario.easylife.views.AboutActivity;
import com.ixtario.easylife.views.HomeActivity;
import com.ixtario.easylife.views.RequestActivity;
import com.ixtario.easylife.views.SettingActivity;

public abstract class MainTabActivity extends NavigationActivity {
    @Override
    protected Class<? extends Activity> getHomeClass() {
        return HomeActivity.class;
    }

    @Override
    protected Class<? extends Activity> getRequestClass() {
        return RequestActivity.class;
    }

    @Override
    protected Class<? extends Activity> getAboutClass() {
        return AboutActivity.class;
    }

    @Override
    protected Class<? extends Activity> getSettingClass() {
        return SettingActivity.class;
    }
}

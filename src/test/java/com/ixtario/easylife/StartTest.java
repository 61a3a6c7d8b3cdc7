/*
 * Checks that the launcher screen hands over to Home once its timer fires and then closes, and
 * that Home's grid lists all categories. The splash timer runs on a real thread, so the test
 * sleeps and idles the main looper until the splash activity has started its next activity, then
 * opens that intent as Home and counts the grid's categories.
 */
package com.ixtario.easylife;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;

import com.android.photos.views.HeaderGridView;
import com.ixtario.easylife.data.TaskCategory;
import com.ixtario.easylife.views.HomeActivity;
import com.ixtario.easylife.views.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {
    @Test
    public void launcherReachesHomeWithTheSeventeenCategories() throws Exception {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent next = null;
        // Up to 100 rounds of 50 ms; if nothing is started in time, next stays null and the
        // assertion below fails.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The splash activity must have called finish so that back from Home does not return to
        // it.
        assertEquals(true, splash.get().isFinishing());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        HeaderGridView grid = (HeaderGridView) home.findViewById(R.id.gridView);
        // The grid wraps its adapter to make room for the header, so the categories are read from
        // the original adapter, whose items are TaskCategory objects.
        ListAdapter categories = grid.getOriginalAdapter();
        int enabled = 0;
        for (int i = 0; i < categories.getCount(); i++) {
            if (((TaskCategory) categories.getItem(i)).isEnabled()) enabled++;
        }
        // All 20 categories are listed, but only 17 of them are enabled, and the grid carries one
        // header view.
        assertEquals(20, categories.getCount());
        assertEquals(17, enabled);
        assertEquals(1, grid.getHeaderViewCount());
    }
}

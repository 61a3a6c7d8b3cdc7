package com.ixtario.easylife.views.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.View;

import com.ixtario.easylife.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClickGuardTest extends AppTest {
    @Test
    public void aRepeatOnTheSameViewWithinASecondIsDroppedFromItsFirstTap() {
        ClickGuardActivity activity = Robolectric.buildActivity(ClickGuardActivity.class).setup().get();
        View save = new View(activity);
        View back = new View(activity);
        SystemClock.sleep(5000);
        assertTrue(activity.isClickAllowed(save));
        assertFalse(activity.isClickAllowed(save));
        SystemClock.sleep(600);
        assertFalse(activity.isClickAllowed(save));
        SystemClock.sleep(500);
        assertTrue(activity.isClickAllowed(save));
        assertTrue(activity.isClickAllowed(back));
        assertFalse(activity.isClickAllowed(back));
        assertTrue(activity.isClickAllowed(save));
    }
}

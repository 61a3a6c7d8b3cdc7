/*
 * Robolectric tests that build the app's activities, drive them with clicks and lifecycle calls,
 * and check what they start, show and store. Each step reads the intent an activity started
 * through its shadow, and often builds the next activity from that intent, so a flow is checked
 * one screen at a time. The application object comes from AppTest's app(), so stored language and
 * notification settings are read there. The notification tests depend on the application class:
 * the default one lacks Play Services, and PlayServicesDevice provides them.
 */
package com.ixtario.easylife.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.photos.views.HeaderGridView;
import com.ixtario.easylife.AppTest;
import com.ixtario.easylife.PlayServicesDevice;
import com.ixtario.easylife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Home, the tab bar, About, Settings and the zoom screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTest {

    /**
     * Reads a TextView's text as a String; the cast fails if the id names another kind of view.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric removes the intent from the started-activity queue as it returns it, so each
     * call sees only what was started since the previous call, and null if nothing was.
     */
    private static Intent next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aHomeTapOpensTheOrderFormOfThatCategoryIdAndBlankSlotsAreDisabled() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HeaderGridView grid = (HeaderGridView) home.findViewById(R.id.gridView);
        // The grid's header takes one full row, so category cells start after as many slots as
        // there are columns; with 3 columns, list position 15 is item 18.
        int headerSlots = grid.getNumColumns();
        // List position 15 holds category id 16.
        grid.performItemClick(null, headerSlots + 15, 0);
        Intent order = next(home);
        assertEquals(16, order.getIntExtra("EASY_SERVICE_INDEX", -1));
        OrderActivity form = Robolectric.buildActivity(OrderActivity.class, order).setup().get();
        assertEquals("其他服務", text(form, R.id.txt_title));
        ListAdapter cells = grid.getAdapter();
        // The last real category cell stays clickable, while the filler slots that pad out the
        // final row report disabled.
        assertTrue(cells.isEnabled(headerSlots + 16));
        assertFalse(cells.isEnabled(headerSlots + 17));
        assertFalse(cells.isEnabled(headerSlots + 19));
    }

    @Test
    public void theTabBarHighlightsTheCurrentTabOpensTabsAndGoesBackHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ImageView homeIcon = (ImageView) home.findViewById(R.id.mainmenu_item_home);
        ImageView requestIcon = (ImageView) home.findViewById(R.id.mainmenu_item_request);
        // The current tab shows m1b while the other tabs show their plain drawables, such as m2
        // for Requests.
        assertEquals(R.drawable.m1b, shadowOf(homeIcon.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.m2, shadowOf(requestIcon.getDrawable()).getCreatedFromResId());

        home.findViewById(R.id.mainmenu_item_about).performClick();
        Intent about = next(home);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // Home stays alive under the tab it opens, unlike About, which finishes when it leaves for
        // another tab.
        assertFalse(home.isFinishing());
        // Tapping the tab already shown starts nothing.
        home.findViewById(R.id.mainmenu_item_home).performClick();
        assertNull(next(home));

        AboutActivity aboutTab = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        ImageView aboutIcon = (ImageView) aboutTab.findViewById(R.id.mainmenu_item_about);
        assertEquals(R.drawable.m3b, shadowOf(aboutIcon.getDrawable()).getCreatedFromResId());
        aboutTab.findViewById(R.id.mainmenu_item_setting).performClick();
        assertEquals(SettingActivity.class.getName(), next(aboutTab).getComponent().getClassName());
        assertTrue(aboutTab.isFinishing());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.onBackPressed();
        Intent back = next(settings);
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        // The flag is masked out so that any other flags on the intent do not affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(settings.isFinishing());

        // Back on Home neither finishes it nor starts another screen.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertNull(next(home));
    }

    @Test
    public void aboutOpensTheMarketTheTextsAndTheHowTo() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.imgbtn_rate).performClick();
        // Rating and the vendor app download both open store pages through market: URIs.
        assertEquals("market://details?id=com.ixtario.easylife", next(about).getDataString());
        about.findViewById(R.id.imgbtn_download).performClick();
        assertEquals("market://details?id=com.ixtario.easylifevendor", next(about).getDataString());

        about.findViewById(R.id.imgbtn_about).performClick();
        AboutDetailActivity us = Robolectric.buildActivity(AboutDetailActivity.class, next(about)).setup().get();
        assertEquals("關於我們", text(us, R.id.txt_title));
        assertTrue(text(us, R.id.txt_detail).startsWith("易生活為你聯絡"));

        about.findViewById(R.id.imgbtn_term).performClick();
        AboutDetailActivity terms = Robolectric.buildActivity(AboutDetailActivity.class, next(about)).setup().get();
        assertEquals("使用條款", text(terms, R.id.txt_title));
        assertTrue(text(terms, R.id.txt_detail).contains("本程式只負責轉交你的請求"));
        // The terms come from markup, so the shown text must hold the rendered words and no
        // literal tags.
        assertFalse(text(terms, R.id.txt_detail).contains("<p>"));

        about.findViewById(R.id.imgbtn_howto).performClick();
        AboutHowTolActivity howTo = Robolectric.buildActivity(AboutHowTolActivity.class, next(about)).setup().get();
        assertEquals("使用方法", text(howTo, R.id.txt_title));
        howTo.findViewById(R.id.imgbtn_back).performClick();
        assertTrue(howTo.isFinishing());
    }

    @Test
    public void choosingALanguageStoresItAndRestartsTheScreensInIt() {
        // About is left stopped in the background so that its restart after the language change
        // can be checked.
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        about.pause().stop();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rbtn_simplified_chinese).performClick();
        // The simplified-script button stores language code 1; the other script stores code 2.
        assertEquals(1, app().getLanguage());
        assertTrue(settings.isFinishing());
        // Settings finishes and starts itself again so that it reloads its resources in the chosen
        // language.
        Intent restart = next(settings);
        assertEquals(SettingActivity.class.getName(), restart.getComponent().getClassName());
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class, restart).setup().get();
        // The restarted screen resolves strings in the new language and checks the matching
        // button.
        assertEquals("设定", again.getString(R.string.action_settings));
        assertTrue(((android.widget.RadioButton) again.findViewById(R.id.rbtn_simplified_chinese)).isChecked());

        // Coming back to the front after the change, About also recreates itself by finishing and
        // starting a fresh copy.
        about.restart().start().resume();
        assertTrue(about.get().isFinishing());
        assertEquals(AboutActivity.class.getName(), next(about.get()).getComponent().getClassName());

        again.findViewById(R.id.rbtn_regular_chinese).performClick();
        assertEquals(2, app().getLanguage());
        // The application's own resources follow the stored language too, not just the activities.
        assertEquals("設定", app().getString(R.string.action_settings));
    }

    @Test
    public void withoutPlayServicesTheNotificationSwitchIsForcedOff() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        android.widget.Switch notifications = (android.widget.Switch) settings.findViewById(R.id.sw_notification);
        // Without Play Services the switch starts off.
        assertFalse(notifications.isChecked());
        notifications.setChecked(true);
        // Lets the main looper run the reset that the change listener posts.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(notifications.isChecked());
        // Turning it on is reverted and explained with a toast.
        assertEquals("此裝置不支援通知", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(application = PlayServicesDevice.class)
    public void withPlayServicesTheNotificationSwitchIsStored() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        android.widget.Switch notifications = (android.widget.Switch) controller.get().findViewById(R.id.sw_notification);
        // With Play Services the switch starts on.
        assertTrue(notifications.isChecked());
        notifications.setChecked(false);
        // The change is stored at once, and a pause and resume reads it back unchanged.
        assertFalse(app().isNotificationEnabled());
        controller.pause().resume();
        assertFalse(notifications.isChecked());
    }

    @Test
    public void theZoomScreenShowsThePictureClosesAndHidesDeleteUnlessAllowed() throws Exception {
        File photo = new File(app().getCacheDir(), "photo.jpg");
        // Writes a real 64x48 JPEG so that the zoom screen has a file it can decode from the path
        // extra.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ImageZoomActivity zoom = Robolectric.buildActivity(ImageZoomActivity.class,
                new Intent().putExtra("IMAGE_PATH", photo.getPath())).setup().get();
        assertNotNull(((ImageView) zoom.findViewById(R.id.imageView)).getDrawable());
        // No extra asks for deletion here, so the delete button stays hidden.
        assertEquals(View.INVISIBLE, zoom.findViewById(R.id.imgDelete).getVisibility());
        zoom.findViewById(R.id.imgClose).performClick();
        assertTrue(zoom.isFinishing());
    }
}

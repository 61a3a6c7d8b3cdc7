/*
 * Each test builds a message intent and passes it to deliver, which broadcasts it, checks that the
 * receiver started GcmIntentService, runs the service's handler directly and returns the
 * notification posted under id 1, or null. The tests then read the notification's title, text and
 * the activity it opens, or its absence when the settings switch is off or the message carries
 * nothing. PlayServicesDevice supplies the application so that Play Services counts as installed.
 */
package com.ixtario.easylife.network.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixtario.easylife.AppTest;
import com.ixtario.easylife.PlayServicesDevice;
import com.ixtario.easylife.R;
import com.ixtario.easylife.views.SettingActivity;
import com.ixtario.easylife.views.RequestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A push message reaches GcmIntentService through the receiver and becomes a notification. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlayServicesDevice.class)
public class PushTest extends AppTest {

    /** Broadcasts the message as the push service does and runs the service it starts. */
    private static Notification deliver(Intent message) {
        // The receive action and the app's own package make the broadcast reach the app's
        // registered receiver.
        app().sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE").setPackage(app().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // startWakefulService appears as the next started service, addressed to GcmIntentService
        // by the component the receiver sets.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run an IntentService's worker on its own, so onHandleIntent is
        // called on the current thread.
        Robolectric.buildIntentService(GcmIntentService.class, started).create().get().onHandleIntent(started);
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are read by id 1; getNotification gives null when nothing was posted under
        // that id.
        return shadowOf(notifications).getNotification(1);
    }

    @Test
    public void aMessageShowsTheInterestNotificationThatOpensRequests() {
        // A plain message extra yields the interest notification whose tap opens RequestActivity.
        Notification shown = deliver(new Intent().putExtra("message", "vendor 3"));
        assertEquals("易生活", shadowOf(shown).getContentTitle().toString());
        assertEquals("有商戶對你的請求有興趣", shadowOf(shown).getContentText().toString());
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(RequestActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void withTheSettingsSwitchOffAMessageShowsNoNotification() {
        // Turning the settings switch off is done through the real view, so the test goes through
        // the screen's own handling of the change.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((android.widget.Switch) settings.findViewById(R.id.sw_notification)).setChecked(false);
        assertNull(deliver(new Intent().putExtra("message", "vendor 3")));
    }

    @Test
    public void sendErrorsAndDeletedMessagesAreShownAndEmptyMessagesAreNot() {
        // The message_type extra picks an error or deleted-messages notification instead of the
        // interest one.
        Notification error = deliver(new Intent().putExtra("message_type", "send_error"));
        assertTrue(shadowOf(error).getContentText().toString().startsWith("Send error: "));
        Notification deleted = deliver(new Intent().putExtra("message_type", "deleted_messages"));
        assertTrue(shadowOf(deleted).getContentText().toString().startsWith("Deleted messages on server: "));
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Earlier notifications are cleared so that a count of 0 shows the empty message posted
        // nothing.
        notifications.cancelAll();
        // An intent with an empty extras bundle, delivered straight to the service.
        Intent empty = new Intent().putExtras(new android.os.Bundle());
        Robolectric.buildIntentService(GcmIntentService.class, empty).create().get().onHandleIntent(empty);
        assertEquals(0, shadowOf(notifications).size());
    }
}

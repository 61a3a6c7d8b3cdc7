/*
 * Turns incoming Google Cloud Messaging intents into one system notification. onHandleIntent runs
 * on the IntentService worker thread and sorts each intent by message type. When the app reports
 * notifications enabled, it calls showNotification, which builds a notification whose tap opens
 * RequestActivity. The intent is passed to GcmBroadcastReceiver.completeWakefulIntent at the end,
 * whether or not anything was shown.
 */
package com.ixtario.easylife.network.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ixtario.easylife.BaseApplication;
import com.ixtario.easylife.R;
import com.ixtario.easylife.views.RequestActivity;

public class GcmIntentService extends IntentService {
    private NotificationManager notificationManager;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    /**
     * Lollipop and later get a separate small-icon drawable; older releases use noti_icon_sm.
     */
    private int getSmallIconRes() {
        boolean isLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return isLollipop ? R.drawable.ic_add_alert_black_24dp : R.drawable.noti_icon_sm;
    }

    private void showNotification(String message) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notifIntent = new Intent(this, RequestActivity.class);
        // SINGLE_TOP reuses RequestActivity when it is already on top of its task instead of
        // stacking a second copy.
        notifIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, which is updated in place rather than created anew.
        PendingIntent intent = PendingIntent.getActivity(this, 0, notifIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        String title = getResources().getString(R.string.notification_title);
        Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.noti_icon);

        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(this)
                .setLargeIcon(largeIcon)
                .setSmallIcon(getSmallIconRes())
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setAutoCancel(true);
        notiBuilder.setContentIntent(intent);
        Notification noty = notiBuilder.build();
        // The fixed id 1 makes each new notification replace the one still showing, so at most one
        // is visible at a time.
        notificationManager.notify(1, noty);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // Empty extras and unrecognised message types produce no notification, nor does any
        // message while notifications are switched off in Settings.
        if (!extras.isEmpty() && ((BaseApplication) getApplication()).isNotificationEnabled()) {
            if ("send_error".equals(messageType)) {
                showNotification("Send error: " + extras.toString());

            } else if ("deleted_messages".equals(messageType)) {
                showNotification("Deleted messages on server: " + extras.toString());

            } else if ("gcm".equals(messageType)) {
                // Regular messages show a fixed resource string, and the payload in extras is not
                // displayed.
                showNotification(getResources().getString(R.string.notification_interest));
            }
        }
        // Reached on every path, including ignored messages and disabled notifications, so the
        // receiver's wakeful hand-off is always completed.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

}

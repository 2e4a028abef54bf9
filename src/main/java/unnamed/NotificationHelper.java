/*
 * Creates the merge channel when built, on API 26 and up, and posts notifications that open a
 * given Intent when tapped.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import garnotix.djnamemixer.R;

/**
 * Posts the merge notifications.
 */
public class NotificationHelper {
    public static NotificationHelper instance;
    public static final String CHANNEL_ID = "merge";
    public Context context;
    public NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        // Keeps the application context, so an Activity passed in is not held by this object.
        this.context = context.getApplicationContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26 && notificationManager != null) {
            // Creating a channel whose id already exists does not add a second one, so building
            // this class more than once keeps a single merge channel.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Merge", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public void showNotification(String title, String text, String subText, Intent intent) {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for equal Intents and
        // replaces its extras with the newest ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(text).setSubText(subText)
                .setContentIntent(pendingIntent).setAutoCancel(true);
        // Id 1 is fixed, so each new notification replaces the one before, and setAutoCancel
        // removes it when tapped.
        notificationManager.notify(1, builder.build());
    }
}

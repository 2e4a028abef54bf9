/*
 * A started service whose work is cleanup when the user removes the app's task from recents. It
 * remembers its last start intent. On task removal it sets a static flag, cancels all
 * notifications, and deletes the output file named by that intent's "out" extra. It is not sticky
 * and refuses binding.
 */
package garnotix.djnamemixer.Appdata.joiner;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.FileUtils;
import unnamed.NotificationHelper;

public class MyService extends Service {
    /**
     * Static so that other code can read it. This class sets it to true on task removal and never
     * resets it.
     */
    public static boolean taskRemoved = false;
    public Intent lastIntent;

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        this.lastIntent = intent;
        // START_NOT_STICKY means that after the process is killed the system does not restart the
        // service, so lastIntent is not recovered.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        taskRemoved = true;

        // Creates the shared NotificationHelper if there is none yet, so that its
        // NotificationManager can be reached.
        if (NotificationHelper.instance == null) {
            NotificationHelper.instance = new NotificationHelper(MyService.this);
        }
        NotificationManager notificationManager = NotificationHelper.instance.notificationManager;
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }

        if (lastIntent != null) {
            String outputPath = lastIntent.getStringExtra("out");
            FileUtils.deleteOutput(outputPath);
        }


    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}

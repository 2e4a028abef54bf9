/*
 * Runs the end of a merge for AudioMergerActivity, choosing by failed between a failure toast and
 * the success path. The activity is finished either way, so the merge screen never stays open
 * after this runs.
 */
package unnamed;

import android.content.Intent;
import android.widget.Toast;

import garnotix.djnamemixer.Appdata.joiner.AudioFetcherActivity;
import garnotix.djnamemixer.Appdata.joiner.AudioMergerActivity;
import garnotix.djnamemixer.R;

/**
 * Ends the merge screen: on success a notification and the songs list, where the new file comes
 * first; on failure a message.
 */
public class MergeResultRunnable implements Runnable {
    public AudioMergerActivity activity;
    public boolean failed;

    public MergeResultRunnable(AudioMergerActivity activity, boolean failed) {
        this.activity = activity;
        this.failed = failed;
    }

    @Override
    public void run() {
        if (failed) {
            Toast.makeText(activity, R.string.merge_failed, Toast.LENGTH_LONG).show();
        } else {
            Intent songs = new Intent(activity, AudioFetcherActivity.class);
            // The same Intent goes into the notification and is started at once, so tapping the
            // notification later opens the songs list again. The output path is used as the
            // notification's text.
            activity.notificationHelper.showNotification(activity.getString(R.string.merge_done), activity.outputPath, activity.getString(R.string.click_here), songs);
            activity.startActivity(songs);
        }
        activity.finish();
    }
}

/*
 * Runs an audio merge on a background thread and shows its progress. onCreate reads the output
 * path, total duration and input paths from the intent and starts MyService with that same intent.
 * It then launches mergeThread, which calls merge on the shared SelectAudioActivity.audioProcessor
 * with mergeCallback. The callback stores the started process and turns each output line's time=
 * value into a percentage of totalDuration for updateProgress. On finish it stops the service and
 * posts a MergeResultRunnable. The cancel button destroys the process, deletes the output and
 * finishes, and a wake lock is held between onResume and onPause.
 */
package garnotix.djnamemixer.Appdata.joiner;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import garnotix.djnamemixer.R;

import com.google.gson.Gson;
import com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Pattern;

import unnamed.AppUtils;
import unnamed.AudioEntry;
import unnamed.AudioProcessor;
import unnamed.FileUtils;
import unnamed.MergeResultRunnable;
import unnamed.NotificationHelper;
import unnamed.ShellCallback;

public class AudioMergerActivity extends AppCompatActivity implements View.OnClickListener {
    public RoundedHorizontalProgressBar progressBar;
    public ImageView diskImage;
    public RelativeLayout progressContent;
    public TextView convertedTimeText;
    public TextView totalTimeText;
    public TextView currentConvertText;
    public RelativeLayout cancelButton;
    public Thread mergeThread;
    public ArrayList<String> inputPaths;
    public String outputPath;
    /**
     * Total length taken from the intent. The progress percentage and the time labels are measured
     * against it, so it must be in the same unit as parseTime's result.
     */
    public long totalDuration = 0;
    /**
     * Set by onProcessStarted, so that cancel can destroy the running process.
     */
    public Process ffmpegProcess;
    public PowerManager.WakeLock wakeLock;
    public NotificationHelper notificationHelper;
    /**
     * Set once onFinished runs. From then on, output lines no longer update progress and back
     * clears notifications.
     */
    public boolean mergeDone;
    public Runnable mergeRunnable = new Runnable() {
        public void run() {
            // The processor is shared through a static field and built only when it is absent. If
            // building throws, the field stays null, so the merge call below throws and lands in
            // the catch.
            if (SelectAudioActivity.audioProcessor == null) {
                try {
                    SelectAudioActivity.audioProcessor = new AudioProcessor(AudioMergerActivity.this);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                // Reset before each merge so progress lines are taken into account again, and the
                // bar starts at 0.
                mergeDone = false;
                updateProgress("00:00:00.0", 0);
                // Runs on mergeThread, not the main thread, so every UI change goes through
                // runOnUiThread.
                SelectAudioActivity.audioProcessor.merge(AudioMergerActivity.this.inputPaths, AudioMergerActivity.this.outputPath, AudioMergerActivity.this.mergeCallback);
            } catch (Exception e2) {
                e2.printStackTrace();
                // A merge that could not run ends like a failed one.
                stopMergeService();
                runOnUiThread(new MergeResultRunnable(AudioMergerActivity.this, true));
            }
        }
    };
    public ShellCallback mergeCallback = new ShellCallback() {
        @Override
        public void onProcessStarted(Process process) {
            ffmpegProcess = process;
        }

        @Override
        public void onOutputLine(String dialogMessage) {
            int getTime;
            Log.i("SHELL_LINE", dialogMessage);
            // Lines that arrive after the merge finished, or once MyService.taskRemoved is set,
            // are only logged.
            if (!mergeDone && !MyService.taskRemoved) {
                String str2;
                double totalDuration = (double) AudioMergerActivity.this.totalDuration;
                // Takes the text after "time=" up to the next space, e.g. "size= 512kB
                // time=00:01:30.50 bitrate=" gives "00:01:30.50".
                String matcher = new Scanner(dialogMessage).findWithinHorizon(Pattern.compile("(?<=time=)[^ ]*"), 0);
                if (matcher != null) {
                    String trim = matcher.trim().replace(" ", "");
                    str2 = trim;
                    double currentDuration = (double) AppUtils.parseTime("HH:mm:ss.SS", trim);
                    double currentTime = (double) AppUtils.parseTime("HH:mm:ss.SS", trim);
                    // Gives the share of the total that is done, e.g. a parsed time of 90000
                    // against a total of 180000 gives 50.0.
                    double percent = currentDuration / totalDuration * 100.0;
                    StringBuilder sb = new StringBuilder();
                    sb.append(currentTime);
                    sb.append(", ");
                    sb.append(percent);
                    Log.i("progress", sb.toString());
                    // Truncated and capped at 100. With a zero total the ratio is infinite or NaN,
                    // which casts to Integer.MAX_VALUE (then capped to 100) or to 0.
                    getTime = (int) percent;
                    if (getTime >= 100) {
                        getTime = 100;
                    }
                } else {
                    // A line without time= passes null and -1, so updateProgress keeps the bar and
                    // the time text and only rewrites the total.
                    str2 = null;
                    getTime = -1;
                }

                AudioMergerActivity.this.updateProgress(str2, getTime);
            }
        }

        @Override
        public void onFinished(int result) {
            // Set first, so output lines arriving afterwards stop moving the bar.
            mergeDone = true;
            // Exit code 0 counts as success: the new file is passed to AppUtils.notifyNewFile and
            // the result runnable gets false. Any other code gets true, as the exception path in
            // mergeRunnable does.
            if (result == 0) {
                AppUtils.notifyNewFile(AudioMergerActivity.this, AudioMergerActivity.this.outputPath);
                stopMergeService();
                AudioMergerActivity.this.runOnUiThread(new MergeResultRunnable(AudioMergerActivity.this, false));
                return;
            }
            stopMergeService();
            AudioMergerActivity.this.runOnUiThread(new MergeResultRunnable(AudioMergerActivity.this, true));
        }
    };

    /**
     * Callable from any thread, since the work is posted to the UI thread. A progress of -1 keeps
     * the bar and the percent text as they are.
     */
    public final void updateProgress(final String timeStr, final int progress) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (progress != -1) {
                    progressBar.setProgress(progress);
                    currentConvertText.setText(progress + "%");
                }
                 if (timeStr != null) {
                    // Clamps the shown time, so a parsed time beyond the total shows the total
                    // instead.
                    if (AppUtils.parseTime("HH:mm:ss.SS", timeStr) > totalDuration) {
                        convertedTimeText.setText(AppUtils.formatTime(totalDuration));
                    }
                    else
                    {
                        convertedTimeText.setText(timeStr);
                    }

                }
                totalTimeText.setText(AppUtils.formatTime(totalDuration));
            }
        });
    }

    public void onBackPressed() {
        // super is not called, so back does not leave this screen. Once the merge is done, back
        // only cancels all of the helper's notifications.
        if (mergeDone && notificationHelper.notificationManager != null) {
            notificationHelper.notificationManager.cancelAll();
        }
    }

    @SuppressLint("WrongConstant")
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            // Stops the work in order: interrupts the thread, destroys the process if it has
            // started, then deletes the partial output before notifying and finishing.
            if (mergeThread != null && mergeThread.isAlive()) {
                mergeThread.interrupt();
            }
            if (ffmpegProcess != null) {
                ffmpegProcess.destroy();
            }
            FileUtils.deleteOutput(outputPath);
            // The notification's intent opens AudioFetcherActivity.
            notificationHelper.showNotification(getString(R.string.merge_process_cancelled_notif), getString(R.string.merge_process_cancelled_notif), getString(R.string.click_here), new Intent(this, AudioFetcherActivity.class));
            finish();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audiomergeractivity);
        cancelButton = (RelativeLayout) findViewById(R.id.btn_cancel);
        progressBar = (RoundedHorizontalProgressBar) findViewById(R.id.progress_bar);
        progressContent = (RelativeLayout) findViewById(R.id.progress_content);
        convertedTimeText = (TextView) findViewById(R.id.time_converted);
        totalTimeText = (TextView) findViewById(R.id.total_time);
        currentConvertText = (TextView) findViewById(R.id.tv_convert_current);
        diskImage = (ImageView) findViewById(R.id.disk_img);
        Animation aniRotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.android_rotate_animation);
        diskImage.startAnimation(aniRotate);
        cancelButton.setOnClickListener(this);
        // One NotificationHelper is shared through its static instance and is built here only if
        // it is absent.
        if (NotificationHelper.instance == null) {
            NotificationHelper.instance = new NotificationHelper(this);
        }
        notificationHelper = NotificationHelper.instance;
        // FULL_WAKE_LOCK keeps the screen and CPU on. It is acquired in onResume.
        wakeLock = ((PowerManager) getSystemService(Service.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, "");
        Intent intent = getIntent();
        String jsonList = intent.getStringExtra("data");
        // A missing or empty list closes the screen. The entries are only checked for being
        // present, while the merge itself works from the separate paths extra.
        if (TextUtils.isEmpty(jsonList)) {
            finish();
        }
        AudioEntry audioEntryList[] = new Gson().fromJson(jsonList, AudioEntry[].class);
        if (audioEntryList != null && audioEntryList.length > 0) {
            outputPath = intent.getStringExtra("out");
            totalDuration = intent.getLongExtra("duration", 0);
            inputPaths = intent.getStringArrayListExtra("paths");
            Log.i("OUTpath",outputPath);
            // Reuses the same intent, with all its extras, to start MyService before the merge
            // thread starts.
            intent.setClass(this, MyService.class);
            startService(intent);
            mergeThread = new Thread(mergeRunnable);
            mergeThread.start();
        } else {
            finish();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Stops the service whenever the screen is destroyed, including after a cancel.
        stopService(new Intent(this, MyService.class));
    }

    public void onResume() {
        super.onResume();
        // Keeps the screen on while the merge shows; onPause releases it.
        wakeLock.acquire();
    }

    public void onPause() {
        // Released only if it is held, since releasing a lock that is not held throws.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onPause();
    }
    public final void stopMergeService() {
        // Used on every finish and failure path before the result runnable is posted.
        stopService(new Intent(this, MyService.class));
    }
}

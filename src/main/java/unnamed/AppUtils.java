package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The app's output folder and small file and time helpers. Times are in ms.
 */
public class AppUtils {
    /** Where the saved mixes and joined songs go: the app's folder on external storage. */
    public static String outputFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DJ Name Mixer";
    /** Characters that a file name may not hold. */
    public static String[] invalidChars = {"/", "\\", ":", "*", "?", "\"", "<", ">", "|"};

    private static SimpleDateFormat utcFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /** Text such as 00:01:05.250 read with the pattern, in ms; 0 when it does not parse. */
    public static long parseTime(String pattern, String text) {
        if (text == null) {
            return 0;
        }
        try {
            return utcFormat(pattern).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String formatTime(String pattern, long ms) {
        return utcFormat(pattern).format(new Date(ms));
    }

    public static String formatTime(long ms) {
        return formatTime("HH:mm:ss.SS", ms);
    }

    /** The extension with its dot, or "" when the name has none. */
    public static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    /** Asks the media scanner to add a newly written file. */
    public static void notifyNewFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /** An intent that opens the file in an app that plays audio. */
    public static Intent openInApplication(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "audio/*");
        return intent;
    }
}

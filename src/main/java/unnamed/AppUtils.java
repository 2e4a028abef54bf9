/*
 * Static helpers shared across the app. They give the output folder path and the characters a file
 * name may not hold. They convert times between ms and text in UTC, so durations are not shifted
 * by the device's zone. They also build FileProvider content Uris for sharing and opening files.
 * parseTime and formatTime handle the digits after the dot themselves, because SimpleDateFormat
 * reads S as whole milliseconds.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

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

    /**
     * UTC and Locale.US keep durations free of the device's zone and digit style; with a local
     * zone, 0 ms could print with a nonzero hour.
     */
    private static SimpleDateFormat utcFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * Text such as 00:01:05.25 read with a pattern such as HH:mm:ss.SS, in ms. The digits after the
     * dot are a decimal fraction of a second, as ffmpeg writes them. 0 when it does not parse.
     */
    public static long parseTime(String pattern, String text) {
        if (text == null) {
            return 0;
        }
        int patternDot = pattern.lastIndexOf('.');
        int textDot = text.lastIndexOf('.');
        try {
            if (patternDot < 0 || textDot < 0) {
                return utcFormat(pattern).parse(text).getTime();
            }
            // Example: 00:01:05.25 with HH:mm:ss.SS parses 00:01:05 as 65000 ms, and "0.25" times
            // 1000 adds 250, giving 65250; read by SimpleDateFormat alone, the 25 would count as
            // 25 ms.
            long whole = utcFormat(pattern.substring(0, patternDot)).parse(text.substring(0, textDot)).getTime();
            return whole + Math.round(Double.parseDouble("0" + text.substring(textDot)) * 1000);
        } catch (ParseException | NumberFormatException e) {
            // Text that does not fit the pattern and a fraction that is not a number both return 0
            // rather than throwing.
            return 0;
        }
    }

    /** ms as text in the pattern; its S digits after the dot are a decimal fraction of a second. */
    public static String formatTime(String pattern, long ms) {
        int patternDot = pattern.lastIndexOf('.');
        if (patternDot < 0) {
            return utcFormat(pattern).format(new Date(ms));
        }
        int digits = pattern.length() - patternDot - 1;
        // Example: formatTime("HH:mm:ss.SS", 65250) has two S digits, so 250 divided by 10 gives
        // 25 and the result is 00:01:05.25.
        long fraction = (ms % 1000) / (long) Math.pow(10, 3 - Math.min(digits, 3));
        return utcFormat(pattern.substring(0, patternDot)).format(new Date(ms)) + "." + String.format(Locale.US, "%0" + digits + "d", fraction);
    }

    public static String formatTime(long ms) {
        return formatTime("HH:mm:ss.SS", ms);
    }

    /** The extension with its dot, or "" when the name has none. */
    public static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        // Uses the last dot, so a.b.mp3 gives .mp3.
        return dot < 0 ? "" : name.substring(dot);
    }

    /** Asks the media scanner to add a newly written file. */
    public static void notifyNewFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /** A content Uri for the file, which another app can be granted to read. */
    public static Uri shareableUri(Context context, String path) {
        // The authority is the package name plus .fileprovider, which must match a FileProvider
        // the app declares.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }

    /** An intent that opens the file in an app that plays audio. */
    public static Intent openInApplication(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(shareableUri(context, path), "audio/*");
        // The read grant lets the receiving app open the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}

/*
 * Process-wide static fields that other classes read and set directly; both go back to their
 * defaults when the process restarts.
 */
package unnamed;

import android.graphics.Typeface;

/**
 * The app font, loaded once by AudioFetcherActivity, and the count of song row taps.
 */
public class FontHolder {
    public static Typeface typeface;
    public static int clickCount;
}

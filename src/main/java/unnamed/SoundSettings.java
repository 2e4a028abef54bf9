/*
 * Static fields shared across the process; the echo values are kept as text and hold these
 * defaults until a screen changes them.
 */
package unnamed;

/**
 * Choices shared by the mixer screens: the ticked music and delay rows and the echo values.
 */
public class SoundSettings {
    public static int selectedMusicIndex = 0;
    public static int selectedDelayIndex = 0;
    public static String inGain = "0.6";
    public static String outGain = "0.6";
    public static String delay = "110";
    public static String decay = "0.5";
}

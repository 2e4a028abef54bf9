/*
 * Stateless conversions between milliseconds, m:ss text and 0 to 100 seek percentages.
 */
package unnamed;

/**
 * Turns player positions into m:ss text and seek-bar percentages, and back.
 */
public class TimeFormatter {
    public String format(long ms) {
        long seconds = ms / 1000;
        // 125000 ms gives 125 s, shown as 2:05; minutes never roll into hours, so one hour shows
        // as 60:00.
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    public int toProgress(long current, long total) {
        if (total <= 0) {
            return 0;
        }
        // 30000 of 120000 gives 25, and a zero or negative total gives 0.
        return (int) (current * 100 / total);
    }

    public int toPosition(int percent, int total) {
        // The long keeps percent times total from overflowing an int: 100 times 30,000,000 would.
        return (int) ((long) percent * total / 100);
    }
}

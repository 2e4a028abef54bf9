/*
 * Pairs a song of the merge list with the container format ffmpeg named for it, so the two travel
 * together as one row.
 */
package unnamed;

/**
 * One file of the merge list: its song info and the container format that ffmpeg read.
 */
public class AudioEntry {
    public AudioInfo info;
    public String format;

    public AudioEntry(AudioInfo info, String format) {
        this.info = info;
        this.format = format;
    }
}

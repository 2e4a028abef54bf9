/*
 * Result holder for AudioProcessor.readInfo. Only the path is set at construction, and the other
 * fields keep their zero or null defaults when the report lacks them.
 */
package unnamed;

/**
 * What ffmpeg reports of a file: duration in ms, container format and bit rate in kb/s.
 */
public class AudioFileInfo {
    public String path;
    public long duration;
    public String format;
    public int bitRate;

    public AudioFileInfo(String path) {
        this.path = path;
    }
}

/*
 * A song row held as text fields; getDuration passes the duration text to AppUtils.parseTime,
 * which gives 0 when it is null or does not parse.
 */
package unnamed;

/**
 * A song of the MediaStore list. duration is text; once the file has been read it has the
 * HH:mm:ss.SS form that getDuration turns into ms.
 */
public class AudioInfo {
    public String title;
    public String artist;
    public String path;
    public String size;
    public String duration;

    public AudioInfo(String title, String artist) {
        this.title = title;
        this.artist = artist;
    }

    public long getDuration() {
        return AppUtils.parseTime("HH:mm:ss.SS", duration);
    }
}

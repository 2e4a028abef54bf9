/*
 * One static list shared across the process; AlbumTest checks that the album adapter holds this
 * very list object.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Paths of the saved mixes that My Album shows.
 */
public class SongStore {
    public static ArrayList<String> paths = new ArrayList<>();
}

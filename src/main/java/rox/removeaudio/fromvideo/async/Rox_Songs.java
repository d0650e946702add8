/*
 * Immutable pair of the name that Rox_SongAdapter shows and the file's full path, both fixed at
 * construction.
 */
package rox.removeaudio.fromvideo.async;

/**
 * One .mp3 file found on the phone: its file name and full path.
 */
public class Rox_Songs {
    private final String title;
    private final String path;

    public Rox_Songs(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}

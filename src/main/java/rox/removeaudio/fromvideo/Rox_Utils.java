/*
 * Static fields shared across screens: video path, music path, crop flag.
 */
package rox.removeaudio.fromvideo;

public class Rox_Utils {

    public static String video_url = "";
    public static String music_url = "";
    public static boolean croped=false;

}

/*
 * Holds one static helper that rescales a bitmap from the design size to the screen, keeping no
 * state.
 */
package rox;

import android.graphics.Bitmap;

public class FileUtils {

    /**
     * Scales a bitmap drawn for the 1080x1920 design to a w x h screen, as setLayout() scales
     * every size: width*w/1080 by height*h/1920.
     */
    public static Bitmap bitmapResize(Bitmap bitmap, int w, int h) {
        // The multiply comes before the divide so integer division loses little: 540x960 on a
        // 720x1280 screen gives 360x640.
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * w / 1080, bitmap.getHeight() * h / 1920, true);
    }
}

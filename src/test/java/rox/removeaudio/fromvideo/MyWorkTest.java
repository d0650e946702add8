/*
 * Walks the saved-work path. Two saved videos and a temp file go into the app folder, and the list
 * must show only the two saved ones, in name order. The second opens in Rox_MyworkVideo, and a
 * confirmed delete removes it and finishes that screen. Back on the list, the test checks that the
 * player's seek callback is gone and that onResume dropped the deleted entry.
 */
package rox.removeaudio.fromvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;

public class MyWorkTest extends AppTest {

    @Test
    public void savedWorkIsListedPlayedAndDeleted() throws Exception {
        File first = copy("video.mp4", new File(appFolder, "video_01012026100000.mp4"));
        File second = copy("video.mp4", new File(appFolder, "video_02012026100000.mp4"));
        // Not named video_*.mp4, so the list must skip it.
        copy("video.mp4", new File(appFolder, "temp4.mp4"));

        launcher.findViewById(R.id.my_work).performClick();
        Rox_MyWork work = next(launcher, Rox_MyWork.class);
        assertEquals(Arrays.asList(first.getAbsolutePath(), second.getAbsolutePath()), Rox_MyWork.videos);
        assertEquals(2, work.list.getAdapter().getCount());

        work.list.performItemClick(null, 1, 1);
        Rox_MyworkVideo video = next(work, Rox_MyworkVideo.class);
        assertEquals(second.getAbsolutePath(), shadowOf(video.bg_video).getVideoPath());
        video.delete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(second.exists());
        assertTrue(video.isFinishing());

        back(video, work);
        // No seek callback may stay queued once the player screen is closed.
        assertFalse(video.seekHandler.hasCallbacks(video.run));
        assertEquals(Arrays.asList(first.getAbsolutePath()), Rox_MyWork.videos);
        assertEquals(1, work.list.getAdapter().getCount());
    }
}

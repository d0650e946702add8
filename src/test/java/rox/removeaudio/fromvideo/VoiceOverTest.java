/*
 * Drives the voice-over flow from the video editor: each press of the record button must swap the
 * record and play icons and start or pause the background video, and a prepared take is copied to
 * where the recording lands. Pressing done must return RESULT_OK with the take's path in
 * Rox_Utils.music_url and stop the seek updates. The saved video must then hold both a video track
 * and a sound track.
 */
package rox.removeaudio.fromvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Map;
import java.util.Set;

public class VoiceOverTest extends AppTest {

    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void recordedTakeIsLaidUnderTheVideo() throws Exception {
        Rox_Video_Edit editor = openEditor(copy("video.mp4", new File(storage, "DCIM/clip.mp4")));
        editor.add_overlay.performClick();
        Rox_Record_Edit record = next(editor, Rox_Record_Edit.class);
        assertEquals(R.drawable.play, icon(record.play_pause));

        record.add_overlay.performClick();
        assertEquals(R.drawable.pause_record, icon(record.add_overlay));
        assertEquals(R.drawable.stop, icon(record.play_pause));
        assertTrue(record.bg_video.isPlaying());
        record.add_overlay.performClick();
        assertEquals(R.drawable.start_record, icon(record.add_overlay));
        assertFalse(record.bg_video.isPlaying());
        record.add_overlay.performClick();
        assertEquals(R.drawable.pause_record, icon(record.add_overlay));
        assertTrue(record.bg_video.isPlaying());
        // The microphone's part: the take it recorded.
        File take = copy("take.m4a", new File(appFolder, ".tempImages/mymusic.mp3"));
        // ShadowMediaPlayer refuses a data source it has no media info for, so the take is
        // registered with a 1500 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(take.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1500, 0));
        record.play_pause.performClick();
        assertEquals(R.drawable.start_record, icon(record.add_overlay));
        assertEquals(R.drawable.play, icon(record.play_pause));
        assertFalse(record.bg_video.isPlaying());
        record.play_pause.performClick();
        assertTrue(record.bg_video.isPlaying() && record.player.isPlaying());

        // Done stops the stopped recorder again.
        record.done.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        assertEquals(take.getAbsolutePath(), Rox_Utils.music_url);
        // Robolectric does not pass the result back to the editor on its own, so the test delivers
        // it.
        shadowOf(editor).receiveResult(record.getIntent(), Activity.RESULT_OK, null);
        back(record, editor);
        assertFalse(record.seekHandler.hasCallbacks(record.run));

        editor.done.performClick();
        settle();
        next(editor, Rox_Save_Video.class);
        Map<String, Double> saved = tracks(savedVideo());
        assertEquals(Set.of("vide", "soun"), saved.keySet());
        // "vide" and "soun" are the MP4 handler types of video and audio tracks; the sound may not
        // outlast the video, yet must exceed 1.8.
        assertTrue(saved.get("soun") <= saved.get("vide") && saved.get("soun") > 1.8);
    }
}

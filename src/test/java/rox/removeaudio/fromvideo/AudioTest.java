/*
 * Drives the editor's two sound paths end to end on copied media. One test mutes twice and saves.
 * The other picks a song from the sorted, searchable list, confirms it in Rox_MusicEdit and saves
 * the mix. Each check reads the written MPEG-4 back with mp4parser to see which tracks it holds
 * and how long they run.
 */
package rox.removeaudio.fromvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListAdapter;

import org.junit.Test;
import org.mp4parser.boxes.iso14496.part14.ESDescriptorBox;
import org.mp4parser.boxes.sampleentry.AudioSampleEntry;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rox.removeaudio.fromvideo.async.Rox_Songs;

public class AudioTest extends AppTest {

    /**
     * Reads titles through the adapter, so it sees the filtered list that the screen shows.
     */
    List<String> titles(ListAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((Rox_Songs) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void removeAudioTwiceThenDoneSavesOnlyTheVideo() throws Exception {
        File source = copy("video.mp4", new File(storage, "DCIM/clip.mp4"));
        Rox_Video_Edit editor = openEditor(source);

        editor.remove_audio.performClick();
        settle();
        String muted = Rox_Utils.video_url;
        // The first mute writes a temp file in the Video folder and leaves the source alone.
        assertTrue(muted.startsWith(new File(appFolder, "Video/temp").getPath()));
        editor.remove_audio.performClick();
        settle();
        // The second mute reads the first temp file and writes another, so the URL changes.
        assertNotEquals(muted, Rox_Utils.video_url);
        assertEquals(Set.of("vide"), tracks(new File(Rox_Utils.video_url)).keySet());

        editor.done.performClick();
        settle();
        next(editor, Rox_Save_Video.class);
        Map<String, Double> saved = tracks(savedVideo());
        assertEquals(Set.of("vide"), saved.keySet());
        assertEquals(2.0, saved.get("vide"), 0.01);
        // Saving leaves the picked original in place.
        assertTrue(source.exists());
    }

    @Test
    public void chosenSongIsLaidUnderTheVideoAndCutToItsLength() throws Exception {
        // The songs sit in the storage root and in a subfolder, to check that nested folders are
        // scanned; notes.txt holds video data but is no .mp3 and must not appear.
        for (String name : new String[]{"abc.mp3", "Zoo.mp3", "Music/_intro.mp3", "ab.mp3", "Music/1song.mp3"}) {
            copy("song.mp3", new File(storage, name));
        }
        copy("video.mp4", new File(storage, "notes.txt"));
        Rox_Video_Edit editor = openEditor(copy("video.mp4", new File(storage, "DCIM/clip.mp4")));
        // A character missing from the sort order comes first, digits before capitals before small
        // letters, and a title before the longer ones that it starts.
        assertEquals(Arrays.asList("_intro.mp3", "1song.mp3", "Zoo.mp3", "ab.mp3", "abc.mp3"), titles(editor.list.getAdapter()));

        editor.add_audio.performClick();
        assertEquals(View.VISIBLE, editor.music_lay.getVisibility());
        // Upper-case search text still matches, so the screen lower-cases it before filtering.
        editor.search.setText("AB");
        assertEquals(Arrays.asList("ab.mp3", "abc.mp3"), titles(editor.list.getAdapter()));
        // Row 1 of the filtered list is abc.mp3, and the path check below shows the click read the
        // filtered row.
        editor.list.performItemClick(null, 1, 1);
        assertEquals(new File(storage, "abc.mp3").getPath(), Rox_Utils.music_url);
        // After the pick the list holds all five songs again.
        assertEquals(5, editor.list.getAdapter().getCount());

        Rox_MusicEdit music = next(editor, Rox_MusicEdit.class);
        music.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());
        // Delivers RESULT_OK to the editor's onActivityResult, as the system would when the music
        // screen finishes.
        shadowOf(editor).receiveResult(music.getIntent(), Activity.RESULT_OK, null);
        // Kept before going back, so the next check can see that the editor released this preview
        // player.
        MediaPlayer picked = editor.player;
        back(music, editor);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(picked).getState());
        assertEquals(View.GONE, editor.music_lay.getVisibility());

        editor.done.performClick();
        settle();
        next(editor, Rox_Save_Video.class);
        Map<String, Double> saved = tracks(savedVideo());
        assertEquals(Set.of("vide", "soun"), saved.keySet());
        assertEquals(2.0, saved.get("vide"), 0.01);
        // clip keeps only MP3 frames that end by the duration, so the sound may end slightly
        // before the video but never after it.
        assertTrue(saved.get("soun") <= saved.get("vide") && saved.get("soun") > 1.8);
        // The sound's decoder description names MPEG-1 audio (0x6B), so that a player can play it.
        for (Track track : MovieCreator.build(savedVideo().getPath()).getTracks()) {
            if (track.getHandler().equals("soun")) {
                AudioSampleEntry entry = (AudioSampleEntry) track.getSampleEntries().get(0);
                ESDescriptorBox esds = entry.getBoxes(ESDescriptorBox.class).get(0);
                assertEquals(0x6B, esds.getEsDescriptor().getDecoderConfigDescriptor().getObjectTypeIndication());
            }
        }
    }
}

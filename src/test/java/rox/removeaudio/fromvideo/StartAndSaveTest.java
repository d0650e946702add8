/*
 * Covers the start screen and the save screen. A fake media-store provider answers the picker's
 * URI with a copied video's path, and the editor's preview must toggle between play and pause.
 * Done with no edits must save a byte-for-byte copy and clear leftovers. The save screen must play
 * and share the video, and delete it only after the dialog's positive button. Work runs only
 * inside settle, so each check follows the settle that completes the step before it.
 */
package rox.removeaudio.fromvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

public class StartAndSaveTest extends AppTest {

    /** The media store's part: every row is the one video that the test put on the phone. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Set by the test before the provider is created; every query returns it as the only row.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns follow the caller's projection, so the one value fills whichever single
            // column was asked for, here DATA.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedVideoOpensTheEditor() throws Exception {
        MediaStoreProvider.path = copy("video.mp4", new File(storage, "DCIM/clip.mp4")).getAbsolutePath();
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        Rox_Main main = launcher;
        // The launcher's onResume has already made the Video folder.
        assertTrue(new File(appFolder, "Video").isDirectory());

        main.findViewById(R.id.select_video).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // Any row id works, because the provider ignores the URI and always returns the same path.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/7")));

        assertEquals(MediaStoreProvider.path, Rox_Utils.video_url);
        Rox_Video_Edit editor = next(main, Rox_Video_Edit.class);
        // The editor shows the file-name part of the path it read from video_url.
        assertEquals("clip.mp4", editor.videoname.getText().toString());
    }

    @Test
    public void previewPlaysAndPauses() throws Exception {
        Rox_Video_Edit editor = openEditor(copy("video.mp4", new File(storage, "DCIM/clip.mp4")));
        // Playback begins on open, and the button shows pause while it plays.
        assertTrue(editor.bg_video.isPlaying());
        assertEquals(R.drawable.pause, shadowOf(editor.play_pause.getDrawable()).getCreatedFromResId());
        assertEquals("00:00", editor.start_time.getText().toString());

        editor.play_pause.performClick();
        assertFalse(editor.bg_video.isPlaying());
        assertEquals(R.drawable.play, shadowOf(editor.play_pause.getDrawable()).getCreatedFromResId());
        editor.play_pause.performClick();
        assertTrue(editor.bg_video.isPlaying());
        assertEquals(R.drawable.pause, shadowOf(editor.play_pause.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void doneWithNothingChangedSavesACopy() throws Exception {
        File source = copy("video.mp4", new File(storage, "DCIM/clip.mp4"));
        // A temp file left in the Video folder must be swept away by the save.
        File leftover = copy("video.mp4", new File(appFolder, "Video/temp123.mp4"));
        Rox_Video_Edit editor = openEditor(source);

        editor.done.performClick();
        settle();
        next(editor, Rox_Save_Video.class);
        // The editor's seek loop must be gone once it has handed over to the save screen.
        assertFalse(editor.seekHandler.hasCallbacks(editor.run));

        // With no edits, the saved file has the same bytes as the source.
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(savedVideo().toPath()));
        assertTrue(source.exists());
        assertFalse(new File(appFolder, "temp4.mp4").exists());
        assertFalse(leftover.exists());
    }

    @Test
    public void savedVideoPlaysSharesAndDeletesOnlyWhenConfirmed() throws Exception {
        // Opens the save screen directly on a temp file in the app folder, as if an edit had just
        // written it.
        Rox_Utils.video_url = copy("video.mp4", new File(appFolder, "temp4.mp4")).getAbsolutePath();
        Rox_Save_Video saved = start(Robolectric.buildActivity(Rox_Save_Video.class));
        // By the time start returns, the save screen has produced exactly one video_ file.
        File video = savedVideo();
        assertEquals(video.getAbsolutePath(), shadowOf(saved.bg_video).getVideoPath());

        saved.share.performClick();
        // The send intent is wrapped in a chooser, so the test takes it out of EXTRA_INTENT.
        Intent share = shadowOf(saved).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(video.getAbsolutePath(), ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        saved.delete.performClick();
        // On the negative answer the file and the screen both stay.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(video.exists());
        assertFalse(saved.isFinishing());

        saved.delete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(video.exists());
        assertTrue(saved.isFinishing());
        // close destroys the finished screen, after which its seek callback must be gone.
        close(saved);
        assertFalse(saved.seekHandler.hasCallbacks(saved.run));
    }
}

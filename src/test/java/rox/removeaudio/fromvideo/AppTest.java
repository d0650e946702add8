/*
 * Base for the app's Robolectric tests. startApp sends AsyncTask work to a paused executor, pauses
 * frames, resets the shared URLs and launches Rox_Main, whose onResume makes the folders. Every
 * screen is driven through the ActivityController kept in screens, so next, close and back can
 * move it through its lifecycle as the system would. settle takes turns running queued tasks and
 * advancing the main looper, because a task's result is posted to the main thread and may start
 * more work.
 */
package rox.removeaudio.fromvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the app under Robolectric: the launcher makes the app folders, as on the phone; the test
 * runs the async tasks and the delayed posts, and plays the media store's and devices' parts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Queued tasks run only when settle calls runAll, so a test can check state between a click
     * and its task's result.
     */
    PausedExecutorService background = new PausedExecutorService();
    File storage, appFolder;
    Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();
    Rox_Main launcher;

    @Before
    public void startApp() {
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Frames come as the clock moves, as on a screen, while the 10 ms seek loops run.
        ShadowChoreographer.setPaused(true);
        // The URLs are static and outlive a test, so each test starts with empty ones.
        Rox_Utils.video_url = "";
        Rox_Utils.music_url = "";
        // As on a device, a player used before it is prepared goes to its error state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        launcher = start(Robolectric.buildActivity(Rox_Main.class));
        storage = Environment.getExternalStorageDirectory();
        appFolder = new File(storage, "Remove Audio From Video");
    }

    /** Runs the async tasks and the main thread's posts, delayed ones too, until both are done. */
    void settle() {
        // Several rounds cover chains where one task's result queues another task, and 600 ms of
        // clock per round lets delayed posts fire.
        for (int i = 0; i < 4; i++) {
            background.runAll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
    }

    File copy(String resource, File file) throws IOException {
        file.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/" + resource)) {
            // Files.copy fails if the target exists, so each test copies to a new path.
            Files.copy(in, file.toPath());
        }
        return file;
    }

    /** Opens the editor on a 2 s video, whose length the device's player reports. */
    Rox_Video_Edit openEditor(File video) {
        Rox_Utils.video_url = video.getAbsolutePath();
        // MediaInfo(2000, 0) tells the shadow player the source lasts 2000 ms and is prepared
        // without delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Rox_Utils.video_url), new ShadowMediaPlayer.MediaInfo(2000, 0));
        return start(Robolectric.buildActivity(Rox_Video_Edit.class));
    }

    /** Starts what from opened last, as the system does: from stops, and goes if it finished. */
    <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails the test if the screen started last is not of the expected type.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        close(from);
        // The new screen gets the very intent the app sent, extras and component included.
        return start(Robolectric.buildActivity(type, intent));
    }

    <T extends Activity> T start(ActivityController<T> controller) {
        // setup takes the screen through create, start, resume and visible, and the controller is
        // keyed by its activity so close and back can find it later.
        screens.put(controller.setup().get(), controller);
        settle();
        return controller.get();
    }

    void close(Activity activity) {
        screens.get(activity).pause().stop();
        // Only a finished screen is destroyed; one still open is left stopped so back can restart
        // it.
        if (activity.isFinishing()) {
            screens.get(activity).destroy();
        }
    }

    /** Leaves a finished screen: the one that opened it comes back. */
    void back(Activity closed, Activity opener) {
        close(closed);
        // restart and resume run the opener's onResume again, which rebuilds what it shows, such
        // as Rox_MyWork's list.
        screens.get(opener).restart().resume();
        settle();
    }

    /** The one saved video_<ddMMyyyyHHmmss>.mp4 in the app folder. */
    File savedVideo() {
        // The pattern skips temp files, and exactly one match is required.
        File[] saved = appFolder.listFiles((dir, name) -> name.matches("video_\\d{14}\\.mp4"));
        assertEquals(1, saved.length);
        return saved[0];
    }

    /** Each track's handler ("vide", "soun") and length in seconds. */
    static Map<String, Double> tracks(File mp4) throws IOException {
        Map<String, Double> tracks = new HashMap<>();
        for (Track track : MovieCreator.build(mp4.getPath()).getTracks()) {
            // Duration over timescale gives seconds: 2000 units at 1000 per second is 2.0. A
            // second track with the same handler replaces the first in the map.
            tracks.put(track.getHandler(), (double) track.getDuration() / track.getTrackMetaData().getTimescale());
        }
        return tracks;
    }
}

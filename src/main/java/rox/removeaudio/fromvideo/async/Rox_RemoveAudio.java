/*
 * Mutes a video in two stages. onPreExecute shows the editor's shared progress dialog.
 * doInBackground writes only the "vide" tracks of videoPath into a new temp file and repoints
 * Rox_Utils.video_url at it. onPostExecute hides the dialog and has the editor reload. tracks and
 * write are helpers that Rox_AddAudio also uses. activity must be a Rox_Video_Edit, since
 * onPostExecute casts it.
 */
package rox.removeaudio.fromvideo.async;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;

import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rox.removeaudio.fromvideo.R;
import rox.removeaudio.fromvideo.Rox_Utils;
import rox.removeaudio.fromvideo.Rox_Video_Edit;

/**
 * Writes a copy of the video without its sound to a temp file in the app's Video folder, which
 * Rox_Save_Video sweeps, makes it Rox_Utils.video_url and plays it in Rox_Video_Edit.
 */
public class Rox_RemoveAudio extends AsyncTask<String, String, String> {
    Activity activity;
    String videoPath;

    public Rox_RemoveAudio(Activity activity, String videoPath) {
        this.activity = activity;
        this.videoPath = videoPath;
    }

    @Override
    protected void onPreExecute() {
        Rox_Video_Edit.progress.show();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        // createTempFile throws IOException if this folder is missing, and video_url then keeps
        // its old value.
        File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name) + "/Video");
        try {
            // A new name each time, so that a second tap never writes over the file it reads.
            File muted = File.createTempFile("temp", ".mp4", folder);
            write(new Movie(tracks(videoPath, "vide")), muted.getAbsolutePath());
            // Set on the background thread before onPostExecute runs on the main thread, so
            // setVideo sees the new path.
            Rox_Utils.video_url = muted.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        Rox_Video_Edit.progress.dismiss();
        ((Rox_Video_Edit) activity).setVideo();
        super.onPostExecute(s);
    }

    /**
     * The tracks of an MPEG-4 file whose handler is the given one: "vide" or "soun".
     */
    static List<Track> tracks(String path, String handler) throws IOException {
        List<Track> tracks = new ArrayList<>();
        for (Track track : MovieCreator.build(path).getTracks()) {
            // An MPEG-4 file with no track of that handler gives an empty list rather than an
            // error.
            if (track.getHandler().equals(handler)) {
                tracks.add(track);
            }
        }
        return tracks;
    }

    static void write(Movie movie, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
        // The tracks are closed only after the container is written, because the builder reads
        // their samples while writing.
        for (Track track : movie.getTracks()) {
            track.close();
        }
    }
}

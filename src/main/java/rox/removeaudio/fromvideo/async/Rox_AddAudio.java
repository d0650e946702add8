/*
 * Muxes a video's picture with a separate sound in the background. doInBackground collects the
 * video tracks and the sound tracks, cuts each to its own start and duration with clip, and writes
 * them through Rox_RemoveAudio.write. audioTracks looks at the file's first ten bytes to choose
 * between the MPEG-4 parser and an MP3 parser started past any ID3v2 tag. onPostExecute then
 * points the shared video URL at the output, closes the editor's progress dialog and swaps the
 * current screen for Rox_Save_Video.
 */
package rox.removeaudio.fromvideo.async;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import org.mp4parser.boxes.iso14496.part14.ESDescriptorBox;
import org.mp4parser.boxes.sampleentry.AudioSampleEntry;
import org.mp4parser.muxer.FileDataSourceImpl;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.tracks.ClippedTrack;
import org.mp4parser.muxer.tracks.MP3TrackImpl;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import rox.removeaudio.fromvideo.Rox_Save_Video;
import rox.removeaudio.fromvideo.Rox_Utils;
import rox.removeaudio.fromvideo.Rox_Video_Edit;

/**
 * Writes outputPath with the video track of videoPath and the sound of audioPath, each cut from
 * its start for its duration (seconds), then saves it through Rox_Save_Video. The sound is an MP3
 * song or an MPEG-4 voice take.
 */
public class Rox_AddAudio extends AsyncTask<String, String, String> {
    Activity activity;
    /**
     * The times are decimal strings in seconds and are parsed only in clip.
     */
    String videoStart, videoDuration, videoPath, audioStart, audioPath, audioDuration, outputPath;

    public Rox_AddAudio(Activity activity, String videoStart, String videoDuration, String videoPath,
                        String audioStart, String audioPath, String audioDuration, String outputPath) {
        this.activity = activity;
        this.videoStart = videoStart;
        this.videoDuration = videoDuration;
        this.videoPath = videoPath;
        this.audioStart = audioStart;
        this.audioPath = audioPath;
        this.audioDuration = audioDuration;
        this.outputPath = outputPath;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            Movie movie = new Movie();
            for (Track track : Rox_RemoveAudio.tracks(videoPath, "vide")) {
                movie.addTrack(clip(track, videoStart, videoDuration));
            }
            for (Track track : audioTracks()) {
                movie.addTrack(clip(track, audioStart, audioDuration));
            }
            Rox_RemoveAudio.write(movie, outputPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        Rox_Utils.video_url = outputPath;
        Rox_Video_Edit.progress.dismiss();
        activity.startActivity(new Intent(activity.getApplicationContext(), Rox_Save_Video.class));
        // Finishing the activity that ran this task means back from the save screen skips it.
        activity.finish();
        super.onPostExecute(s);
    }

    /**
     * The sound tracks of an MPEG-4 file (its "ftyp" box stands at byte 4), else the MP3 stream
     * that follows any ID3v2 tag.
     */
    List<Track> audioTracks() throws IOException {
        // Bytes the read does not fill stay zero, so a file shorter than ten bytes matches neither
        // marker and takes the MP3 path.
        byte[] head = new byte[10];
        try (FileInputStream in = new FileInputStream(audioPath)) {
            in.read(head);
        }
        // ISO-8859-1 maps each byte to one char, so the four bytes compare exactly with the box
        // type.
        if (new String(head, 4, 4, "ISO-8859-1").equals("ftyp")) {
            return Rox_RemoveAudio.tracks(audioPath, "soun");
        }
        FileDataSourceImpl source = new FileDataSourceImpl(audioPath);
        if (new String(head, 0, 3, "ISO-8859-1").equals("ID3")) {
            // The tag's size is four 7-bit bytes, after its 10-byte header and before its footer.
            long size = 10 + ((head[6] & 0x7f) << 21 | (head[7] & 0x7f) << 14 | (head[8] & 0x7f) << 7 | (head[9] & 0x7f));
            // For example, size bytes 00 00 02 01 give 10 + (2<<7 | 1) = 267, so the MP3 data
            // starts at byte 267, or at 277 when flag bit 0x10 marks a footer.
            source.position((head[5] & 0x10) != 0 ? size + 10 : size);
        }
        MP3TrackImpl mp3 = new MP3TrackImpl(source);
        // The library leaves the descriptor's buffer read out, which would write an empty esds box.
        for (ESDescriptorBox esds : ((AudioSampleEntry) mp3.getSampleEntries().get(0)).getBoxes(ESDescriptorBox.class)) {
            esds.getData().rewind();
        }
        return Collections.singletonList(mp3);
    }

    /**
     * The samples that start at or after start and end by start + duration, both in seconds.
     */
    static Track clip(Track track, String start, String duration) {
        // With timescale 1000, start "0.5" and duration "1" give from=500 and to=1500; with
        // samples of 100 each this yields first=5 and last=15, the samples spanning 500 to 1500.
        long timescale = track.getTrackMetaData().getTimescale();
        long from = Math.round(Double.parseDouble(start) * timescale);
        long to = from + Math.round(Double.parseDouble(duration) * timescale);
        long time = 0;
        int first = 0, last = 0;
        long[] durations = track.getSampleDurations();
        for (int i = 0; i < durations.length; i++) {
            // first ends one past the last sample that starts before from, so a sample that
            // straddles the start (say 450 to 550) is dropped.
            if (time < from) {
                first = i + 1;
            }
            time += durations[i];
            // last counts the samples that end by to, so a duration that runs past the track's end
            // keeps everything up to the final sample.
            if (time <= to) {
                last = i + 1;
            }
        }
        return new ClippedTrack(track, first, last);
    }
}

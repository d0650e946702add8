/*
 * Keeps the parent's background mute unchanged and replaces only the finishing step: it neither
 * hides the dialog nor reloads, so add_audio carries on from the muted copy in
 * Rox_Utils.video_url.
 */
package rox.removeaudio.fromvideo.async;

import android.app.Activity;

import rox.removeaudio.fromvideo.Rox_Video_Edit;

/**
 * Mutes the video as Rox_RemoveAudio does, then has Rox_Video_Edit lay the chosen song under the
 * muted copy (add_audio), with the progress dialog still showing.
 */
public class Rox_RemoveAudio2 extends Rox_RemoveAudio {

    public Rox_RemoveAudio2(Activity activity, String videoPath) {
        super(activity, videoPath);
    }

    @Override
    protected void onPostExecute(String s) {
        ((Rox_Video_Edit) activity).add_audio();
    }
}

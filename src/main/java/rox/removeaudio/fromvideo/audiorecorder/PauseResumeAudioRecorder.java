/*
 * Wraps a single MediaRecorder that lives from the first startRecording to stopRecording. A null
 * recorder means no recording is under way, and paused tells startRecording whether to resume.
 * setAudioFile must be called before the first start, because the path is read only when the
 * recorder is built.
 */
package rox.removeaudio.fromvideo.audiorecorder;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Records the microphone to an MPEG-4/AAC file through Android's MediaRecorder, with pause and
 * resume.
 */
public class PauseResumeAudioRecorder {
    private MediaRecorder recorder;
    private String audioFile;
    private boolean paused;

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    /**
     * Starts a recording, or resumes one that pauseRecording paused.
     */
    public void startRecording() {
        if (recorder == null) {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(audioFile);
            try {
                recorder.prepare();
            } catch (IOException e) {
                // Turned into an unchecked exception so callers need no try block.
                throw new IllegalStateException(e);
            }
            recorder.start();
        } else if (paused) {
            recorder.resume();
        }
        paused = false;
    }

    public void pauseRecording() {
        // Needs a started recorder; before the first startRecording, recorder is null and this
        // throws NullPointerException.
        recorder.pause();
        paused = true;
    }

    /**
     * Ends the recording and releases the microphone. A call after the recording has stopped does
     * nothing.
     */
    public void stopRecording() {
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
    }
}

/*
 * Records a voice take from the microphone while the video in Rox_Utils.video_url plays silent,
 * and returns the take's path in Rox_Utils.music_url. Tapping add_overlay cycles through three
 * steps: it starts a take with a new PauseResumeAudioRecorder and restarts the video from zero,
 * then it pauses recorder and video, then it resumes both. The take ends when play_pause is tapped
 * during a recording or when the video finishes. setPlayer then loads the file into a MediaPlayer,
 * and play and pause drive that player together with the video. The listeners share the recorder,
 * player, recordingstart and recordingpause fields, and a 10 ms loop on seekHandler updates the
 * seek bar and time labels.
 */
package rox.removeaudio.fromvideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rox.FileUtils;
import rox.removeaudio.fromvideo.audiorecorder.PauseResumeAudioRecorder;

public class Rox_Record_Edit extends Activity {

    VideoView bg_video;
    ImageView done, play_pause, add_overlay;
    Bitmap bitmap;
    SeekBar player_seek;
    TextView title, videoname, start_time, end_time;
    Typeface font1;
    ImageView back;
    RelativeLayout center_lay;
    int w, h;
    Handler seekHandler = new Handler();
    /**
     * Plays the recorded take; setPlayer rebuilds it, and onPause resets it to idle.
     */
    MediaPlayer player;
    PauseResumeAudioRecorder recorder = null;
    /**
     * recordingstart holds from the tap that starts a take until the take ends; recordingpause
     * only matters while recordingstart is true.
     */
    boolean recordingstart, recordingpause;
    /**
     * Empty until getFilename sets the take's path; done passes this value on even if nothing was
     * recorded.
     */
    String music_path;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rox_record_edit);

        w = this.getResources().getDisplayMetrics().widthPixels;
        h = this.getResources().getDisplayMetrics().heightPixels;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        bg_video = findViewById(R.id.bg_video);
        add_overlay = findViewById(R.id.add_overlay);
        back = findViewById(R.id.back);
        done = findViewById(R.id.done);
        title = findViewById(R.id.title);
        videoname = findViewById(R.id.videoname);
        center_lay = findViewById(R.id.center_lay);
        start_time = findViewById(R.id.start_time);
        end_time = findViewById(R.id.end_time);
        play_pause = findViewById(R.id.play_pause);
        player_seek = findViewById(R.id.player_seek);

        font1 = Typeface.createFromAsset(getAssets(), "Montserrat-Regular_0.otf");
        title.setTypeface(font1);
        videoname.setTypeface(font1);
        end_time.setTypeface(font1);
        start_time.setTypeface(font1);

        // setVideo starts playback and the refresh loop; the pause a few lines below leaves the
        // screen opening paused.
        setVideo();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bg_video.setBackgroundDrawable(null);
                // While a recording is running, this button works as stop: it ends the recording,
                // loads the take for playback, pauses the video and goes back to the idle state.
                if (recorder != null && recordingstart) {
                    add_overlay.setImageResource(R.drawable.start_record);
                    recordingstart = false;
                    recordingpause = false;
                    stopRecording();
                    // Loads the file just closed by stopRecording so play_pause can play it with
                    // the video.
                    setPlayer();
                    bg_video.pause();
                    play_pause.setImageResource(R.drawable.play);
                } else if (bg_video.isPlaying()) {
                    // player stays null until onResume has called setPlayer, hence the checks in
                    // both branches.
                    if (player != null) {
                        player.pause();
                    }
                    bg_video.pause();
                    play_pause.setImageResource(R.drawable.play);
                } else {
                    bg_video.start();
                    if (player != null) {
                        player.start();
                    }
                    play_pause.setImageResource(R.drawable.pause);
                }
            }
        });

        bg_video.pause();
        play_pause.setImageResource(R.drawable.play);


        add_overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bg_video.setBackgroundDrawable(null);
                if (!recordingstart) {
                    // Each take gets a new recorder, and getFilename deletes any earlier take at
                    // the same fixed path, so a new take replaces the old one.
                    recorder = new PauseResumeAudioRecorder();
                    recorder.setAudioFile(getFilename());
                    add_overlay.setImageResource(R.drawable.pause_record);
                    recordingstart = true;
                    startRecording();
                    // Reloads the video from zero so the take starts with it; the prepared
                    // listener sets the video's volume to zero, so it plays silent while
                    // recording.
                    setVideo();
                    bg_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.setVolume(0, 0);
                        }
                    });
                    // The stop icon shows that play_pause now ends the take, per the first branch
                    // of its listener.
                    play_pause.setImageResource(R.drawable.stop);
                } else if (!recordingpause) {
                    // Second state: recorder and video pause together, so the take stays in step
                    // with the video.
                    add_overlay.setImageResource(R.drawable.start_record);
                    recordingpause = true;
                    pauseRecording();
                    bg_video.pause();
                } else {
                    // Third state calls startRecording again on the same recorder instance and
                    // restarts the video from where it paused.
                    recordingpause = false;
                    add_overlay.setImageResource(R.drawable.pause_record);
                    startRecording();
                    bg_video.start();
                }
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops a take still running, then returns RESULT_OK and sets music_path into
                // Rox_Utils.music_url; the path stays "" if no take was made.
                if (recorder != null) {
                    recorder.stopRecording();
                }
                Rox_Utils.music_url = music_path;
                Intent i = new Intent(getApplicationContext(), Rox_Video_Edit.class);
                setResult(Activity.RESULT_OK, i);
                Rox_Record_Edit.this.finish();
            }
        });

        // A frame near 1 ms (the argument is in microseconds) becomes the background, so the
        // paused video shows a picture; onPause reuses it.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(Rox_Utils.video_url);
        try {
            bitmap = mediaMetadataRetriever.getFrameAtTime(1000);
            mediaMetadataRetriever.release();
            bg_video.setBackgroundDrawable(new BitmapDrawable(bitmap));
        } catch (Exception e) {
            e.toString();
        }
        setLayout();
        music_path = "";
        recordingstart = false;
        recordingpause = false;
        videoname.setText(new File(Rox_Utils.video_url).getName());
    }

    @Override
    protected void onPause() {
        // reset returns the player to idle, so it can't play until onResume's setPlayer rebuilds
        // it.
        resetPlayer();
        bg_video.pause();
        play_pause.setImageResource(R.drawable.play);
        bg_video.setBackgroundDrawable(new BitmapDrawable(bitmap));
        super.onPause();
    }

    @Override
    protected void onResume() {
        setPlayer();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        seekHandler.removeCallbacks(run);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Stops a running take so the recorder isn't left running after the screen closes.
        if (recorder != null) {
            recorder.stopRecording();
        }
        super.onBackPressed();
    }

    void setLayout() {
        // Example on a 1440 x 2560 screen: 95*1440/1080 = 126 px each way after integer division,
        // and ml = 40*1440/1080 = 53 px, reused below as done's right margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(95 * w / 1080, 95 * h / 1920);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        int ml = 40 * w / 1080;
        params.setMargins(ml, 0, 0, 0);
        back.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(95 * w / 1080, 95 * h / 1920);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params1.setMargins(0, 0, ml, 0);
        done.setLayoutParams(params1);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(60 * w / 1080, 60 * h / 1920);
        params2.setMargins(30 * w / 1080, 0, 0, 0);
        play_pause.setLayoutParams(params2);

        // The record button is 445 x 135 design units, centered across the screen, with a 30-unit
        // top margin.
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(445 * w / 1080, 135 * h / 1920);
        params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params3.setMargins(0, 30 * h / 1920, 0, 0);
        add_overlay.setLayoutParams(params3);

        Bitmap thumb = FileUtils.bitmapResize(BitmapFactory.decodeResource(getResources(), R.drawable.thumb), w, h);
        player_seek.setThumb(new BitmapDrawable(getResources(), thumb));
    }

    public void setVideo() {
        bg_video.setVideoPath(Rox_Utils.video_url);
        bg_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                play_pause.setImageResource(R.drawable.play);
                player_seek.setProgress(0);
                // A take running when the video ends is stopped. One second later the take and the
                // video start together from zero, with the pause icon, so the result plays back.
                if (recordingstart) {
                    add_overlay.setImageResource(R.drawable.start_record);
                    recordingstart = false;
                    recordingpause = false;
                    stopRecording();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setPlayer();
                            bg_video.start();
                            bg_video.setBackgroundDrawable(null);
                            player.start();
                            play_pause.setImageResource(R.drawable.pause);
                        }
                    }, 1000);
                }
            }
        });
        bg_video.start();
        // Removing run first means each call keeps a single chain of posts; otherwise every call
        // to setVideo would add another 10 ms loop.
        seekHandler.removeCallbacks(run);
        seekUpdation();
        play_pause.setImageResource(R.drawable.pause);
    }

    /**
     * Works like the loop in the saved-video screen: 59999 ms shows "00:59", because the
     * milliseconds are truncated.
     */
    public void seekUpdation() {
        player_seek.setMax(bg_video.getDuration());

        String sct = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(bg_video.getCurrentPosition()),
                TimeUnit.MILLISECONDS.toSeconds(bg_video.getCurrentPosition()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(bg_video.getCurrentPosition())));
        start_time.setText(sct);
        String stt = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(bg_video.getDuration()),
                TimeUnit.MILLISECONDS.toSeconds(bg_video.getDuration()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(bg_video.getDuration())));
        end_time.setText(stt);

        player_seek.setProgress(bg_video.getCurrentPosition());
        seekHandler.postDelayed(run, 10);
    }

    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };


    /**
     * Releases any old player and prepares a new one from music_path, blocking until it is ready.
     * On completion it seeks back to zero so the next start replays the take. start followed by
     * pause leaves it prepared and paused near the start. Any exception is swallowed, so player
     * may be left without a loaded take.
     */
    void setPlayer() {
        try {
            if (player != null) {
                player.release();
            }
            player = new MediaPlayer();
            player.reset();
            player.setDataSource(music_path);
            player.prepare();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    player.seekTo(0);
                }
            });
            player.start();
            player.pause();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Only resets an existing player; it stays assigned, and setPlayer must run before it can play
     * again.
     */
    void resetPlayer() {
        if (player != null) {
            player.reset();
        }
    }

    /**
     * Builds <external storage>/<app_name>/.tempImages/mymusic.mp3 and creates the folders. It
     * deletes an existing file there and stores the path in music_path as a side effect, so every
     * take uses this one path.
     */
    private String getFilename() {
        String folder_path = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
        File myDir = new File(folder_path + "/.tempImages");
        myDir.mkdirs();
        music_path = myDir.getAbsolutePath() + "/mymusic.mp3";
        File file = new File(music_path);
        if (file.exists()) {
            file.delete();
        }
        return music_path;
    }

    /**
     * These wrappers need recorder to be non-null; each caller reaches them only after add_overlay
     * has created a recorder or after checking recorder.
     */
    private void startRecording() {
        recorder.startRecording();
    }

    private void pauseRecording() {
        recorder.pauseRecording();
    }

    private void stopRecording() {
        recorder.stopRecording();
    }
}

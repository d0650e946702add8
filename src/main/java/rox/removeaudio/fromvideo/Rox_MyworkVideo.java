/*
 * Plays one saved video picked from the list in Rox_MyWork.videos, with a seek bar and elapsed and
 * total time labels that a Runnable on seekHandler refreshes every 10 ms. onCreate binds the
 * views, starts playback and the refresh loop, grabs a still frame, and sizes the controls through
 * setLayout. Listeners toggle play and pause, send the file to a share chooser, or delete it after
 * a confirmation dialog and drop its entry from the shared list. onPause shows the still frame as
 * the video's background, and the play button clears it again.
 */
package rox.removeaudio.fromvideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rox.FileUtils;

public class Rox_MyworkVideo extends Activity {

    VideoView bg_video;
    ImageView share, delete, play_pause;
    TextView title, start_time, end_time;
    ImageView back;
    Typeface font1;
    Bitmap bitmap;
    RelativeLayout unt, center_lay;
    String new_url;
    SeekBar player_seek;
    /**
     * Bound to the looper of the thread that builds the activity; seekUpdation posts run on it,
     * and onDestroy removes run to end the loop.
     */
    Handler seekHandler = new Handler();
    LinearLayout play_lay;
    /**
     * Screen size in pixels; setLayout scales design values drawn for a 1080 x 1920 screen by
     * these.
     */
    int w, h;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rox_saved_video);

        w = this.getResources().getDisplayMetrics().widthPixels;
        h = this.getResources().getDisplayMetrics().heightPixels;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        bg_video = findViewById(R.id.bg_video);


        share = findViewById(R.id.share);
        delete = findViewById(R.id.delete);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        unt = findViewById(R.id.unt);
        center_lay = findViewById(R.id.center_lay);
        play_lay = findViewById(R.id.play_lay);
        start_time = findViewById(R.id.start_time);
        end_time = findViewById(R.id.end_time);
        play_pause = findViewById(R.id.play_pause);
        player_seek = findViewById(R.id.player_seek);

        // Rox_MyWork.videos and Rox_MyWork.pos must already be set before this screen opens; the
        // entry at pos is the file shown here.
        new_url = Rox_MyWork.videos.get(Rox_MyWork.pos);

        bg_video.setVideoPath(new_url);

        // At the end of the video, the icon goes back to play and the bar to zero; the refresh
        // loop keeps running.
        bg_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                play_pause.setImageResource(R.drawable.play);
                player_seek.setProgress(0);
            }
        });
        bg_video.start();
        // Starts the refresh loop: seekUpdation posts itself again every 10 ms until onDestroy.
        seekUpdation();


        font1 = Typeface.createFromAsset(getAssets(), "Montserrat-Regular_0.otf");
        title.setTypeface(font1);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("*/*");
                File f = new File(new_url);
                Uri uri = Uri.parse("file://" + f.getAbsolutePath());
                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(share, "Share Video"));
            }
        });

        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the still frame that onPause set, so the video surface is visible again.
                bg_video.setBackgroundDrawable(null);
                if (bg_video.isPlaying()) {
                    bg_video.pause();
                    play_pause.setImageResource(R.drawable.play);
                } else {
                    bg_video.start();
                    play_pause.setImageResource(R.drawable.pause);
                }
            }
        });


        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(Rox_MyworkVideo.this);
                alert.setTitle("Confirm Delete !");
                alert.setMessage("Are you sure to delete Image??");
                alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        File file = new File(new_url);
                        // The list entry at pos is removed only when the file was really deleted;
                        // in both cases the screen closes through onBackPressed, which stops
                        // playback.
                        if (file.delete()) {
                            Rox_MyWork.videos.remove(Rox_MyWork.pos);
                            Toast.makeText(Rox_MyworkVideo.this, "File Deleted", Toast.LENGTH_SHORT).show();
                        }
                        onBackPressed();
                    }
                });
                alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        });

        // Setting a listener makes unt clickable, so taps on it are consumed there and do nothing.
        unt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // getFrameAtTime takes microseconds, so 1000 asks for a frame near the first millisecond;
        // the bitmap is kept for onPause.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(new_url);
        try {
            bitmap = mediaMetadataRetriever.getFrameAtTime(1000);
            mediaMetadataRetriever.release();
        } catch (Exception e) {
            e.toString();
        }

        setLayout();
    }

    @Override
    protected void onDestroy() {
        // Without this, run would go on posting itself every 10 ms after the activity is gone.
        seekHandler.removeCallbacks(run);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        bg_video.pause();
        // The still frame covers the paused video surface until play is tapped.
        bg_video.setBackgroundDrawable(new BitmapDrawable(bitmap));
        play_pause.setImageResource(R.drawable.play);
        super.onPause();
    }

    void setLayout() {
        // Integer scaling example on a 720 x 1280 screen: 95*720/1080 = 63 px wide, 95*1280/1920 =
        // 63 px tall, left margin 40*720/1080 = 26 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(95 * w / 1080, 95 * h / 1920);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        int ml = 40 * w / 1080;
        params.setMargins(ml, 0, 0, 0);
        back.setLayoutParams(params);

        // share and delete use the same params object, with an 80-unit margin on the left and
        // right and a 50-unit margin on top.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(294 * w / 1080, 249 * h / 1920);
        ml = 50 * w / 1080;
        int mr = 80 * w / 1080;
        params1.setMargins(mr, ml, mr, 0);
        share.setLayoutParams(params1);
        delete.setLayoutParams(params1);

        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(75 * w / 1080, 75 * h / 1920);
        params3.addRule(RelativeLayout.CENTER_IN_PARENT);
        play_pause.setLayoutParams(params3);

        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 140 * h / 1920);
        params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        play_lay.setLayoutParams(params4);

        Bitmap thumb = FileUtils.bitmapResize(BitmapFactory.decodeResource(getResources(), R.drawable.thumb), w, h);
        player_seek.setThumb(new BitmapDrawable(getResources(), thumb));
    }

    /**
     * Each pass takes max and progress in milliseconds from the VideoView. The labels read mm:ss:
     * 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, so "02:05". Minutes are not capped at
     * 59, so 3700000 ms shows "61:40".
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
        // Posting run again is what keeps the loop going; it stops only when onDestroy removes
        // run.
        seekHandler.postDelayed(run, 10);
    }

    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };

    @Override
    public void onBackPressed() {
        // Stops and releases the video's player before the activity closes.
        bg_video.stopPlayback();
        super.onBackPressed();
    }
}

/*
 * Moves the finished video, whose path is held in Rox_Utils.video_url, into the app's
 * external-storage folder under a timestamped name. It then clears temp files from the Video
 * subfolder and plays the result full screen, with a seek bar and time labels. One handler,
 * seekHandler, carries both the 500 ms delayed start and the repeating seekUpdation loop, and
 * onDestroy cancels both. A frame grabbed at creation is kept in bitmap and shown behind the
 * paused player. Share hands the file to a chooser, and delete asks for confirmation before
 * removing it and closing the screen.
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
import android.os.Environment;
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import rox.FileUtils;

public class Rox_Save_Video extends Activity {
    /**
     * Screen size in pixels; setLayout scales sizes drawn for a 1080x1920 screen by these.
     */
    int w, h;
    VideoView bg_video;
    RelativeLayout unt, center_lay;
    LinearLayout play_lay;
    ImageView share, delete, back, play_pause;
    Typeface font1;
    TextView title, start_time, end_time;
    SeekBar player_seek;
    String new_url;
    /**
     * Filled by deleteTempFiles with the Video folder's entries; stays null when that folder does
     * not exist.
     */
    File[] listFile = null;
    Handler seekHandler = new Handler();
    /**
     * Each seekUpdation call posts this again, so one call starts a refresh loop that only handler
     * removal stops.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };
    /**
     * Frame from 1000 microseconds (1 ms) into the video, shown as the player background while
     * paused; it stays null if the grab throws.
     */
    Bitmap bitmap;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rox_saved_video);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;

        bg_video = findViewById(R.id.bg_video);
        share = findViewById(R.id.share);
        delete = findViewById(R.id.delete);
        back = findViewById(R.id.back);
        unt = findViewById(R.id.unt);
        center_lay = findViewById(R.id.center_lay);
        play_lay = findViewById(R.id.play_lay);
        start_time = findViewById(R.id.start_time);
        end_time = findViewById(R.id.end_time);
        play_pause = findViewById(R.id.play_pause);
        player_seek = findViewById(R.id.player_seek);
        title = findViewById(R.id.title);

        font1 = Typeface.createFromAsset(getAssets(), "Montserrat-Regular_0.otf");
        title.setTypeface(font1);

        String folder_path = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name);

        File filePath = new File(folder_path).getAbsoluteFile();
        // The name carries the 14 digits from formatDate, so two saves within the same second
        // produce the same name.
        new_url = filePath + File.separator + "video_" + formatDate(System.currentTimeMillis()) + ".mp4";

        // Move the processed video to its final, timestamped name
        File f1 = new File(Rox_Utils.video_url);
        File f2 = new File(new_url);
        f1.renameTo(f2);


        // The new file sits in the app folder itself, not in its Video subfolder, so this scan
        // does not reach it.
        deleteTempFiles();

        // Posted on the same handler as the seek loop, so onDestroy also cancels this start if the
        // screen closes within 500 ms.
        seekHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bg_video.setVideoPath(new_url);
                // On completion, only the icon and seek bar are reset. The refresh loop keeps
                // running until onDestroy.
                bg_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        play_pause.setImageResource(R.drawable.play);
                        player_seek.setProgress(0);
                    }
                });
                bg_video.start();
                // Starts the refresh loop; from here seekUpdation reposts run on its own.
                seekUpdation();
            }
        }, 500);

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
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(Rox_Save_Video.this);
                alert.setTitle("Confirm Delete !");
                alert.setMessage("Are you sure to delete Image??");
                alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        File file = new File(new_url);
                        // The toast shows only when the delete succeeds, but the screen closes
                        // either way.
                        if (file.delete()) {
                            Toast.makeText(Rox_Save_Video.this, "File Deleted", Toast.LENGTH_SHORT).show();
                        }
                        onBackPressed();
                    }
                });
                alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        });
        // Setting any click listener makes the layout clickable, so taps on it are consumed here
        // and reach nothing behind it.
        unt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the still frame that onPause set, so the playing video is visible again.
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

        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(new_url);

        // Only the frame grab and release are inside the try; setDataSource above is not, and on a
        // failure bitmap keeps its null value.
        try {
            bitmap = mediaMetadataRetriever.getFrameAtTime(1000);
            mediaMetadataRetriever.release();
        } catch (Exception e) {
            e.toString();

        }

        setLayout();
    }

    @Override
    protected void onPause() {
        bg_video.pause();
        // Covers the paused player with the saved frame; play_pause clears it on the next tap.
        bg_video.setBackgroundDrawable(new BitmapDrawable(bitmap));
        play_pause.setImageResource(R.drawable.play);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removes every pending post on the handler, both the delayed start and the 10 ms refresh,
        // so none of them touches this activity's views after destruction.
        seekHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    void setLayout() {

        // Integer scaling, e.g. on a 720x1280 screen: 95*720/1080 = 63 and 95*1280/1920 = 63, so
        // the back button is 63x63 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(95 * w / 1080, 95 * h / 1920);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(40 * w / 1080, 0, 0, 0);
        back.setLayoutParams(params);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(294 * w / 1080, 249 * h / 1920);
        // The top margin scales by width, not height, unlike the box size above.
        params1.setMargins(80 * w / 1080, 50 * w / 1080, 80 * w / 1080, 0);
        share.setLayoutParams(params1);
        delete.setLayoutParams(params1);


        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(75 * w / 1080, 75 * h / 1920);
        params3.addRule(RelativeLayout.CENTER_IN_PARENT);
        play_pause.setLayoutParams(params3);

        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h * 140 / 1920);
        params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        play_lay.setLayoutParams(params4);

        // The seek bar thumb image is passed through FileUtils.bitmapResize with the full screen
        // size.
        Bitmap thumb = FileUtils.bitmapResize(BitmapFactory.decodeResource(getResources(), R.drawable.thumb), w, h);
        player_seek.setThumb(new BitmapDrawable(getResources(), thumb));
    }

    // Removes leftover temporary files from the app's Video folder
    public void deleteTempFiles() {


        File file = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + "/" + "Video");
        if (file.isDirectory()) {
            listFile = file.listFiles();

            for (int i = 0; i < listFile.length; i++) {
                // Matching is a case-sensitive substring test, so any name containing "temp"
                // anywhere is removed.
                if (listFile[i].getName().contains("temp")) {
                    listFile[i].delete();
                }
            }
        }
    }

    public void seekUpdation() {
        // The max is set again on every tick, so it follows the duration once the player reports
        // it.
        player_seek.setMax(bg_video.getDuration());
        // Minutes, then leftover seconds: 125,400 ms gives 2 and 125 - 120 = 5, shown as "02:05";
        // minutes are not capped, so 3,725,000 ms shows "62:05".
        String sct = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(bg_video.getCurrentPosition()), TimeUnit.MILLISECONDS.toSeconds(bg_video.getCurrentPosition()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(bg_video.getCurrentPosition())));
        start_time.setText(sct);
        String stt = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(bg_video.getDuration()), TimeUnit.MILLISECONDS.toSeconds(bg_video.getDuration()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(bg_video.getDuration())));
        end_time.setText(stt);
        player_seek.setProgress(bg_video.getCurrentPosition());
        // Reposts every 10 ms, about 100 refreshes a second, and keeps running while paused until
        // onDestroy.
        seekHandler.postDelayed(run, 10);
    }

    @Override
    public void onBackPressed() {
        // Stops and releases the player before the activity finishes; the delete dialog also
        // leaves through here.
        bg_video.stopPlayback();
        super.onBackPressed();

    }

    public static String formatDate(long milliSeconds) {
        // Day, month, year, hour, minute, second with no separators; the output is all digits, so
        // toUpperCase leaves it unchanged.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
        Date resultdate = new Date(milliSeconds);
        return simpleDateFormat.format(resultdate).toUpperCase();
    }
}

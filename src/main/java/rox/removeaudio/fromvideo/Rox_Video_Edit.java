/*
 * Plays the video at Rox_Utils.video_url in a VideoView next to a separately prepared MediaPlayer
 * song, and lets the user mute the video, pick an .mp3 found by a background scan of external
 * storage, or record an overlay. A handler loop refreshes the seek bar and time labels. The play
 * button and the completion listeners keep the song paused and started in step with the video.
 * Rox_Utils.video_url and music_url are shared state that this screen reads, and copyFile rewrites
 * video_url. music_path and mute decide what the done button runs, and a loaded interstitial ad
 * delays an action until the ad is closed.
 */
package rox.removeaudio.fromvideo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rox.FileUtils;
import rox.removeaudio.fromvideo.adapter.Rox_SongAdapter;
import rox.removeaudio.fromvideo.async.Rox_AddAudio;
import rox.removeaudio.fromvideo.async.Rox_RemoveAudio;
import rox.removeaudio.fromvideo.async.Rox_RemoveAudio2;
import rox.removeaudio.fromvideo.async.Rox_Songs;

/**
 * Holds the playback state shared by the click handlers: player is the song track, playercomplete
 * marks that the song reached its end, and mute with music_path records which edit the done button
 * should finish.
 */
public class Rox_Video_Edit extends Activity {
    ImageView back, done, remove_audio, add_audio, add_overlay, play_pause, search_img, close_img, search_btn, back1;
    String folder_path, music_path;
    /**
     * Screen size in pixels; setLayout scales every control from a 1080x1920 reference using
     * these.
     */
    int w, h;
    SeekBar player_seek;
    VideoView bg_video;
    Typeface font1;
    TextView title, videoname, start_time, end_time;
    MediaPlayer player;
    /**
     * Set by the song's completion listener and cleared when the video completes, so a song
     * shorter than the video is not restarted by the play button mid-video.
     */
    boolean playercomplete;
    LinearLayout music_lay, searchlay;
    /**
     * Drives both the 10 ms seek refresh loop and the 100 ms delayed start of the done action.
     */
    Handler seekHandler = new Handler();
    boolean mute = false;
    InterstitialAd interstitialAd,interstitialAd1;
    /**
     * Request code used for both the song editor and the recording screen, so onActivityResult
     * treats either OK result as a new music_path.
     */
    int SELECT_SONG=123456;
    ListView list;
    EditText search;
    RelativeLayout center_lay;
    /**
     * Filled by checkDirectory on the SongFinder background thread, sorted afterwards, and indexed
     * by list position in the click handler.
     */
    ArrayList<Rox_Songs> songs = new ArrayList<>();

    /**
     * Sort order for NameASS: digits, then uppercase, then lowercase; a character not in this
     * string gets index -1 and sorts before all of them.
     */
    String ASSORDER = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    Rox_SongAdapter adapter3;
    Bitmap bitmap;
    /**
     * Video duration in milliseconds, probed once in onCreate; being static, it keeps the last
     * probed value across instances.
     */
    public static int max=0;
    /**
     * Static so code outside this activity instance can reach the dialog and the activity;
     * onCreate replaces both each time the screen is created.
     */
    public static ProgressDialog progress;
    public static Activity mActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rox_video_edit);
        // Two independent ads are loaded: interstitialAd gates the add audio button and
        // interstitialAd1 gates done.
        loadInterstitial();
        loadInterstitial1();

        // Working folder on external storage named after the app; temp4.mp4 and temp11.mp4 are
        // written here.
        folder_path= Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name);
        mActivity=this;
        progress=new ProgressDialog(this);
        progress.setMessage("Loading...");
        progress.setCancelable(false);

        w= this.getResources().getDisplayMetrics().widthPixels;
        h= this.getResources().getDisplayMetrics().heightPixels;

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        bg_video = findViewById(R.id.bg_video);
        add_audio = findViewById(R.id.add_audio);
        remove_audio = findViewById(R.id.remove_audio);
        add_overlay = findViewById(R.id.add_overlay);
        back = findViewById(R.id.back);
        done = findViewById(R.id.done);
        title= findViewById(R.id.title);
        videoname= findViewById(R.id.videoname);
        center_lay= findViewById(R.id.center_lay);
        start_time= findViewById(R.id.start_time);
        end_time= findViewById(R.id.end_time);
        play_pause= findViewById(R.id.play_pause);
        player_seek= findViewById(R.id.player_seek);
        search_img= findViewById(R.id.search_img);
        close_img= findViewById(R.id.close_img);
        back1= findViewById(R.id.back1);
        search_btn= findViewById(R.id.search_btn);
        searchlay= findViewById(R.id.searchlay);
        music_lay= findViewById(R.id.music_lay);
        list= findViewById(R.id.list);
        search= findViewById(R.id.search);

        // The scan runs off the main thread; the list adapter and search watcher are attached only
        // once it finishes.
        songs.clear();
        new SongFinder().execute();

        setVideo();

        // Probes the duration with a throwaway muted player and releases it at once; if the source
        // cannot be prepared, the exception is logged and max keeps its previous value.
        try{
            MediaPlayer mp=new MediaPlayer();
            mp.setDataSource(Rox_Utils.video_url);
            mp.prepare();
            mp.setVolume(0,0);
            max=mp.getDuration();
            mp.release();
        }catch (Exception e){
            e.printStackTrace();
        }

        font1 = Typeface.createFromAsset(getAssets(), "Montserrat-Regular_0.otf");
        title.setTypeface(font1);
        search.setTypeface(font1);
        videoname.setTypeface(font1);
        end_time.setTypeface(font1);
        start_time.setTypeface(font1);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the paused thumbnail set in onPause so the live video shows.
                bg_video.setBackgroundDrawable(null);
                if (bg_video.isPlaying()) {
                    if (player != null)
                        player.pause();
                    bg_video.pause();
                    play_pause.setImageResource(R.drawable.play);
                } else {
                    bg_video.start();
                    // The song resumes only if it has not already finished; after it ends, only
                    // the video plays until the video completes and clears the flag.
                    if (!playercomplete) {
                        if (player != null)
                            player.start();
                    }
                    play_pause.setImageResource(R.drawable.pause);
                }
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When an ad is ready the finishing step waits until the user closes it; otherwise
                // it runs straight away. Both branches do the same work.
                if(interstitialAd1.isLoaded()) {
                    interstitialAd1.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            progress.show();
                            // Posting the work 100 ms later returns control to the main thread
                            // first, so the progress dialog can be drawn before the work starts.
                            seekHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // A picked song goes through Rox_RemoveAudio2; a muted or
                                    // cropped video goes straight to Rox_Save_Video; an unchanged
                                    // video is first copied to temp4.mp4 by CopyFile.
                                    if (!music_path.equals("")) {

                                        Rox_RemoveAudio2 audio2 = new Rox_RemoveAudio2(Rox_Video_Edit.this, Rox_Utils.video_url);
                                        audio2.execute();

                                    } else if (mute || Rox_Utils.croped) {
                                        // finish removes this screen, so going back from the save
                                        // screen does not return here.
                                        startActivity(new Intent(getApplicationContext(), Rox_Save_Video.class));
                                        finish();
                                    } else {
                                        new CopyFile().execute();
                                    }
                                }
                            }, 100);

                            // A fresh ad is requested after each close, so the next tap on done
                            // can show one.
                            loadInterstitial1();

                        }
                    });
                    interstitialAd1.show();
                }else {
                    progress.show();
                    seekHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!music_path.equals("")) {

                                Rox_RemoveAudio2 audio2 = new Rox_RemoveAudio2(Rox_Video_Edit.this, Rox_Utils.video_url);
                                audio2.execute();

                            } else if (mute || Rox_Utils.croped) {
                                startActivity(new Intent(getApplicationContext(), Rox_Save_Video.class));
                                finish();
                            } else {
                                new CopyFile().execute();
                            }
                        }
                    },100);
                }
            }
        });

        remove_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both players are paused and the button shows play before the mute task runs on
                // the current video.
                if (player != null)
                    player.pause();
                bg_video.setBackgroundDrawable(null);
                play_pause.setImageResource(R.drawable.play);
                bg_video.pause();
                Rox_RemoveAudio audio = new Rox_RemoveAudio(Rox_Video_Edit.this, Rox_Utils.video_url);
                audio.execute();
                // Setting mute and clearing music_path makes done skip the song branch and go
                // straight to the save screen.
                mute=true;
                music_path="";
            }
        });

        add_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The music picker opens only after the ad closes, with both players paused first.
                if(interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            if (player != null)
                                player.pause();
                            bg_video.pause();
                            play_pause.setImageResource(R.drawable.play);
                            music_lay.setVisibility(View.VISIBLE);

                            loadInterstitial();
                        }
                    });
                    interstitialAd.show();
                }else {
                    if (player != null)
                        player.pause();
                    bg_video.pause();
                    play_pause.setImageResource(R.drawable.play);
                    music_lay.setVisibility(View.VISIBLE);
                }
            }
        });

        back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Focusing the field and asking for the soft keyboard lets the user type at once;
                // the search row replaces back1 until close_img restores it.
                search.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(search, InputMethodManager.SHOW_IMPLICIT);
                searchlay.setVisibility(View.VISIBLE);
                back1.setVisibility(View.GONE);
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the chosen path through Rox_Utils.music_url; music_path only takes it
                // when Rox_MusicEdit returns RESULT_OK.
                Rox_Utils.music_url = songs.get(position).getPath();
                Intent i = new Intent(getApplicationContext(), Rox_MusicEdit.class);
                startActivityForResult(i, SELECT_SONG);
                // Closes the search row and hides the keyboard as the editor opens.
                close_img.performClick();
            }
        });

        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchlay.setVisibility(View.GONE);
                back1.setVisibility(View.VISIBLE);
                // Clearing the text fires the watcher that SongFinder attaches once it has run,
                // which resets the adapter filter to an empty query.
                search.setText("");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
            }
        });

        add_overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The recording screen reuses SELECT_SONG, so its OK result is handled exactly
                // like a song pick.
                Intent i = new Intent(getApplicationContext(), Rox_Record_Edit.class);
                startActivityForResult(i, SELECT_SONG);
            }
        });

        // Grabs the frame at 1000 microseconds so onPause can show it over the paused video.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(Rox_Utils.video_url);
        try {
            bitmap = mediaMetadataRetriever.getFrameAtTime(1000);
            mediaMetadataRetriever.release();
        } catch (Exception e) {
            e.toString();
        }

        setLayout();
        // music_path starts empty, so done takes the mute or copy branch until a song is picked.
        music_path= "";
        mute = false;
        playercomplete = false;
        videoname.setText(new File(Rox_Utils.video_url).getName());
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending seek refresh so the loop stops calling into the views once the
        // activity is destroyed.
        seekHandler.removeCallbacks(run);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Resets the song player to idle; onResume builds a new one with setPlayer, so after the
        // screen returns the song starts again from the beginning.
        resetPlayer();
        bg_video.pause();
        play_pause.setImageResource(R.drawable.play);
        // Shows the saved frame over the paused video view.
        bg_video.setBackgroundDrawable(new BitmapDrawable(bitmap));
        super.onPause();
    }

    void setLayout(){
        // Sizes are proportional to a 1080x1920 reference: on a 720x1280 screen the 95x95 back
        // button becomes 720*95/1080 = 63 by 1280*95/1920 = 63 pixels, integer division dropping
        // the fraction.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(w*95/1080,h*95/1920);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // The same margin is used on the left of the back buttons and on the right of done and
        // search_btn, so both sides of the bar match.
        int ml=w*40/1080;
        params.setMargins(ml,0,0,0);
        back.setLayoutParams(params);
        back1.setLayoutParams(params);

        RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(w*95/1080,h*95/1920);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params1.setMargins(0,0,ml,0);
        // One params object is shared by done and search_btn, and another by the three action
        // buttons below, so each group gets identical size and placement.
        done.setLayoutParams(params1);
        search_btn.setLayoutParams(params1);

        RelativeLayout.LayoutParams params3=new RelativeLayout.LayoutParams(w*60/1080,h*60/1920);
        params3.setMargins(w*30/1080,0,0,0);
        play_pause.setLayoutParams(params3);

        RelativeLayout.LayoutParams params5=new RelativeLayout.LayoutParams(w*305/1080,h*95/1920);
        params5.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params5.setMargins(0,h*30/1920,0,0);
        add_audio.setLayoutParams(params5);
        add_overlay.setLayoutParams(params5);
        remove_audio.setLayoutParams(params5);

        RelativeLayout.LayoutParams params6=new RelativeLayout.LayoutParams(w*1010/1080,h*90/1920);
        params6.addRule(RelativeLayout.CENTER_IN_PARENT);
        searchlay.setLayoutParams(params6);

        RelativeLayout.LayoutParams params7=new RelativeLayout.LayoutParams(w*39/1080,h*39/1920);
        params7.addRule(RelativeLayout.CENTER_IN_PARENT);
        search_img.setLayoutParams(params7);

        RelativeLayout.LayoutParams params8=new RelativeLayout.LayoutParams(w*55/1080,h*55/1920);
        params8.addRule(RelativeLayout.CENTER_IN_PARENT);
        close_img.setLayoutParams(params8);

        // The seek thumb is rebuilt from the thumb drawable passed through FileUtils.bitmapResize
        // with the screen width and height.
        Bitmap thumb1 = FileUtils.bitmapResize(BitmapFactory.decodeResource(getResources(), R.drawable.thumb),w,h);
        player_seek.setThumb(new BitmapDrawable(getResources(), thumb1));
    }

    @Override
    protected void onResume() {
        // Rebuilds the song player from music_path every time the screen becomes visible,
        // including the first time and right after onActivityResult.
        setPlayer();
        super.onResume();
    }

    public void seekUpdation() {

        // The bar's range is the video duration in milliseconds, so progress maps directly to
        // getCurrentPosition.
        player_seek.setMax(bg_video.getDuration());

        // Minutes and leftover seconds: at 125000 ms toMinutes gives 2 and toSeconds gives 125,
        // minus 120, so the label reads 02:05.
        String sct = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(bg_video.getCurrentPosition()), TimeUnit.MILLISECONDS.toSeconds(bg_video.getCurrentPosition()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(bg_video.getCurrentPosition())));
        start_time.setText(sct);

        String stt = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(bg_video.getDuration()), TimeUnit.MILLISECONDS.toSeconds(bg_video.getDuration()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(bg_video.getDuration())));
        end_time.setText(stt);

        player_seek.setProgress(bg_video.getCurrentPosition());

        // Reschedules itself every 10 ms. setVideo removes pending callbacks first, so only one
        // loop runs at a time; onDestroy removes the last one.
        seekHandler.postDelayed(run, 10);
    }

    /**
     * Kept in a field so removeCallbacks can cancel exactly this runnable.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };

    @Override
    public void onBackPressed() {
        // Back first closes the music picker layer and its search row; only when that layer is
        // hidden does the video stop and the activity finish.
        if (music_lay.getVisibility() == View.VISIBLE) {
            close_img.performClick();
            music_lay.setVisibility(View.GONE);
        } else {
            bg_video.stopPlayback();
            super.onBackPressed();
        }
    }

    /**
     * Walks dir depth first and adds each file whose name ends in lowercase .mp3 to songs, titled
     * by its file name; the match is case-sensitive, so .MP3 names are not added.
     */
    void checkDirectory(File dir) {
        File[] dirs = dir.listFiles();
        // Unreadable directories cannot be listed
        if (dirs == null)
            return;

        for (File file : dirs) {
            if (file.isDirectory())
                checkDirectory(file);
            else {
                if (file.isFile() || file.canRead() || file.getTotalSpace() > 0) {
                    if (file.getName().endsWith(".mp3")) {
                        songs.add(new Rox_Songs(file.getName(), file.getAbsolutePath()));
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On OK from either screen, the path left in Rox_Utils.music_url becomes music_path, the
        // picker closes and the song player is rebuilt.
        if (requestCode==SELECT_SONG&&resultCode==RESULT_OK){
            music_path = Rox_Utils.music_url;
            music_lay.setVisibility(View.GONE);
            setPlayer();
            // From now on the video's own track is silenced whenever the VideoView prepares, so
            // only the chosen song is heard.
            bg_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.setVolume(0, 0);
                }
            });
        }
    }

    /**
     * Merges video and song into temp11.mp4, passing "0" and max/1000 as the string arguments for
     * each input; a 95400 ms video gives "95" for both.
     */
    public void add_audio() {
        File filePath = new File(folder_path).getAbsoluteFile();
        String outputpath = filePath + File.separator + "temp11.mp4";
        Rox_AddAudio addaudio = new Rox_AddAudio(Rox_Video_Edit.this,
                "0", "" + max / 1000,
                Rox_Utils.video_url,
                "0",
                music_path,
                "" + max / 1000, outputpath);
        addaudio.execute();

    }

    /**
     * Loads the current video, starts it and restarts the seek loop with the button showing pause.
     */
    public void setVideo() {
        bg_video.setVideoPath(Rox_Utils.video_url);
        bg_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer players) {

                // Resets the controls to the paused state; clearing playercomplete lets the next
                // play start video and song together from the start.
                play_pause.setImageResource(R.drawable.play);
                player_seek.setProgress(0);
                // The song stops and rewinds, so the next play restarts it along with the video.
                if (player != null) {
                    player.pause();
                    player.seekTo(0);
                }
                playercomplete = false;
            }
        });

        bg_video.start();

        seekHandler.removeCallbacks(run);
        seekUpdation();
        play_pause.setImageResource(R.drawable.pause);
    }

    /**
     * Copies the unchanged video to temp4.mp4 off the main thread, then dismisses the progress
     * dialog and opens the save screen. A failed copy is only logged, and the save screen still
     * opens with video_url unchanged.
     */
    class CopyFile extends AsyncTask<String,String,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(String s) {
            progress.dismiss();
            startActivity(new Intent(getApplicationContext(), Rox_Save_Video.class));
            finish();
            super.onPostExecute(s);
        }
        @Override
        protected String doInBackground(String... strings) {
            String path = folder_path + File.separator + "temp4.mp4";

            File f1 = new File(Rox_Utils.video_url);
            File f2 = new File(path);
            try {
                copyFile(f1, f2);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }


    /**
     * Streams src into dst in 1024-byte chunks until read returns -1. Only a copy that finishes
     * without an exception points Rox_Utils.video_url at dst. Both streams are closed by
     * try-with-resources.
     */
    public static void copyFile(File src, File dst) throws IOException {
        try (FileInputStream in = new FileInputStream(src);
             FileOutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            Rox_Utils.video_url = dst.getAbsolutePath();
        }
    }

    /**
     * Replaces the song player with a new one prepared synchronously from music_path; start then
     * pause leaves it ready at position 0. With an empty music_path setDataSource throws, the
     * exception is dropped and player stays the new unprepared instance.
     */
    void setPlayer(){
        try{
            if (player != null)
                player.release();
            player=new MediaPlayer();
            player.reset();
            player.setDataSource(music_path);
            player.prepare();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Rewinds the finished song and sets playercomplete, so play_pause will not
                    // restart it before the video ends.
                    player.seekTo(0);
                    playercomplete =true;
                }
            });
            player.start();
            player.pause();
        }catch (Exception e){
            e.toString();
        }
    }

    void resetPlayer(){
        if (player!=null)
            player.reset();
    }

    /**
     * Finds .mp3 files in the background, then on the main thread sorts them, dismisses the shared
     * progress dialog and binds the list and its search filter.
     */
    class SongFinder extends AsyncTask<String, String, String>{
        @Override
        protected void onPreExecute() {
            songs.clear();
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(String s) {
            Collections.sort(songs, new NameASS());
            progress.dismiss();
            adapter3 = new Rox_SongAdapter(Rox_Video_Edit.this, songs);
            list.setAdapter(adapter3);

            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }
                @Override
                public void afterTextChanged(Editable editable) {
                    // Every edit filters the adapter by the query lowercased with the default
                    // locale.
                    adapter3.filter(search.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });
            super.onPostExecute(s);
        }
        @Override
        protected String doInBackground(String... strings) {
            // Scans all of external storage from its root.
            File file = new File(Environment.getExternalStorageDirectory() + "");
            checkDirectory(file);
            return null;
        }
    }

    // Orders song titles character by character by their position in ASSORDER
    class NameASS implements Comparator<Rox_Songs> {
        /**
         * For example, with "a1" and "B", 'a' is at 36 and 'B' at 11, so res is 25 and "B" sorts
         * first. If all shared characters match, the shorter title sorts first: "AB" against "ABC"
         * gives 2 - 3 = -1.
         */
        @Override
        public int compare(Rox_Songs entry1, Rox_Songs entry2) {
            int res = 0;
            int pos1 = 0;
            int pos2 = 0;
            // Stops at the first differing character; pos1 and pos2 keep the indexes from that
            // step.
            for (int i = 0; i < Math.min(entry1.getTitle().length(), entry2.getTitle().length()); i++) {
                if (res == 0) {
                    pos1 = ASSORDER.indexOf(entry1.getTitle().charAt(i));
                    pos2 = ASSORDER.indexOf(entry2.getTitle().charAt(i));
                    res = pos1 - pos2;
                } else
                    break;
            }
            // On a tie over the shared prefix the length difference decides. Otherwise res is set
            // again from the last compared indexes, which gives the same value the loop found.
            if (res == 0 && entry1.getTitle().length() != entry2.getTitle().length()) {
                res = entry1.getTitle().length() - entry2.getTitle().length();
            } else {
                res = pos1 - pos2;
            }
            return res;
        }
    }


    /**
     * Creates a new ad object and starts loading it with a request from ConsentSDK; the add audio
     * button shows it only once it has finished loading.
     */
    private void loadInterstitial() {

        interstitialAd = new InterstitialAd(Rox_Video_Edit.this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));

        interstitialAd.loadAd(ConsentSDK.getAdRequest(Rox_Video_Edit.this));
    }

    /**
     * Same as loadInterstitial but for the done button's ad, so the two load and show
     * independently.
     */
    private void loadInterstitial1() {

        interstitialAd1 = new InterstitialAd(Rox_Video_Edit.this);
        interstitialAd1.setAdUnitId(getString(R.string.admob_fullscreen_id));

        interstitialAd1.loadAd(ConsentSDK.getAdRequest(Rox_Video_Edit.this));
    }

}

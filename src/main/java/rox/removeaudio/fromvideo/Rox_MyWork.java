/*
 * Builds the saved-work list from the app folder on every resume and hands the tapped row to
 * Rox_MyworkVideo through static fields. videos and the on-screen names are filled in the same
 * loop, so index i of one matches row i of the other. pos carries the tapped index, which picks
 * the path out of videos.
 */
package rox.removeaudio.fromvideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the saved videos (video_*.mp4 in the app folder). Rox_MyworkVideo plays the entry at pos
 * of videos.
 */
public class Rox_MyWork extends Activity {
    public static ArrayList<String> videos = new ArrayList<>();
    public static int pos;
    ListView list;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rox_mywork);
        list = findViewById(R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before the start, so the next screen reads this row's index; videos keeps
                // its contents until the next onResume.
                pos = position;
                startActivity(new Intent(getApplicationContext(), Rox_MyworkVideo.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Filled again each time, so a video deleted in Rox_MyworkVideo leaves the list.
        videos.clear();
        ArrayList<String> names = new ArrayList<>();
        // listFiles gives null when the folder is missing or unreadable, and the list is then
        // shown empty.
        File[] files = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name)).listFiles();
        if (files != null) {
            // Files sort by path name, so ddMMyyyy names order by day first: video_01022026… (1
            // Feb) comes before video_02012026… (2 Jan).
            Arrays.sort(files);
            for (File file : files) {
                // Temp files such as temp4.mp4 and any other names are skipped.
                if (file.getName().startsWith("video_") && file.getName().endsWith(".mp4")) {
                    videos.add(file.getAbsolutePath());
                    names.add(file.getName());
                }
            }
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}

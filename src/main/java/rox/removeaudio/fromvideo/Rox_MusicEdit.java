/*
 * Confirmation screen for a song: it reads the path from the shared Rox_Utils.music_url and shows
 * only its file-name part. It keeps no state of its own. The caller learns the choice only from
 * the result code, since the path is already in the shared field.
 */
package rox.removeaudio.fromvideo;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import java.io.File;

/**
 * Shows the song chosen in Rox_Video_Edit's list (Rox_Utils.music_url). Done keeps it and returns
 * RESULT_OK; back returns without a result.
 */
public class Rox_MusicEdit extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rox_music_edit);
        ((TextView) findViewById(R.id.songname)).setText(new File(Rox_Utils.music_url).getName());

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}

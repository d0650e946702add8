/*
 * Start screen that asks for the storage and microphone permissions, makes the app's folders on
 * every resume, and sends the user to the video picker or to the saved-work list. A picked video
 * comes back as a content URI. It is turned into a file path through the media store and stored in
 * the shared Rox_Utils.video_url, and only then is Rox_Video_Edit started.
 */
package rox.removeaudio.fromvideo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;

import java.io.File;

/**
 * The start screen: picks a video from the phone for Rox_Video_Edit, or opens the saved work.
 */
public class Rox_Main extends Activity {
    /**
     * Request code that ties the picker's answer in onActivityResult to the pick button; answers
     * with any other code are ignored there.
     */
    int SELECT_VIDEO = 1234;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rox_main);
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 1);

        findViewById(R.id.select_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), SELECT_VIDEO);
            }
        });

        findViewById(R.id.my_work).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Rox_MyWork.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The editors write into the app folder and its Video subfolder but never make them. This
        // runs again once the storage permission has been answered.
        new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/Video").mkdirs();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves video_url as it was and opens nothing.
        if (requestCode == SELECT_VIDEO && resultCode == RESULT_OK) {
            // Asks for the DATA column, the file path behind the picked URI; only the first row is
            // read.
            Cursor cursor = getContentResolver().query(data.getData(), new String[]{MediaStore.Video.Media.DATA}, null, null, null);
            cursor.moveToFirst();
            // The editor is started with no extras, so this static field is the only way the path
            // reaches it.
            Rox_Utils.video_url = cursor.getString(0);
            cursor.close();
            startActivity(new Intent(getApplicationContext(), Rox_Video_Edit.class));
        }
    }
}

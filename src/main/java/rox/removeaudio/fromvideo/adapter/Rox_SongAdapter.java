/*
 * Adapter over a list it shares with the caller. The constructor snapshots every song into all,
 * and filter rebuilds the shared list from that snapshot, so narrowing and then widening a search
 * never loses songs. getView replaces each row's default text with the song's title.
 */
package rox.removeaudio.fromvideo.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import rox.removeaudio.fromvideo.async.Rox_Songs;

/**
 * Shows each song's title. filter changes the very list it was given, so that the list's click,
 * which reads songs.get(position) from that list, gets the song shown at that row.
 */
public class Rox_SongAdapter extends ArrayAdapter<Rox_Songs> {
    private final ArrayList<Rox_Songs> songs;
    private final ArrayList<Rox_Songs> all;

    public Rox_SongAdapter(Activity activity, ArrayList<Rox_Songs> songs) {
        super(activity, android.R.layout.simple_list_item_1, songs);
        this.songs = songs;
        // The copy is taken once; a song added to the caller's list later is not in it and is
        // dropped at the next filter.
        this.all = new ArrayList<>(songs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(songs.get(position).getTitle());
        return view;
    }

    /**
     * Keeps the songs whose lower-case title contains text; an empty text keeps them all.
     */
    public void filter(String text) {
        songs.clear();
        for (Rox_Songs song : all) {
            // Only the title is lower-cased here, so text must arrive in lower case: filter("ab")
            // keeps "Abc.mp3" while filter("AB") keeps nothing.
            if (song.getTitle().toLowerCase(Locale.getDefault()).contains(text)) {
                songs.add(song);
            }
        }
        notifyDataSetChanged();
    }
}

/*
 * Builds one summary row per FOLDERS entry in onResume, labelling row i with the i-th string of
 * whatsapp_rows, so that array needs at least eight entries. The adapter is given wList once and
 * sees it refilled in place. The static folder helper lets each detail screen open the folder of
 * its own row.
 */
package com.quaranor.systemcleaner.bc;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

/**
 * Eight rows in the order of WhatsappAdapter's clicks, each with the number and size of the files
 * in its folders; the figures are read again on every resume.
 */
public class WhatsAppactivity extends Activity {

    // Row 0 counts the three trees that it deletes
    static final String[][] FOLDERS = {
            {"WhatsApp/Media", "WhatsApp/Databases", "WhatsApp/Profile Pictures"},
            {"WhatsApp/Media/WhatsApp Images"},
            {"WhatsApp/Media/WallPaper"},
            {"WhatsApp/Profile Pictures"},
            {"WhatsApp/Media/WhatsApp Video"},
            {"WhatsApp/Media/WhatsApp Audio"},
            {"WhatsApp/Media/WhatsApp Voice Notes"},
            {"WhatsApp/Databases"}};

    RecyclerView recycler_whatsapp;
    ArrayList<getsetwhatsapp> wList = new ArrayList<>();
    WhatsappAdapter wadp;

    /**
     * Only the first path of a row is used, so row 0 resolves to WhatsApp/Media alone; rows 1 to 7
     * hold a single path each.
     */
    static File folder(int row) {
        return new File(Environment.getExternalStorageDirectory(), FOLDERS[row][0]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp);
        recycler_whatsapp = findViewById(R.id.recycler_whatsapp);
        recycler_whatsapp.setLayoutManager(new LinearLayoutManager(this));
        wadp = new WhatsappAdapter(this, wList);
        recycler_whatsapp.setAdapter(wadp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String[] names = getResources().getStringArray(R.array.whatsapp_rows);
        // Cleared first, so each resume replaces the eight rows instead of appending eight more.
        wList.clear();
        for (int row = 0; row < FOLDERS.length; row++) {
            int total_files = 0;
            long file_size = 0;
            for (String path : FOLDERS[row]) {
                // files() returns plain files only, so the count and size leave folders out; a
                // missing folder adds nothing.
                for (File file : CleanListActivity.files(new File(Environment.getExternalStorageDirectory(), path))) {
                    total_files++;
                    file_size += file.length();
                }
            }
            // The size is formatted here, so each row stores display text rather than a byte
            // count.
            wList.add(new getsetwhatsapp(names[row], total_files, Formatter.formatFileSize(this, file_size)));
        }
        wadp.notifyDataSetChanged();
    }
}

/*
 * Picks one of three filters for the whole external storage tree from the intent's "value" extra,
 * and titles the list to match; the base class walks the tree and calls accept on each plain file
 * it finds.
 */
package com.quaranor.systemcleaner.bc;

import android.os.Environment;

import java.io.File;

/**
 * Files anywhere under external storage, by the String extra "value": "1" apk files, "2" large
 * files, "3" database files.
 */
public class ApkList extends CleanListActivity {

    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes; a file of exactly this length already counts as large.
     */
    static final long LARGE_SIZE = 10 * 1024 * 1024;

    @Override
    File getFolder() {
        return Environment.getExternalStorageDirectory();
    }

    @Override
    boolean accept(File file) {
        String value = getIntent().getStringExtra("value");
        // Lowercased first, so "Game.APK" matches ".apk".
        String name = file.getName().toLowerCase();
        if ("1".equals(value)) {
            return name.endsWith(".apk");
        } else if ("2".equals(value)) {
            return file.length() >= LARGE_SIZE;
        }
        // Any other value, including a missing extra (null), falls through to the database filter.
        return name.endsWith(".db") || name.endsWith(".sqlite");
    }

    @Override
    String getTitleText() {
        if ("1".equals(getIntent().getStringExtra("value"))) {
            return getString(R.string.apk_title);
        } else if ("2".equals(getIntent().getStringExtra("value"))) {
            return getString(R.string.large_title);
        }
        return getString(R.string.database_title);
    }
}

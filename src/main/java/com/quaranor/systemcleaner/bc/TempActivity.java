/*
 * Narrows the base class's walk of external storage by name suffix and gives a fixed title.
 */
package com.quaranor.systemcleaner.bc;

import android.os.Environment;

import java.io.File;

/**
 * Temporary files (.tmp, .temp, .log) anywhere under external storage.
 */
public class TempActivity extends CleanListActivity {

    @Override
    File getFolder() {
        return Environment.getExternalStorageDirectory();
    }

    @Override
    boolean accept(File file) {
        // Lowercased first, so "Crash.LOG" matches as well as "crash.log".
        String name = file.getName().toLowerCase();
        return name.endsWith(".tmp") || name.endsWith(".temp") || name.endsWith(".log");
    }

    @Override
    String getTitleText() {
        return getString(R.string.temp_title);
    }
}

package com.quaranor.systemcleaner.bc;

import java.io.File;

/**
 * WhatsApp wallpapers: the files of row 2's folder.
 */
public class WallpaperActivity extends CleanListActivity {

    @Override
    File getFolder() {
        return WhatsAppactivity.folder(2);
    }
}

package com.quaranor.systemcleaner.bc;

import java.io.File;

/**
 * WhatsApp videos: the files of row 4's folder.
 */
public class VideoActivity extends CleanListActivity {

    @Override
    File getFolder() {
        return WhatsAppactivity.folder(4);
    }
}

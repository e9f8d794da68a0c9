package com.quaranor.systemcleaner.bc;

import java.io.File;

/**
 * WhatsApp audio files: the files of row 5's folder.
 */
public class AudioActivity extends CleanListActivity {

    @Override
    File getFolder() {
        return WhatsAppactivity.folder(5);
    }
}

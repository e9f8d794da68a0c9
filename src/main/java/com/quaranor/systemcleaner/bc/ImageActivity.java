package com.quaranor.systemcleaner.bc;

import java.io.File;

/**
 * WhatsApp images: the files of row 1's folder.
 */
public class ImageActivity extends CleanListActivity {

    @Override
    File getFolder() {
        return WhatsAppactivity.folder(1);
    }
}

package com.quaranor.systemcleaner.bc;

import java.io.File;

/**
 * WhatsApp profile pictures: the files of row 3's folder.
 */
public class ProfilePicActivity extends CleanListActivity {

    @Override
    File getFolder() {
        return WhatsAppactivity.folder(3);
    }
}

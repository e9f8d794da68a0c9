package com.quaranor.systemcleaner.bc;

import java.io.File;

/**
 * WhatsApp backups: the files of row 7's folder.
 */
public class BackupsActivity extends CleanListActivity {

    @Override
    File getFolder() {
        return WhatsAppactivity.folder(7);
    }
}

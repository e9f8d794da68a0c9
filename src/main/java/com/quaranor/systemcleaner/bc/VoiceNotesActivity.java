package com.quaranor.systemcleaner.bc;

import java.io.File;

/**
 * WhatsApp voice notes: the files of row 6's folder.
 */
public class VoiceNotesActivity extends CleanListActivity {

    @Override
    File getFolder() {
        return WhatsAppactivity.folder(6);
    }
}

package com.quaranor.systemcleaner.bc.duplicate.app;

import android.content.Context;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.quaranor.systemcleaner.bc.duplicate.RimanHelper;

import java.io.File;
import java.util.ArrayList;

public class FinderAppManager {

    /**
     * Internal storage first, then the root of each removable card. A card's root is read from
     * this app's files folder on it, e.g. "/storage/ABCD-1234/Android/data/<package>/files" gives
     * "/storage/ABCD-1234".
     */
    public static ArrayList<String> getStorageDirectories(Context context) {
        ArrayList<String> storage_paths = new ArrayList<String>();
        storage_paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        File[] app_folders = ContextCompat.getExternalFilesDirs(context, null);
        for (int i = 1; i < app_folders.length; i++) {
            if (app_folders[i] != null) {
                String path = app_folders[i].getAbsolutePath();
                storage_paths.add(path.substring(0, path.indexOf(File.separator + RimanHelper.DATA)));
            }
        }
        return storage_paths;
    }
}

package com.quaranor.systemcleaner.bc.duplicate.scanning;

import android.content.Context;
import android.os.AsyncTask;

import com.quaranor.systemcleaner.bc.duplicate.RimanHelper;
import com.quaranor.systemcleaner.bc.duplicate.app.FinderAppManager;
import com.quaranor.systemcleaner.bc.duplicate.classes.DuplicateFilesData;
import com.quaranor.systemcleaner.bc.duplicate.classes.FileListInfo;
import com.quaranor.systemcleaner.bc.duplicate.utils.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Finds the groups of two or more files with the same content on every storage root. Files are
 * first bucketed by size, and only files sharing a size are read for their MD5.
 */
public class FindDuplicatesAsync extends AsyncTask<Void, String, ArrayList<DuplicateFilesData>> {

    public interface FindDuplicatesListener {
        void getFileNameListener(String filename);

        void getFileListListener(ArrayList<DuplicateFilesData> result_data);
    }

    Context mContext;
    /**
     * 0 full scan, 1 image, 2 audio, 3 video, 4 document, 5 other: indexes 1 to 5 are FileType
     * values.
     */
    boolean[] scan_value;
    int call_type;
    FindDuplicatesListener find_listener;
    HashMap<Long, ArrayList<File>> size_files = new HashMap<Long, ArrayList<File>>();

    public FindDuplicatesAsync(Context context, boolean[] selection, int callType) {
        mContext = context;
        scan_value = selection;
        call_type = callType;
    }

    public void SetFileListReadListener(FindDuplicatesListener listener) {
        find_listener = listener;
    }

    @Override
    protected ArrayList<DuplicateFilesData> doInBackground(Void... unused) {
        for (String storage_path : FinderAppManager.getStorageDirectories(mContext)) {
            ReadFolder(new File(storage_path));
        }

        ArrayList<DuplicateFilesData> duplicate_groups = new ArrayList<DuplicateFilesData>();
        for (ArrayList<File> same_size : size_files.values()) {
            if (same_size.size() < 2) {
                continue;
            }
            LinkedHashMap<String, DuplicateFilesData> md5_groups = new LinkedHashMap<String, DuplicateFilesData>();
            for (File file : same_size) {
                if (isCancelled()) {
                    return duplicate_groups;
                }
                String md5 = getMD5(file);
                if (md5 == null) {
                    continue;
                }
                int type = AppUtils.getFileType(file.getName());
                DuplicateFilesData group = md5_groups.get(md5);
                if (group == null) {
                    group = new DuplicateFilesData();
                    group.setType(type);
                    md5_groups.put(md5, group);
                }
                group.getFileListInfos().add(new FileListInfo(file, md5, type));
                group.setLength(group.getLength() + file.length());
                group.setCount(group.getFileListInfos().size());
            }
            for (DuplicateFilesData group : md5_groups.values()) {
                if (group.getFileListInfos().size() > 1) {
                    duplicate_groups.add(group);
                }
            }
        }

        // The results screen inserts each type's header before the first group of that type, so
        // the groups go out ordered by type 1 to 5.
        Collections.sort(duplicate_groups, new Comparator<DuplicateFilesData>() {
            @Override
            public int compare(DuplicateFilesData first, DuplicateFilesData second) {
                return first.getType() - second.getType();
            }
        });
        return duplicate_groups;
    }

    /**
     * Collects the selected files below folder by size, in name order. Empty files are left out,
     * and so are the app data and obb folders, which belong to their apps.
     */
    private void ReadFolder(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (isCancelled()) {
                return;
            }
            if (file.isDirectory()) {
                if (!file.getPath().endsWith(RimanHelper.DATA) && !file.getPath().endsWith(RimanHelper.OBB)) {
                    ReadFolder(file);
                }
            } else if (file.length() > 0 && (scan_value[0] || scan_value[AppUtils.getFileType(file.getName())])) {
                // Only a scan shown on screen reports each file.
                if (call_type == AppUtils.ScanCallType.IMPLICIT.getCallType()) {
                    publishProgress(file.getPath());
                }
                ArrayList<File> same_size = size_files.get(file.length());
                if (same_size == null) {
                    same_size = new ArrayList<File>();
                    size_files.put(file.length(), same_size);
                }
                same_size.add(file);
            }
        }
    }

    /**
     * Hex MD5 of the file's bytes, or null when it cannot be read.
     */
    private String getMD5(File file) {
        try (InputStream input = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(String... filename) {
        if (find_listener != null) {
            find_listener.getFileNameListener(filename[0]);
        }
    }

    @Override
    protected void onPostExecute(ArrayList<DuplicateFilesData> result_data) {
        if (find_listener != null) {
            find_listener.getFileListListener(result_data);
        }
    }
}

/*
 * Walks the tree off the main thread and hands the five totals to the listener on the main thread.
 * The listener should be set before execute; with none set, the result is dropped.
 */
package com.quaranor.systemcleaner.bc.duplicate.scanning;

import android.content.Context;
import android.os.AsyncTask;

import com.quaranor.systemcleaner.bc.duplicate.utils.AppUtils;

import java.io.File;

/**
 * Sums the sizes of the files below the given path by type, in the order images, audio, videos,
 * documents, others.
 */
public class AnalyseStorageAsync extends AsyncTask<String, Void, long[]> {

    public interface AnalyseStorageListener {
        void getAnalyseResultListener(long[] result);
    }

    Context mContext;
    AnalyseStorageListener analyse_listener;

    public AnalyseStorageAsync(Context context) {
        mContext = context;
    }

    public void SetAnalyseStorageListener(AnalyseStorageListener listener) {
        analyse_listener = listener;
    }

    @Override
    protected long[] doInBackground(String... paths) {
        // Slot i holds type i+1, e.g. a file of type 3 adds its length to index 2.
        long[] type_sizes = new long[5];
        // Only the first path is read, so execute needs at least one argument.
        AddFolderSizes(new File(paths[0]), type_sizes);
        return type_sizes;
    }

    private void AddFolderSizes(File folder, long[] type_sizes) {
        File[] files = folder.listFiles();
        // Unreadable or missing folders add nothing.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Checked per entry, so a cancel stops the walk soon with partial totals; AsyncTask
            // then skips onPostExecute.
            if (isCancelled()) {
                return;
            }
            if (file.isDirectory()) {
                AddFolderSizes(file, type_sizes);
            } else {
                // FileType values start at 1.
                type_sizes[AppUtils.getFileType(file.getName()) - 1] += file.length();
            }
        }
    }

    @Override
    protected void onPostExecute(long[] result) {
        if (analyse_listener != null) {
            analyse_listener.getAnalyseResultListener(result);
        }
    }
}

/*
 * Replaces the base screen's collect step so the rows are folders instead of files: each installed
 * package's cache folder when it exists, then getCacheDir(). labels maps each folder to the label
 * shown in its row. load ticks every row and fills the header with total size and count; cleaned
 * then puts the freed size there.
 */
package com.quaranor.systemcleaner.bc;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;

import com.quaranor.systemcleaner.bc.cachedata.ui.view.ListHeaderView;
import com.quaranor.systemcleaner.bc.duplicate.RimanHelper;

import java.io.File;
import java.util.HashMap;

/**
 * One row per installed app with a cache folder under external storage
 * (RimanHelper.DATA/<package>/cache), plus this app's own cache; all are ticked, and Clean empties
 * the ticked ones.
 */
public class CacheCleanActivity extends CleanListActivity {

    /**
     * Folder-to-label map read by getName; it is never cleared, so collecting the same folder
     * again just overwrites its entry.
     */
    HashMap<File, String> labels = new HashMap<>();
    ListHeaderView header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btn_delete.setText(R.string.cache_clean);
        header = new ListHeaderView(this, list_files);
        // Added with null data and not selectable, so the header is not a checkable row.
        list_files.addHeaderView(header, null, false);
    }

    @Override
    File getFolder() {
        return new File(Environment.getExternalStorageDirectory(), RimanHelper.DATA);
    }

    @Override
    String getTitleText() {
        return getString(R.string.cache_title);
    }

    @Override
    String getName(File file) {
        return labels.get(file);
    }

    @Override
    void collect() {
        PackageManager pm = getPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // The path is built for every package; isDirectory drops the ones with no cache
            // folder.
            File cache = new File(getFolder(), info.packageName + "/cache");
            if (cache.isDirectory()) {
                labels.put(cache, pm.getApplicationLabel(info).toString());
                fileList.add(cache);
            }
        }
        labels.put(getCacheDir(), getString(R.string.cache_own));
        fileList.add(getCacheDir());
    }

    @Override
    long load() {
        long total = super.load();
        // Ticks every row after super.load() has cleared checkedList, then refreshes the adapter
        // again so the boxes show ticked.
        checkedList.addAll(fileList);
        fadp.notifyDataSetChanged();
        header.mSize.setText(Formatter.formatFileSize(this, total));
        header.mProgress.setText(getString(R.string.cache_found, fileList.size()));
        return total;
    }

    @Override
    void cleaned(long freed) {
        // The delete handler has already called load(), which set the header to the remaining
        // total; this overwrite must come after it to show the freed size.
        super.cleaned(freed);
        header.mSize.setText(Formatter.formatFileSize(this, freed));
        header.mProgress.setText(R.string.cache_freed);
    }
}

/*
 * Subclasses supply the folder and may narrow accept, change the title and row labels, or replace
 * collect entirely. load clears both lists, refills fileList through collect, sums the sizes and
 * refreshes title and adapter. The adapter wraps fileList itself, so the refill shows at once.
 * checkedList holds the ticked rows; the delete button cleans each, reloads, then reports the
 * bytes freed.
 */
package com.quaranor.systemcleaner.bc;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.medialablk.easytoast.EasyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Base of the list-and-delete screens: lists the files that collect() finds with name and size,
 * and deletes the ticked ones. The list is read again on every resume.
 */
public abstract class CleanListActivity extends Activity {

    /**
     * Backing list of fadp; it is cleared and refilled in place so the adapter keeps the same
     * reference.
     */
    ArrayList<File> fileList = new ArrayList<>();
    /**
     * A set, so ticking one row twice keeps one entry; File equality compares paths.
     */
    HashSet<File> checkedList = new HashSet<>();
    TextView txt_title;
    ListView list_files;
    Button btn_delete;
    FileAdapter fadp;

    // The folder that is searched, with all its subfolders
    abstract File getFolder();

    /**
     * By default every file found is kept.
     */
    boolean accept(File file) {
        return true;
    }

    /**
     * Default title is the folder's last path element, e.g. "WhatsApp Images" for the images
     * folder.
     */
    String getTitleText() {
        return getFolder().getName();
    }

    String getName(File file) {
        return file.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_list);
        txt_title = findViewById(R.id.txt_title);
        list_files = findViewById(R.id.list_files);
        btn_delete = findViewById(R.id.btn_delete);
        fadp = new FileAdapter();
        list_files.setAdapter(fadp);

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing ticked it only shows a hint and deletes nothing.
                if (checkedList.size() == 0) {
                    EasyToast.custom(CleanListActivity.this, getString(R.string.clean_check_one), R.drawable.info, getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.white), Toast.LENGTH_LONG);
                    return;
                }
                long freed = 0;
                for (File file : checkedList) {
                    // Each clean returns only bytes actually deleted, so the sum is what was
                    // freed, not what was ticked.
                    freed += clean(file);
                }
                // Reload before reporting, so a subclass's cleaned can overwrite what load has
                // just set.
                load();
                cleaned(freed);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        load();
    }

    void collect() {
        for (File file : files(getFolder())) {
            if (accept(file)) {
                fileList.add(file);
            }
        }
    }

    // All files in the folder and its subfolders
    static ArrayList<File> files(File folder) {
        ArrayList<File> list = new ArrayList<>();
        // listFiles gives null for a plain file, an unreadable folder or a missing path; each of
        // these yields an empty list.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // Recursion returns plain files only; folders themselves are never listed.
                if (file.isDirectory()) {
                    list.addAll(files(file));
                } else {
                    list.add(file);
                }
            }
        }
        return list;
    }

    long load() {
        fileList.clear();
        checkedList.clear();
        collect();
        long total = 0;
        for (File file : fileList) {
            // size also works on folders, which the cache screen lists as rows.
            total += size(file);
        }
        txt_title.setText(getString(R.string.clean_total, getTitleText(), fileList.size(), Formatter.formatFileSize(this, total)));
        fadp.notifyDataSetChanged();
        // Runs after the title and list are refreshed, so an empty screen shows a zero total plus
        // the hint.
        if (fileList.size() == 0) {
            EasyToast.custom(this, getString(R.string.clean_none_found), R.drawable.info, getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.white), Toast.LENGTH_LONG);
        }
        return total;
    }

    void cleaned(long freed) {
        EasyToast.custom(this, getString(R.string.clean_deleted, Formatter.formatFileSize(this, freed)), R.drawable.delete_all, getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.white), Toast.LENGTH_LONG);
    }

    static long size(File file) {
        File[] files = file.listFiles();
        // A null listing means a plain file, whose length is used; a folder's size is the sum of
        // its children, e.g. files of 3 and 5 bytes give 8.
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File child : files) {
            size += size(child);
        }
        return size;
    }

    // Deletes a file, or everything inside a folder while the folder stays; gives the bytes freed
    static long clean(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            // Length is read before deleting, since it reads 0 afterwards; a failed delete adds 0.
            long length = file.length();
            return file.delete() ? length : 0;
        }
        long freed = 0;
        for (File child : files) {
            freed += clean(child);
            // For a file child, clean already deleted it; for a subfolder, clean emptied it and
            // this removes the now-empty folder.
            child.delete();
        }
        return freed;
    }

    class FileAdapter extends ArrayAdapter<File> {

        FileAdapter() {
            // Wraps fileList directly, so notifyDataSetChanged after load shows the refilled list.
            super(CleanListActivity.this, R.layout.row_clean_file, fileList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_clean_file, parent, false);
            }
            File file = getItem(position);
            ((TextView) convertView.findViewById(R.id.txt_name)).setText(getName(file));
            ((TextView) convertView.findViewById(R.id.txt_size)).setText(Formatter.formatFileSize(getContext(), size(file)));
            CheckBox checkBox = convertView.findViewById(R.id.checkBox);
            // The row's file rides on the tag, so the listener acts on whatever file this recycled
            // view now shows.
            checkBox.setTag(file);
            // Reset from checkedList on every bind, since a recycled view keeps the previous row's
            // box state.
            checkBox.setChecked(checkedList.contains(file));
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((CheckBox) v).isChecked()) {
                        checkedList.add((File) v.getTag());
                    } else {
                        checkedList.remove(v.getTag());
                    }
                }
            });
            return convertView;
        }
    }
}

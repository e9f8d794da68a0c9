/*
 * Backs the list of WhatsApp storage categories, where each row shows a name, a file count, a size
 * and an icon chosen by its position. Tapping a row reads the position back from the row's tag.
 * Position 0 asks for confirmation and then empties three WhatsApp folders on a worker thread,
 * reporting the outcome in a toast. Positions 1 to 7 each open a category screen. The icon array
 * and the click checks both depend on the list order, so entries must stay in that order.
 */
package com.quaranor.systemcleaner.bc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

public class WhatsappAdapter extends RecyclerView.Adapter<WhatsappAdapter.MyViewHolder> {

    /**
     * These are the three roots cleared by the row-0 delete, each built from the external storage
     * directory when the adapter is created.
     */
    String rootDirPath = Environment.getExternalStorageDirectory() + "/WhatsApp/Media";
    String backupsDirPath = Environment.getExternalStorageDirectory() + "/WhatsApp/Databases";
    String profilePicsDirPath = Environment.getExternalStorageDirectory() + "/WhatsApp/Profile Pictures";

    private ArrayList<getsetwhatsapp> wList;
    /**
     * Row icons are indexed by adapter position in onBindViewHolder, so wList must hold at most
     * eight entries, and their order must match the position checks in the click handler.
     */
    int image[] = {R.drawable.ic_delete_sweep_black_24dp, R.drawable.ic_image_black_24dp, R.drawable.ic_wallpaper_black_24dp, R.drawable.ic_account_circle_black_24dp, R.drawable.ic_videocam_black_24dp, R.drawable.ic_audio, R.drawable.voicenotes, R.drawable.backup};
    Activity activity;


    public WhatsappAdapter(Activity activity, ArrayList<getsetwhatsapp> wList) {
        this.wList = wList;
        this.activity = activity;
    }

    /**
     * Holds the row views looked up once from whatspp_list_row, so binding only has to set text
     * and icons.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, file, filesize;
        public Button image_wp;
        public RelativeLayout rel_main;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.main_image_title_tv);
            file = view.findViewById(R.id.main_image_total_files_tv);
            filesize = view.findViewById(R.id.main_image_total_size_tv);
            image_wp = view.findViewById(R.id.main_image_button);
            rel_main = view.findViewById(R.id.rel_main);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.whatspp_list_row, viewGroup, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Each row shows the entry's name, file count and size as given, with no formatting done
        // here.
        holder.title.setText(wList.get(position).name);
        holder.file.setText("Files : " + wList.get(position).total_files);
        holder.filesize.setText("File size : " + wList.get(position).file_size);
        holder.image_wp.setBackgroundResource(image[position]);

        // The position is stored in the tag and read back on click, so the listener acts on the
        // position the row had when it was bound.
        holder.rel_main.setTag(position);
        holder.rel_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("postionadapter", "" + Integer.parseInt(holder.rel_main.getTag().toString()));
                // Position 0 is the clear-all row. Its confirmation dialog is not cancelable, so
                // only OK or Cancel can close it.
                if (Integer.parseInt(holder.rel_main.getTag().toString()) == 0) {
                    new AlertDialog.Builder(activity)
                            .setTitle("Caution!")
                            .setMessage("This will delete all your WhatsApp files! Are you sure you want to proceed?")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The trees are cleared off the main thread, so many files do
                                    // not freeze the screen.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The non-short-circuit & makes all three trees get
                                            // cleared even when an earlier one reports a failure.
                                            // The flag is true only if all three calls return
                                            // true, so one failing folder turns the toast into the
                                            // warning.
                                            final boolean deleted = deleteEverything(rootDirPath)
                                                    & deleteEverything(backupsDirPath)
                                                    & deleteEverything(profilePicsDirPath);
                                            // Toasts must be shown on the UI thread, so the result
                                            // from the worker thread is posted back through the
                                            // activity.
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(activity, deleted ? "All file(s) deleted!" : "Some file(s) could not be deleted!", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    }).start();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Toast.makeText(activity, "Deletion cancelled!", Toast.LENGTH_SHORT).show();
                                }
                            }).setCancelable(false).show();
                } else if (Integer.parseInt(holder.rel_main.getTag().toString()) == 1) {
                    Intent intent = new Intent(activity, ImageActivity.class);
                    activity.startActivity(intent);
                } else if (Integer.parseInt(holder.rel_main.getTag().toString()) == 2) {
                    Intent intent = new Intent(activity, WallpaperActivity.class);
                    activity.startActivity(intent);
                } else if (Integer.parseInt(holder.rel_main.getTag().toString()) == 3) {
                    Intent intent = new Intent(activity, ProfilePicActivity.class);
                    activity.startActivity(intent);
                } else if (Integer.parseInt(holder.rel_main.getTag().toString()) == 4) {
                    Intent intent = new Intent(activity, VideoActivity.class);
                    activity.startActivity(intent);
                } else if (Integer.parseInt(holder.rel_main.getTag().toString()) == 5) {
                    Intent intent = new Intent(activity, AudioActivity.class);
                    activity.startActivity(intent);
                } else if (Integer.parseInt(holder.rel_main.getTag().toString()) == 6) {
                    Intent intent = new Intent(activity, VoiceNotesActivity.class);
                    activity.startActivity(intent);
                } else if (Integer.parseInt(holder.rel_main.getTag().toString()) == 7) {
                    Intent intent = new Intent(activity, BackupsActivity.class);
                    activity.startActivity(intent);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return wList.size();
    }

    // Recursively deletes all files below the path; directories themselves are kept. Returns
    // false when a file could not be deleted.
    private boolean deleteEverything(String path) {
        // listFiles gives null when the path is missing, is not a directory or cannot be listed.
        // That counts as nothing to delete, so the result stays true.
        File[] files = new File(path).listFiles();
        if (files == null) {
            return true;
        }
        boolean deleted = true;
        for (File file : files) {
            // A file that cannot be removed is left in place, and the result tells of it.
            if (file.isFile()) deleted &= file.delete();
            else if (file.isDirectory()) {
                // Subdirectories are emptied depth-first and their result is folded into the same
                // flag. For example, one file that cannot be removed three levels down makes every
                // enclosing call return false.
                deleted &= deleteEverything(file.getAbsolutePath());
            }
        }
        return deleted;
    }
}

/*
 * Holds the views of one duplicate-file row, looked up once when the holder is created.
 * DuplicateFilesAdapter uses them to set the title, path, size, icon and checkbox, and attaches
 * its tap handlers to rel_child_main and img_icon. rel_child_header is the part the adapter hides
 * for an empty section, and all binding is done in the adapter's onBindChildViewHolder.
 */
package com.quaranor.systemcleaner.bc.duplicate.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaranor.systemcleaner.bc.R;
import com.quaranor.systemcleaner.bc.duplicate.classes.FileListInfo;

public  class MasterChildViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout rel_child_header, rel_child_main;
    public ImageView img_icon;
    public TextView txt_title, txt_details, txt_size;
    public CheckBox chk_selected;
    public View dividerBottom;

    public MasterChildViewHolder(@NonNull View itemView) {
        super(itemView);

        rel_child_header = itemView.findViewById(R.id.rel_child_item);

        rel_child_main= itemView.findViewById(R.id.child_item_rel_main);

        img_icon = itemView.findViewById(R.id.child_item_img_icon);
        txt_title = itemView.findViewById(R.id.child_item_txt_title);
        txt_details = itemView.findViewById(R.id.child_item_txt_details);
        txt_size = itemView.findViewById(R.id.child_item_txt_size);
        chk_selected = itemView.findViewById(R.id.child_item_check_selected);
        dividerBottom=itemView.findViewById(R.id.divider_bottom);


    }

    public void bind(@NonNull FileListInfo child) {

    }
}

/*
 * Holds the views of a section header row, looked up once at creation, so DuplicateFilesAdapter
 * can set the type icon, the title with the file count, and the formatted total size. The adapter
 * toggles lin_section_main to show or hide the whole header, and the holder's own bind method does
 * no work.
 */
package com.quaranor.systemcleaner.bc.duplicate.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaranor.systemcleaner.bc.R;
import com.quaranor.systemcleaner.bc.duplicate.classes.DuplicateFilesData;

public  class MasterSectionViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout lin_section_main;
    public ImageView img_section_icon;
    public TextView txt_section_title,  txt_section_filesize;

    public MasterSectionViewHolder(@NonNull View itemView) {
        super(itemView);

        lin_section_main = itemView.findViewById(R.id.section_row_lin_main);

        img_section_icon = itemView.findViewById(R.id.section_row_img_icon);
        txt_section_title = itemView.findViewById(R.id.section_row_txt_title);
        txt_section_filesize = itemView.findViewById(R.id.section_row_txt_filesize);

    }

    public void bind(@NonNull DuplicateFilesData section) {

    }
}

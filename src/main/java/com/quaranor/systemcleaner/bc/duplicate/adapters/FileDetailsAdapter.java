/*
 * Lists label-value pairs from a LinkedHashMap as rows of a RecyclerView; the file-details dialog
 * uses it. The constructor copies the keys and the values into two parallel lists in the map's
 * iteration order, so position i in both lists is one entry. Each bound row sets its title and
 * value from that position, in the app font.
 */
package com.quaranor.systemcleaner.bc.duplicate.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaranor.systemcleaner.bc.R;
import com.quaranor.systemcleaner.bc.duplicate.RimanHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FileDetailsAdapter extends RecyclerView.Adapter<FileDetailsAdapter.MyViewHolder> {

    List<String> titleList;
    List<String> valueList;
    Context mContext;
    LinkedHashMap<String, String> dataList;
    Typeface roboto_font_type, app_font_type;

    public FileDetailsAdapter(Context context, LinkedHashMap<String, String> details){
        mContext = context;
        dataList = details;
        titleList = new ArrayList<>(dataList.keySet());
        valueList = new ArrayList<>(dataList.values());

        // Both typefaces are loaded from assets once per adapter; rows are drawn with
        // app_font_type.
        roboto_font_type = Typeface.createFromAsset(mContext.getAssets(), RimanHelper.roboto_font_path);
        app_font_type = Typeface.createFromAsset(mContext.getAssets(), RimanHelper.app_font_path);
    }
    public class MyViewHolder extends RecyclerView.ViewHolder{

        public TextView txt_title, txt_value;
        public MyViewHolder(View view) {
            super(view);

            txt_title = view.findViewById(R.id.file_detail_txt_title);
            txt_value = view.findViewById(R.id.file_detail_txt_value);
        }
    }

    @Override
    public FileDetailsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.file_details_row, parent, false);

        return new FileDetailsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final FileDetailsAdapter.MyViewHolder holder, final int position) {

        holder.txt_title.setTypeface(app_font_type);
        holder.txt_value.setTypeface(app_font_type);

        String title = titleList.get(position);
        String value = valueList.get(position);

        holder.txt_title.setText(title);
        holder.txt_value.setText(value);
    }

    @Override
    public int getItemCount() {
        // The count comes from the map, which matches the list sizes as long as the map is not
        // changed after construction.
        return dataList.size();
    }
}

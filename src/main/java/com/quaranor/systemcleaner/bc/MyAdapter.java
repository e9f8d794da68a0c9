package com.quaranor.systemcleaner.bc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Shows one row per installed package: the icon is looked up from mDataset and the label is taken
 * from mappname at the same index.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
    private ArrayList<String> mDataset;
    /**
     * Parallel to mDataset. Both lists must have the same order and at least the same length, or
     * onBindViewHolder throws IndexOutOfBoundsException.
     */
    private ArrayList<String> mappname;
     private Context mContext;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        // each data item is just a string in this case
        public TextView mTextView;
        ImageView img_icon;


        public ViewHolder(View v) {
            super(v);

            mTextView = v.findViewById(R.id.tv_usage_dtl);
            img_icon=v.findViewById(R.id.img_icon);
        }

    }

    public MyAdapter(Context context, ArrayList<String> myDataset, ArrayList<String> appnam) {
        mContext = context;
        mDataset = myDataset;
        mappname = appnam;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        View v = LayoutInflater.from(mContext).inflate(R.layout.usage_details, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        String packageName = mDataset.get(position);
        // If the package is no longer installed, the row shows the default icon, not the icon
        // of a recycled holder's earlier binding.
        try {
            Drawable appIcon = mContext.getPackageManager().getApplicationIcon(packageName);
            holder.img_icon.setImageDrawable(appIcon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            holder.img_icon.setImageDrawable(mContext.getPackageManager().getDefaultActivityIcon());
        }
        holder.mTextView.setText(mappname.get(position));
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The row count follows the package list only, so mappname must never be shorter than it.
        return mDataset.size();
    }



    /**
     * Replaces only the package list; mappname stays as it was. The new list must match the old
     * labels position by position. notifyDataSetChanged redraws every row.
     */
    void setDataset(ArrayList<String> mDataset) {
        this.mDataset = mDataset;
        notifyDataSetChanged();

    }
}

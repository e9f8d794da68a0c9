/*
 * Binds two parallel lists, package names and display labels, to browser_item cells; index i of
 * each describes the same app, and the row count comes from the package list alone. Each holder
 * forwards its clicks back to this adapter, which is its own ItemClickListener and launches the
 * settings page plus the overlay service.
 */
package com.quaranor.systemcleaner.bc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Vector;

/**
 * One cell per browser. A tap opens that browser's app-settings page, where its data is cleared,
 * and starts OverlayClass above it.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> implements ItemClickListener {
    private Context mContext;
    /**
     * Parallel vectors: the name vector must be at least as long as the package vector, since
     * getItemCount reads only the package vector.
     */
    private Vector<String> vct_pkg, vct_name;

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView img_browser;
        TextView txt_browser;
        ItemClickListener itemClickListener;

        public ViewHolder(View v, ItemClickListener listener) {
            super(v);
            img_browser = v.findViewById(R.id.img_browser);
            txt_browser = v.findViewById(R.id.txt_browser);
            itemClickListener = listener;
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the holder's current position, which indexes both vectors
            // in onItemClick.
            itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    public AppListAdapter(Context context, Vector<String> pkg, Vector<String> name) {
        mContext = context;
        vct_pkg = pkg;
        vct_name = name;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.browser_item, parent, false);
        return new ViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A package that is no longer installed throws here; the icon is then not set, but the
        // label below is still shown.
        try {
            holder.img_browser.setImageDrawable(mContext.getPackageManager().getApplicationIcon(vct_pkg.get(position)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        holder.txt_browser.setText(vct_name.get(position));
    }

    @Override
    public int getItemCount() {
        return vct_pkg.size();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The "package:" URI scheme names the app whose details page the settings action opens.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + vct_pkg.get(position)));
        mContext.startActivity(intent);
        // Started right after the settings activity is requested, from the same tap.
        mContext.startService(new Intent(mContext, OverlayClass.class));
    }
}

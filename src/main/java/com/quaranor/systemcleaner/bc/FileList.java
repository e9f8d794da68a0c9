/*
 * Lists the folders directly under external storage that have no entries, with a checkbox on each
 * row and a title giving their combined size in KB or MB. The activity's myList holds the shown
 * names and is also the adapter's data. vct and the adapter's mCheckStates record which row
 * positions are ticked. Both delete actions resolve names against the external storage root,
 * remove only the names whose delete succeeded, and then clear the ticks. Tapping a folder row
 * makes it the current folder and refills the list with its children, and on every resume the
 * banner area is set up or hidden.
 */
package com.quaranor.systemcleaner.bc;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.appizona.yehiahd.fastsave.FastSave;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.medialablk.easytoast.EasyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

public class FileList extends Activity {
    /**
     * Current folder. It starts at the external storage root and is replaced when a folder row is
     * tapped, so later taps resolve names against it.
     */
    private File file;
    /**
     * Names shown in the list. The same object is handed to CustomAdapter and read directly by
     * getView, so changing it and calling notifyDataSetChanged updates the rows.
     */
    private ArrayList<String> myList;
    ListView ll_empty;
    CustomAdapter cadp;
    /**
     * Ticked row positions stored as decimal strings, for example "3".
     * CustomAdapter.onCheckedChanged adds and removes them, and the delete button parses them back
     * with Integer.parseInt.
     */
    Vector<String> vct;
    Button btn_delete;
    /**
     * Length of the last empty folder counted; totalsize accumulates these during the scan.
     */
    long size;
    long totalsize;
    TextView txt_title;
    FloatingActionButton fab_deleteall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filelist);

        txt_title = findViewById(R.id.txt_title);
        fab_deleteall = findViewById(R.id.fab_deleteall);

        btn_delete = findViewById(R.id.btn_delete);
        vct = new Vector<>();

        ll_empty = findViewById(R.id.ll_list_empty);

        myList = new ArrayList<String>();
        String path = Environment.getExternalStorageDirectory().toString();
        file = new File(path);
        // Scans only one level: the direct children of the storage root.
        File[] list = file.listFiles();
        Log.e("listsize", list.length + "");
        // Collect the empty folders found directly in external storage
        for (int i = 0; i < list.length; i++) {
            File entry = new File(file, list[i].getName());
            File[] entryFiles = entry.listFiles();
            // listFiles returns null when the entry is not a directory or cannot be read, so such
            // entries are skipped.
            if (entryFiles == null) {
                Log.d("folder", "not dirctory");
            } else {
                // Only folders with zero entries are kept.
                if (entryFiles.length == 0) {
                    myList.add(list[i].getName());
                    // For a directory, File.length() is left unspecified by the Java API, so the
                    // total is whatever the platform reports for each folder.
                    size = list[i].length();
                    totalsize = totalsize + size;
                    Log.d("folder", totalsize+"");

                } else {
                    Log.d("folder", "contain files");
                }
            }
        }
        Log.d("folder", totalsize+"");
        // Integer division truncates. 4096 bytes gives 4 KB, while 3145728 bytes gives 3072 KB,
        // which is over 1024 and so shows as 3 MB.
        long kb =  totalsize / 1024;
        if(kb> 1024){
            long mb = kb / 1024;
            txt_title.setText("Total Files("+mb + " MB)");
        }else{
            txt_title.setText("Total Files("+kb +" KB)");
        }


        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast does not return. With vct empty, the loop below does nothing and the
                // list is only refreshed.
                if (vct.size() == 0) {
                    EasyToast.custom(FileList.this, "Check atleast one file to delete.", R.drawable.info, getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.white), Toast.LENGTH_LONG);
                }
                ArrayList<String> names = new ArrayList<>();
                for (int postion = 0; postion < vct.size(); postion++) {
                    // Each vct entry is a position into myList, so the name is found by parsing
                    // the entry back to an int.
                    Log.d("vctpos", vct.get(postion) + myList.get(Integer.parseInt(vct.get(postion))));
                    String path = Environment.getExternalStorageDirectory().toString();
                    // This local file shadows the field, and the path is built from the storage
                    // root rather than from the folder currently browsed.
                    File file = new File(path + "/" + myList.get(Integer.parseInt(vct.get(postion))));
                    Log.d("filedata",String.valueOf(""+file)   );
                    // A folder that could not be deleted stays listed.
                    if (file.delete()) names.add(myList.get(Integer.parseInt(vct.get(postion))));
                }
                // removeAll drops every list entry equal to a deleted name.
                myList.removeAll(names);
                // Rows shift to new positions once names are removed, so the stored ticks are
                // cleared rather than kept against different rows.
                vct.clear();
                cadp.mCheckStates.clear();
                cadp.notifyDataSetChanged();


            }
        });

        // The adapter is still attached below, so the list simply shows no rows.
        if (myList.size() == 0) {
            EasyToast.custom(FileList.this, "No files available", R.drawable.info, getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.white), Toast.LENGTH_LONG);
        }

        cadp = new CustomAdapter(myList, FileList.this);
        ll_empty.setAdapter(cadp);


        ll_empty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int pos, long id) {

                // Tapping a plain file does nothing, while a folder becomes the new current
                // folder.
                if (new File(file, myList.get(pos)).isFile()) {

                } else {

                    file = new File(file, myList.get(pos));
                    File[] list2 = file.listFiles();

                    // The list is refilled in place, so the adapter, which holds the same list,
                    // shows the children.
                    myList.clear();
                    for (int i = 0; i < list2.length; i++) {
                        myList.add(list2[i].getName());
                    }
                    cadp.notifyDataSetChanged();

                    // Shows the folder path followed directly by its length number.
                    Toast.makeText(getApplicationContext(),
                            file.toString() + file.length(), Toast.LENGTH_LONG)
                            .show();

                }
            }
        });

        fab_deleteall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs only from the Yes button; No closes the dialog without changes.
                new MaterialDialog.Builder(FileList.this)
                        .title("Delete all?")
                        .content("Are you sure you want to delete all files?")
                        .positiveText("Yes")
                        .positiveColor(getResources().getColor(R.color.colorPrimary))
                        .negativeText("No")
                        .negativeColor(getResources().getColor(R.color.black))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                Log.d("mylistsize", myList.size()+"");

                                ArrayList<String> names = new ArrayList<>();
                                // Every listed name is tried, ticked or not, relative to the
                                // storage root.
                                for (int postion = 0; postion < myList.size(); postion++) {
                                   String path = Environment.getExternalStorageDirectory().toString();
                                    File file = new File(path + "/" + myList.get(postion));
                                    Log.d("filedata",String.valueOf(""+file)   );
                                    if (file.delete()) names.add(myList.get(postion));
                                }
                                // Only the deleted names leave the list; success is told only
                                // when every one went.
                                myList.removeAll(names);
                                // Ticks are cleared because the remaining rows move to new
                                // positions.
                                cadp.mCheckStates.clear();
                                vct.clear();
                                cadp.notifyDataSetChanged();
                                if (myList.size() == 0) EasyToast.custom(FileList.this, "Delete Successfully..", R.drawable.delete_all, getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.white), Toast.LENGTH_LONG);

                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                            }
                        })
                        .show();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the ad area is decided again each time the activity returns to
        // the front.
        AdMobConsent();
    }


    /**
     * Binds one name and one checkbox per row and mirrors each checkbox change into both vct and
     * mCheckStates.
     */
    public class CustomAdapter extends ArrayAdapter<String> implements
            CompoundButton.OnCheckedChangeListener {
        private ArrayList<String> dataSet;
        Context mContext;
        /**
         * Tick state per row position. getView restores each recycled checkbox from it, defaulting
         * to false.
         */
        SparseBooleanArray mCheckStates;
        private int lastPosition = -1;

        // View lookup cache
        private class ViewHolder {
            TextView txtName;
            CheckBox cb;

        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // The tag is the row position set in getView.
            Log.d("ischecked123", ((Integer) buttonView.getTag()) + "");
            if (isChecked) {

                // The position is stored as a string so that vct.remove below finds it by equal
                // text.
                vct.add(((Integer) buttonView.getTag()) + "");

            } else if (!isChecked) {

                // Vector.remove(Object) removes only the first matching entry.
                vct.remove(((Integer) buttonView.getTag()) + "");

            }
            mCheckStates.put((Integer) buttonView.getTag(), isChecked);

        }

        public boolean isChecked(int position) {
            return mCheckStates.get(position, false);
        }

        /**
         * Updates only mCheckStates; vct and the visible checkbox stay as they are until getView
         * binds the row again.
         */
        public void setChecked(int position, boolean isChecked) {
            mCheckStates.put(position, isChecked);

        }

        /**
         * Flips the stored state, so position 2 stored as false becomes true.
         */
        public void toggle(int position) {
            setChecked(position, !isChecked(position));
        }

        public CustomAdapter(ArrayList<String> data, Context context) {
            super(context, R.layout.row_item_empty, data);
            this.dataSet = data;
            this.mContext = context;
            // The size is only a capacity hint taken from the initial list; the array grows as
            // more positions are put.
            mCheckStates = new SparseBooleanArray(dataSet.size());
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Check if an existing view is being reused, otherwise inflate the view
            final ViewHolder viewHolder; // view lookup cache stored in tag

            final View result;

            // On first use the row is inflated and its two views are cached in a ViewHolder stored
            // as the tag; recycled rows take the holder back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.row_item_empty, parent, false);
                viewHolder.txtName = convertView.findViewById(R.id.txt_name);
                viewHolder.cb = convertView.findViewById(R.id.checkBox);

                result = convertView;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                result = convertView;
            }

            lastPosition = position;
            viewHolder.txtName.setText(myList.get(position));

            // The tag is set before setChecked, so any listener call that setChecked triggers
            // reads the new position.
            viewHolder.cb.setTag(position);

            // A recycled box still has this adapter as its listener from the earlier binding, so
            // setChecked can call onCheckedChanged with the new tag when the stored state differs
            // from the box's current state.
            viewHolder.cb
                    .setChecked(mCheckStates.get(position, false));
            viewHolder.cb.setOnCheckedChangeListener(this);

            return result;
        }
    }

    AdRequest banner_adRequest;

    RelativeLayout rel_ad_layout;

    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // The ad branch is never taken, so the ad layout is always hidden
        if (1 == 0) {
            // Descends through stored flags. Offline hides the ads, and an EEA user without
            // consent set goes to the consent process. Otherwise the ad loads only when
            // GOOGLE_PLAY_STORE_USERS_ONLY is true.
            if (eu_consent_Class.isOnline(this)) {
                boolean EEA_user =  FastSave.getInstance().getBoolean("EEA_USER", false);
                if (EEA_user) {
                    boolean ads_consent_status =  FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (ads_consent_status) {
                        boolean GooglePlayStoreUsers =  FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                        if (GooglePlayStoreUsers) {
                            LoadAd();
                        } else {
                            Hide_Ad_Layout();
                        }

                    } else {
                        eu_consent_Class.DoConsentProcess(this, this);
                    }
                } else {
                    boolean GooglePlayStoreUsers =  FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                    if (GooglePlayStoreUsers) {
                        LoadAd();
                    } else {
                        Hide_Ad_Layout();
                    }
                }
            } else {
                Hide_Ad_Layout();
            }
        } else {
            Hide_Ad_Layout();
        }
    }

    private void Hide_Ad_Layout() {
        // The layout is looked up here on each call rather than kept from onCreate.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAd() {

        try {
            Bundle extras = new Bundle();
            // The "npa" extra with value "1" asks AdMob for non-personalized ads. It is attached
            // only when SHOW_NON_PERSONALIZE_ADS is stored as true.
            extras.putString("npa", "1");
            boolean show_non_personalized_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
            if (show_non_personalized_ads){
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else{
                banner_adRequest = new AdRequest.Builder().build();
            }
            // The banner is built in code with the adaptive size and unit id, then added at full
            // width to ad_layout.
            AdView adView = new AdView(FileList.this);
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
            adView.loadAd(banner_adRequest);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(adView, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp, so 1080 pixels at density 3.0 gives a width of 360 dp.
        int adWidth = (int) (widthPixels / density);
        // Returns an anchored adaptive banner sized for this width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

}

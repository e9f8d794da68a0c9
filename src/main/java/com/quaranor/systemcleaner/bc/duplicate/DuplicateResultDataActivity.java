/*
 * Shows the result of a duplicate-file scan as a list grouped by file type, lets the user pick
 * copies, and deletes the picked files on a background task. Results either come from a
 * FindDuplicatesAsync scan started here, for the implicit call type, or are unmarshalled from a
 * byte-array extra. Both routes end in getFileListListener, which inserts one header row per file
 * type and builds the adapter. The adapter reports the current selection through
 * setDeleteListInfo, and those counts gate the delete button and drive the progress numbers.
 * FileDeleteAsync removes checked entries from the shared array_duplicate_files, writes a log and
 * posts to data_handler, whose result dialog rebuilds the list through getFileListListener.
 */
package com.quaranor.systemcleaner.bc.duplicate;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.quaranor.systemcleaner.bc.R;
import com.quaranor.systemcleaner.bc.duplicate.adapters.DuplicateFilesAdapter;
import com.quaranor.systemcleaner.bc.duplicate.app.FinderAppManager;
import com.quaranor.systemcleaner.bc.duplicate.classes.DuplicateFilesData;
import com.quaranor.systemcleaner.bc.duplicate.classes.FileListInfo;
import com.quaranor.systemcleaner.bc.duplicate.classes.ScanResultModel;
import com.quaranor.systemcleaner.bc.duplicate.scanning.FindDuplicatesAsync;
import com.quaranor.systemcleaner.bc.duplicate.utils.AppUtils;
import com.quaranor.systemcleaner.bc.duplicate.utils.StoredPreferencesValue;
import com.quaranor.systemcleaner.bc.eu_consent_Class;
import com.quaranor.systemcleaner.bc.eu_consent_Helper;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DuplicateResultDataActivity extends AppCompatActivity
        implements DuplicateFilesAdapter.FileListListener, FindDuplicatesAsync.FindDuplicatesListener {

    ActionBar actionBar;
    TextView txt_actionTitle;
    Menu menu;

    Typeface app_font_type;
    Typeface roboto_font_type;
    Context mContext;

    RecyclerView result_recycler;
    TextView txt_no_data;
    TextView txt_title;
    TextView txt_fileName;
    RelativeLayout rel_delete;
    TextView txt_delete;
    /**
     * Request code for the document-tree picker; onActivityResult matches it before storing the
     * granted URI.
     */
    int REQUEST_CODE_STORAGE_ACCESS = 0;
    /**
     * Number of checked files as last reported by the adapter; it is the divisor for the delete
     * progress percentage and the base for the deleted count shown afterwards.
     */
    int noof_file_count = 0;
    /**
     * Reset at the start of every delete run and raised once per checked file that could not be
     * removed.
     */
    int noof_failed_count = 0;
    /**
     * Starts as the selected size from setDeleteListInfo, loses the length of each file that
     * fails, and becomes the stored running total in data_handler.
     */
    long recovered_size = 0;
    /**
     * Set by CheckSDCardAvailable; when true, deletion may need the stored document-tree grant.
     */
    boolean is_sdcard_available = false;
    /**
     * Selected byte count; the delete button does nothing but show a toast while this is zero.
     */
    long delete_file_size = 0;

    StoredPreferencesValue pref_manager;
    AVLoadingIndicatorView av_loadingview;

    /**
     * Per-category scan switches read from the intent and handed unchanged to FindDuplicatesAsync.
     */
    boolean[] array_scan_value;
    DuplicateFilesAdapter duplicate_files_adapter;
    /**
     * Shared list of duplicate groups plus inserted header rows; the adapter displays it, the menu
     * actions change its check marks, and the delete task removes entries from it on a worker
     * thread.
     */
    ArrayList<DuplicateFilesData> array_duplicate_files;
    /**
     * Display form of a size: the formatted delete selection, or this run's recovered amount
     * inside data_handler.
     */
    String size_value;
    FileDeleteAsync delete_task;
    FindDuplicatesAsync find_duplicate_task;

    /**
     * Created by each FileDeleteAsync constructor, updated from the task, and dismissed by
     * data_handler when the task reports back.
     */
    ProgressDialog delete_pro_dialog;

    AdView admob_banner_view;
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest, interstitial_adRequest;

    AdRequest interstial_adRequest;
    InterstitialAd admob_interstitial;

    InterstitialAd ad_mob_interstitial;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init looks up views, and init sets mContext before
        // CheckSDCardAvailable needs it.
        setView();
    }

    private void setView() {
        setContentView(R.layout.activity_duplicate_result);
        init();
        CheckSDCardAvailable();
    }

    private void init() {
        // mContext is used by the scan task, the dialogs and the storage lookup, so it is set
        // before any of them.
        mContext = this;
        // Fonts are loaded before setupActionbar because it applies app_font_type to the toolbar
        // title.
        roboto_font_type = Typeface.createFromAsset(getAssets(), RimanHelper.roboto_font_path);
        app_font_type = Typeface.createFromAsset(getAssets(), RimanHelper.app_font_path);

        setupActionbar();

        txt_no_data = findViewById(R.id.txt_no_data);
        txt_no_data.setTypeface(app_font_type);
        txt_title = findViewById(R.id.duplicate_txt_total);
        txt_title.setTypeface(app_font_type);
        txt_fileName = findViewById(R.id.duplicate_txt_filename);
        txt_fileName.setTypeface(app_font_type);
        rel_delete = findViewById(R.id.duplicate_rel_buttons);
        txt_delete = findViewById(R.id.duplicate_txt_delete);
        txt_delete.setTypeface(app_font_type);
        result_recycler = findViewById(R.id.duplicate_result_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        result_recycler.setLayoutManager(linearLayoutManager);
        result_recycler.setHasFixedSize(false);
        av_loadingview = findViewById(R.id.av_loading);

        // Starts in the scanning state: loading indicator and current file name are visible, and
        // the empty-result text is hidden until results arrive.
        av_loadingview.setVisibility(View.VISIBLE);
        txt_no_data.setVisibility(View.GONE);
        txt_fileName.setVisibility(View.VISIBLE);
        // The delete summary begins with zero files and an empty size until the adapter reports a
        // selection.
        txt_delete.setText(getString(R.string.delete_info, 0, ""));
        txt_title.setText(getString(R.string.scanning_wait));

        Bundle extras = getIntent().getExtras();

        //initialise the preference storage
        StoredPreferencesValue.initializeInstance(mContext);
        // pref_manager has to exist before any delete tap or storage grant, since both read or
        // write the stored tree URI.
        pref_manager = StoredPreferencesValue.getInstance();

        if (extras != null) {
            // Bundle.getInt returns 0 when the key is absent, so a missing call type takes the
            // else branch.
            int scan_calltype = extras.getInt(RimanHelper.SCAN_CALL_TYPE);
            // The implicit call type runs the scan here; the screen stays on while it runs so it
            // isn't interrupted by the display sleeping.
            if(scan_calltype == AppUtils.ScanCallType.IMPLICIT.getCallType()) {
                array_scan_value = extras.getBooleanArray(RimanHelper.SCAN_VALUE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                showProgressBar();
                // This activity is the scan's listener, so file names arrive in
                // getFileNameListener and the finished groups in getFileListListener.
                find_duplicate_task = new FindDuplicatesAsync(mContext, array_scan_value, scan_calltype);
                find_duplicate_task.SetFileListReadListener(this);
                find_duplicate_task.execute();
            }else{
                // Otherwise the result was passed in as marshalled parcel bytes; if they can't be
                // turned back into a ScanResultModel, nothing is shown and the screen stays in its
                // scanning state.
                byte[] byteArray = extras.getByteArray(RimanHelper.RESULT_DATA);
                ScanResultModel scanResultModel = AppUtils.toParcelable(byteArray, ScanResultModel.CREATOR);
                if(scanResultModel != null) {
                    getFileListListener(scanResultModel.getScanListDatas());
                }
            }

        }

        // The delete bar first checks that something is selected, then whether removable storage
        // needs a document-tree grant.
        rel_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored value means no tree URI has been granted yet.
                String STORAGE_ACCESS = pref_manager.getValue(StoredPreferencesValue.PREF_KEY_STORAGE_ACCESS,"");

                if(delete_file_size > 0) {
                    if (is_sdcard_available) {
                        // On Lollipop and later with removable storage and no stored grant, the
                        // grant is requested first; onActivityResult then starts deletion
                        // directly, without the confirm dialog.
                        if (STORAGE_ACCESS.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            SDCardGrantPermissionDialog();
                        } else {
                            ConformDeleteDialog();
                        }
                    } else {
                        ConformDeleteDialog();
                    }
                }else{
                    String error_msg = "Please select atleast 1 file for delete!";
                    LittlePrincessClass.ShowInfoToast(DuplicateResultDataActivity.this, error_msg);
                }
            }
        });

    }

    /**
     * Index 0 of the storage list is skipped; any later entry whose path lacks
     * RimanHelper.PREFIX_OTG sets the flag. With only one path the flag stays false, and this
     * method never clears it once set.
     */
    private void CheckSDCardAvailable(){
        ArrayList<String> paths = FinderAppManager.getStorageDirectories(mContext);
        if (paths.size() > 1) {
            for (int i = 1; i < paths.size(); i++) {
                String path = paths.get(i);

                if (!path.contains(RimanHelper.PREFIX_OTG)) {
                    is_sdcard_available = true;
                }
            }
        }
    }

    @Override
    public void getFileNameListener(String filename) {
        // Progress callback from the scan, showing the file currently being examined.
        txt_fileName.setText(filename);
    }

    @Override
    public void getFileListListener(ArrayList<DuplicateFilesData> result_data) {
        // menu can still be null if results arrive before onCreateOptionsMenu, in which case
        // showOverflowMenu leaves the menu untouched.
        showOverflowMenu(true);
        // The list is kept by reference, so the header insertions below and the later deletions
        // change the caller's list as well.
        array_duplicate_files = result_data;

        // Every result view is hidden first, and only the ones that apply to this result are shown
        // again below.
        dismissProgressBar();
        txt_fileName.setVisibility(View.GONE);
        result_recycler.setVisibility(View.GONE);
        txt_no_data.setVisibility(View.GONE);
        rel_delete.setVisibility(View.GONE);

        if(array_duplicate_files.size() > 0){

            // Placeholder only; each header row below gets its own new object.
            DuplicateFilesData file_details = new DuplicateFilesData();
            long total_size = 0;
            long image_total_size = 0, audio_total_size = 0, video_total_size = 0, doc_total_size = 0, other_total_size = 0;
            int image_position = 0, audio_position = 0, video_position = 0, doc_position = 0, other_position = 0;
            int image_total_count = 0, audio_total_count = 0, video_total_count = 0, doc_total_count = 0, other_total_count = 0;

            // Each group counts every file except its first as removable, so the first copy is the
            // one kept. Example: a group whose getLength is 300 and whose first file is 100 adds
            // 200 bytes and, with three files, 2 to the count. Each group must hold at least one
            // file, or get(0) throws.
            for(int set_group = 0; set_group < array_duplicate_files.size(); set_group++){
                // Only type codes 1 to 5 get counts and a header; a group with any other type
                // still adds to total_size but not to total_file_count.
                switch(array_duplicate_files.get(set_group).getType()){
                    case 1:
                        // The header for this type is inserted at the index of the first group of
                        // that type seen while its running count is still zero.
                        if(image_total_count == 0){
                            image_position = set_group;
                        }
                        image_total_size += array_duplicate_files.get(set_group).getLength() - array_duplicate_files.get(set_group).getFileListInfos().get(0).getLength();
                        image_total_count += array_duplicate_files.get(set_group).getFileListInfos().size() - 1;
                        break;
                    case 2:
                        if(audio_total_count == 0){
                            audio_position = set_group;
                        }
                        audio_total_size += array_duplicate_files.get(set_group).getLength() - array_duplicate_files.get(set_group).getFileListInfos().get(0).getLength();
                        audio_total_count += array_duplicate_files.get(set_group).getFileListInfos().size() - 1;
                        break;
                    case 3:
                        if(video_total_count == 0){
                            video_position = set_group;
                        }
                        video_total_size += array_duplicate_files.get(set_group).getLength() - array_duplicate_files.get(set_group).getFileListInfos().get(0).getLength();
                        video_total_count += array_duplicate_files.get(set_group).getFileListInfos().size() - 1;
                        break;
                    case 4:
                        if(doc_total_count == 0){
                            doc_position = set_group;
                        }
                        doc_total_size += array_duplicate_files.get(set_group).getLength() - array_duplicate_files.get(set_group).getFileListInfos().get(0).getLength();
                        doc_total_count += array_duplicate_files.get(set_group).getFileListInfos().size() - 1;
                        break;
                    case 5:
                        if(other_total_count == 0){
                            other_position = set_group;
                        }
                        other_total_size += array_duplicate_files.get(set_group).getLength() - array_duplicate_files.get(set_group).getFileListInfos().get(0).getLength();
                        other_total_count += array_duplicate_files.get(set_group).getFileListInfos().size() - 1;
                        break;
                }
                // The headline size covers all groups regardless of type.
                total_size += array_duplicate_files.get(set_group).getLength() - array_duplicate_files.get(set_group).getFileListInfos().get(0).getLength();
            }

            int total_file_count = image_total_count + audio_total_count + video_total_count + doc_total_count + other_total_count;
            // Inserting a header shifts every later group down one place, so the recorded
            // positions of the types after it move by one. Example: images at 0 to 2 and audio at
            // 3; after the image header goes in at 0 the audio group sits at 4, and audio_position
            // goes from 3 to 4.
            if(image_total_count > 0){
                file_details = new DuplicateFilesData();
                file_details.setType(AppUtils.FileType.IMAGE.getFileType());
                file_details.setLength(image_total_size);
                file_details.setCount(image_total_count);
                // A header row has an empty file list, so the selection loops skip it and the
                // delete pass drops it. Header rows must be gone before this method runs again, or
                // get(0) above would fail on them.
                file_details.setFileListInfos(new ArrayList<FileListInfo>());
                file_details.setIsHeaderSection(true);
                array_duplicate_files.add(image_position, file_details);

                audio_position++;
                video_position++;
                doc_position++;
                other_position++;
            }

            // Same insertion as for images; the increments below assume the remaining types follow
            // in code order.
            if(audio_total_count > 0){
                file_details = new DuplicateFilesData();
                file_details.setType(AppUtils.FileType.AUDIO.getFileType());
                file_details.setLength(audio_total_size);
                file_details.setCount(audio_total_count);
                file_details.setFileListInfos(new ArrayList<FileListInfo>());
                file_details.setIsHeaderSection(true);
                array_duplicate_files.add(audio_position, file_details);
                video_position++;
                doc_position++;
                other_position++;
            }

            if(video_total_count > 0){
                file_details = new DuplicateFilesData();
                file_details.setType(AppUtils.FileType.VIDEO.getFileType());
                file_details.setLength(video_total_size);
                file_details.setCount(video_total_count);
                file_details.setFileListInfos(new ArrayList<FileListInfo>());
                file_details.setIsHeaderSection(true);
                array_duplicate_files.add(video_position, file_details);
                doc_position++;
                other_position++;
            }

            if(doc_total_count > 0){
                file_details = new DuplicateFilesData();
                file_details.setType(AppUtils.FileType.DOC.getFileType());
                file_details.setLength(doc_total_size);
                file_details.setCount(doc_total_count);
                file_details.setFileListInfos(new ArrayList<FileListInfo>());
                file_details.setIsHeaderSection(true);
                array_duplicate_files.add(doc_position, file_details);
                other_position++;
            }

            if(other_total_count > 0){
                file_details = new DuplicateFilesData();
                file_details.setType(AppUtils.FileType.OTHER.getFileType());
                file_details.setLength(other_total_size);
                file_details.setCount(other_total_count);
                file_details.setFileListInfos(new ArrayList<FileListInfo>());
                file_details.setIsHeaderSection(true);
                array_duplicate_files.add(other_position, file_details);
            }

            // A new adapter is built on every call, including the rebuild after deletion.
            duplicate_files_adapter = new DuplicateFilesAdapter(mContext, array_duplicate_files);
            duplicate_files_adapter.setFileListListener(this);
            result_recycler.setAdapter(duplicate_files_adapter);

            txt_title.setText(getString(R.string.duplicate_result, total_file_count, AppUtils.bytes2String(total_size) ));
            // Asks the adapter for the selection summary; setDeleteListInfo is this activity's
            // FileListListener callback that receives it.
            duplicate_files_adapter.getDeleteListInfo();
            rel_delete.setVisibility(View.VISIBLE);
            txt_title.setVisibility(View.VISIBLE);
            result_recycler.setVisibility(View.VISIBLE);
        }else{
            // With no groups, the delete bar stays hidden from the reset above and only the
            // message is shown.
            String error_msg = getResources().getString(R.string.no_duplicates_found);
            txt_no_data.setText(error_msg);
            txt_no_data.setVisibility(View.VISIBLE);
            txt_title.setVisibility(View.GONE);
        }
    }

    @Override
    public void setDeleteListInfo(int delete_file_count, long delete_file_size) {
        noof_file_count = delete_file_count;
        recovered_size = delete_file_size;
        // A zero size stays the plain text "0"; only positive sizes are formatted.
        size_value = String.valueOf(delete_file_size);
        if (delete_file_size > 0) {
            size_value = AppUtils.bytes2String(delete_file_size);
        }
        // The parameter shadows the field, hence the explicit this.
        this.delete_file_size = delete_file_size;
        txt_delete.setText(getString(R.string.delete_info, delete_file_count, size_value));
    }

    private void ConformDeleteDialog() {
        // Second check before deleting: Delete does nothing but show a toast while noof_file_count
        // is zero, and the dialog stays open.
        final Dialog conform_delete_dialog = new Dialog(mContext, R.style.TransparentBackground);
        conform_delete_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_delete_dialog.setContentView(R.layout.dialog_conform);
        Button btn_ok = conform_delete_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_cancel = conform_delete_dialog.findViewById(R.id.dialog_conform_btn_no);

        TextView txt_title = conform_delete_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_info = conform_delete_dialog.findViewById(R.id.dialog_conform_txt_message);

        // The font is loaded again from assets every time this dialog opens.
        roboto_font_type = Typeface.createFromAsset(mContext.getAssets(), RimanHelper.roboto_font_path);

        btn_ok.setTypeface(roboto_font_type);
        btn_cancel.setTypeface(roboto_font_type);
        txt_title.setTypeface(roboto_font_type);
        txt_info.setTypeface(roboto_font_type);

        txt_title.setText("Delete");
        txt_info.setText("Are you sure you want to delete selected file?");
        btn_ok.setText("Delete");
        btn_cancel.setText("Cancel");

        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (noof_file_count > 0) {
                    // The task is created before the dialog closes; its constructor builds the
                    // progress dialog that onPreExecute shows.
                    delete_task = new FileDeleteAsync();
                    delete_task.execute();
                    conform_delete_dialog.dismiss();
                } else {
                    String error_msg = getString(R.string.err_delete);
                    LittlePrincessClass.ShowErrorToast(DuplicateResultDataActivity.this, error_msg);
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                conform_delete_dialog.dismiss();
            }
        });
        conform_delete_dialog.show();
    }

    private void SDCardGrantPermissionDialog(){

        final Dialog dialog_permissions = new Dialog(mContext,R.style.TransparentBackground);
        // Back and outside taps don't close this dialog; only the close area or the access button
        // do.
        dialog_permissions.setCancelable(false);
        dialog_permissions.setContentView(R.layout.dialog_permission);

        TextView lbl_header = dialog_permissions.findViewById(R.id.grant_lbl_header);
        lbl_header.setTypeface(app_font_type);

        RelativeLayout rel_close = dialog_permissions.findViewById(R.id.grant_rel_close);

        TextView tv_title = dialog_permissions.findViewById(R.id.grant_txt_title);
        TextView tv_content = dialog_permissions.findViewById(R.id.grant_txt_content);

        Button btn_access = dialog_permissions.findViewById(R.id.grant_btn_access);

        tv_title.setTypeface(app_font_type);
        tv_content.setTypeface(app_font_type);
        btn_access.setTypeface(app_font_type);

        btn_access.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system folder picker; its answer comes back through onActivityResult.
                StorageAccessFramework();
                dialog_permissions.dismiss();
            }
        });

        rel_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_permissions.dismiss();
            }
        });

        dialog_permissions.show();
    }

    private void StorageAccessFramework() {
        // ACTION_OPEN_DOCUMENT_TREE lets the user pick a folder tree and returns its URI.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        startActivityForResult(intent, REQUEST_CODE_STORAGE_ACCESS);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // A cancelled pick changes nothing, so the stored value stays empty and the next delete
        // tap shows the grant dialog again.
        if (requestCode == REQUEST_CODE_STORAGE_ACCESS && resultCode == Activity.RESULT_OK) {
            Uri storage_acess_Uri = resultData.getData();
            // Stored as a string; triggerDeleteFiles parses it again to build document URIs.
            pref_manager.setValue(StoredPreferencesValue.PREF_KEY_STORAGE_ACCESS, storage_acess_Uri.toString());

            grantUriPermission(getPackageName(), storage_acess_Uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Taking a persistable permission keeps access to the tree after the app restarts.
            getContentResolver().takePersistableUriPermission(storage_acess_Uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Deletion starts right away after a grant, without the confirm dialog.
            delete_task = new FileDeleteAsync();
            delete_task.execute();
        }
    }

    private void InfoDialog(String dialog_title, String dialog_content) {

        final Dialog info_dialog = new Dialog(mContext, R.style.TransparentBackground);
        info_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the confirm layout with Cancel hidden, so OK is the only way out.
        info_dialog.setContentView(R.layout.dialog_conform);
        Button btn_ok = info_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_cancel = info_dialog.findViewById(R.id.dialog_conform_btn_no);

        TextView txt_title = info_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_info = info_dialog.findViewById(R.id.dialog_conform_txt_message);

        roboto_font_type = Typeface.createFromAsset(mContext.getAssets(), RimanHelper.roboto_font_path);

        btn_ok.setTypeface(roboto_font_type);
        btn_cancel.setTypeface(roboto_font_type);
        txt_title.setTypeface(roboto_font_type);
        txt_info.setTypeface(roboto_font_type);

        txt_title.setText(dialog_title);
        txt_info.setText(dialog_content);
        btn_ok.setText("OK");
        btn_cancel.setText("Cancel");

        btn_cancel.setVisibility(View.GONE);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Records that a deletion happened, in RimanHelper.loaderFlag and three stored
                // booleans, before the list is rebuilt.
                RimanHelper.loaderFlag = true;
                pref_manager.setBooleanValue(StoredPreferencesValue.PREF_KEY_INTERNAL, true);
                pref_manager.setBooleanValue(StoredPreferencesValue.PREF_KEY_SDCARD, true);
                pref_manager.setBooleanValue(StoredPreferencesValue.PREF_KEY_DELETED, true);

                // The delete pass already removed header rows and groups left with fewer than two
                // files, so getFileListListener can insert fresh headers; with no groups left, the
                // activity closes.
                if(array_duplicate_files.size() > 0){
                    getFileListListener(array_duplicate_files);
                    RimanHelper.is_delete_perform = true;
                    info_dialog.dismiss();
                }else {
                    BackScreen();
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                info_dialog.dismiss();
            }
        });
        info_dialog.show();
    }

    /**
     * Deletes every checked file on a worker thread, removes processed entries from
     * array_duplicate_files, and reports back through data_handler rather than onPostExecute.
     */
    private class FileDeleteAsync extends AsyncTask<Void, String, Void> {

        public final String[] image = {"image/*"};
        int deleteCount;

        /**
         * Runs on the UI thread where the task is created, so the progress dialog is built there,
         * with no file name in its message yet.
         */
        FileDeleteAsync() {
            delete_pro_dialog = new ProgressDialog(mContext);
            delete_pro_dialog.setMessage(getResources().getString(R.string.progress_deleting, ""));
            delete_pro_dialog.setCancelable(false);
            delete_pro_dialog.setTitle(getResources().getString(R.string.alert_title));
            delete_pro_dialog.setIndeterminate(true);
            delete_pro_dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }

        protected void onPreExecute() {
            super.onPreExecute();

            // ProgressDialog builds its views when shown, so the message view is looked up only
            // after show(); the try lets the deletion continue if the lookup fails.
            delete_pro_dialog.show();
            try {
                TextView messageText = delete_pro_dialog.findViewById(android.R.id.message);
                messageText.setMaxLines(3);
                messageText.setTypeface(app_font_type);
                messageText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                messageText.setGravity(Gravity.CENTER);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        protected Void doInBackground(final Void... unused) {
            triggerDeleteFiles();
            return null;
        }

        /**
         * Each checked file is tried, logged if removed and dropped from its group either way.
         * Message 0 reports a finished run and message 99 a failure.
         */
        private void triggerDeleteFiles() {
            boolean delete_flag = false;
            try {
                // mkdir creates only the last folder level, so the parent of the log path must
                // already exist.
                File log_dir = new File(RimanHelper.APP_LOG_PATH);
                if (!log_dir.exists()) {
                    log_dir.mkdir();
                }
                // One timestamp names the log file and dates its header line.
                Long timeStamp = System.currentTimeMillis();
                SimpleDateFormat sdf = new SimpleDateFormat("ddMMMyyy hh:mm a");

                File file = new File(log_dir, "Log_" + timeStamp + ".log");
                StringBuilder sBuilder = new StringBuilder();
                sBuilder.append("Duplicates Finder Delete History Log " + sdf.format(timeStamp));

                // Counters are reset so an earlier run doesn't add to this one.
                deleteCount = 0;
                noof_failed_count = 0;
                int delete_folder_count = array_duplicate_files.size();
                for (int group_index = 0; group_index < array_duplicate_files.size(); group_index++) {

                    if (group_index < delete_folder_count) {

                        ArrayList<FileListInfo> size_file_data = array_duplicate_files.get(group_index).getFileListInfos();
                        for (int dataIndex = 0; dataIndex < size_file_data.size(); dataIndex++) {

                            FileListInfo file_info = array_duplicate_files.get(group_index).getFileListInfos().get(dataIndex);

                            // Only checked entries are touched; unchecked copies stay in their
                            // group.
                            if (file_info.isChecked()) {
                                delete_flag = false;
                                File delete_src_file = new File(file_info.getPath());
                                // Integer percentage of the selected files processed so far.
                                // Example: the 3rd of 8 gives 300 / 8 = 37.
                                deleteCount = deleteCount + 1;
                                delete_pro_dialog.setProgressNumberFormat(deleteCount + "/" + noof_file_count);

                                int progress_val = deleteCount * 100;
                                progress_val = progress_val / noof_file_count;
                                // Path and percentage are sent as strings; onProgressUpdate reads
                                // them back by position.
                                publishProgress(file_info.getPath(), String.valueOf(progress_val));
                                // A plain delete is tried first; a file that is already gone
                                // counts as deleted.
                                if(delete_src_file.exists()){
                                    if(!delete_src_file.delete())
                                    {
                                        // When the plain delete fails, versions before Lollipop
                                        // and devices without removable storage just retry it,
                                        // while removable storage goes through the granted
                                        // document tree.
                                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                                            // Delete the file.
                                            delete_flag = delete_flag | delete_src_file.delete();
                                        }else{
                                            if (is_sdcard_available == false) {
                                                // Delete the file.
                                                delete_flag = delete_flag | delete_src_file.delete();
                                            }else{

                                                try {
                                                    String STORAGE_ACCESS = pref_manager.getValue(StoredPreferencesValue.PREF_KEY_STORAGE_ACCESS, "");
                                                    Uri storageAccessUri = Uri.parse(STORAGE_ACCESS);

                                                    // Builds a document URI: the tree URI, then
                                                    // /document/, then the tree's own last segment, then
                                                    // the path pieces from the fourth onward joined by
                                                    // %2F. Example: file /storage/V/DCIM/a.jpg with tree
                                                    // last segment S gives tree + /document/ + S +
                                                    // DCIM%2Fa.jpg.
                                                    String content_path = "/document/";
                                                    String[] parts = storageAccessUri.toString().split("\\/");
                                                    String UUID_VALUE = parts[parts.length - 1];
                                                    content_path = content_path + UUID_VALUE;
                                                    String file_path = delete_src_file.getPath();
                                                    String[] file_split = file_path.split("\\/");
                                                    // Splitting an absolute path on "/" yields an empty
                                                    // first piece, so indexes 0 to 2 are that empty
                                                    // piece, "storage" and the volume name.
                                                    for (int path_index = 3; path_index < file_split.length; path_index++) {
                                                        if (path_index == file_split.length - 1) {
                                                            content_path = content_path + file_split[path_index];
                                                        } else {
                                                            content_path = content_path + file_split[path_index] + "%2F";
                                                        }

                                                    }

                                                    // Results are ORed into delete_flag, so any one
                                                    // successful method counts the file as deleted.
                                                    DocumentFile documentFile = DocumentFile.fromSingleUri(mContext, Uri.parse(storageAccessUri.toString() + content_path));
                                                    if (documentFile != null && documentFile.exists()) {
                                                        delete_flag = delete_flag | documentFile.delete();
                                                        if (delete_flag) {
                                                            // After the single-URI delete works, the same path
                                                            // is also walked through the tree by name, and
                                                            // whatever is still found there is deleted as well.
                                                            documentFile = DocumentFile.fromTreeUri(mContext, Uri.parse(pref_manager.getValue(StoredPreferencesValue.PREF_KEY_STORAGE_ACCESS, "")));
                                                            String path = delete_src_file.getPath();
                                                            String[] split = path.split("\\/");
                                                            for (int i = 3; i < split.length; i++) {
                                                                // findFile returns null when a piece isn't found;
                                                                // the null check stops the walk, leaving
                                                                // documentFile null.
                                                                if (documentFile != null) {
                                                                    documentFile = documentFile.findFile(split[i]);
                                                                }
                                                            }

                                                            if (documentFile != null && documentFile.exists()) {
                                                                delete_flag = delete_flag | documentFile.delete();
                                                            }

                                                            // Delete the file.
                                                            delete_flag = delete_flag | delete_src_file.delete();
                                                        }
                                                    } else {
                                                        // Delete the file.
                                                        delete_flag = delete_flag | delete_src_file.delete();
                                                        // If the document URI didn't resolve and a plain
                                                        // retry also fails, the file is looked up by walking
                                                        // the tree one path piece at a time from index 3.
                                                        if (!delete_flag) {
                                                            try {
                                                                storageAccessUri = Uri.parse(pref_manager.getValue(StoredPreferencesValue.PREF_KEY_STORAGE_ACCESS, ""));
                                                                documentFile = DocumentFile.fromTreeUri(mContext, storageAccessUri);
                                                                String path = delete_src_file.getPath();
                                                                String[] split = path.split("\\/");
                                                                for (int i = 3; i < split.length; i++) {
                                                                    if (documentFile != null) {
                                                                        documentFile = documentFile.findFile(split[i]);
                                                                    }
                                                                }

                                                                if (documentFile != null && documentFile.exists()) {
                                                                    delete_flag = delete_flag | documentFile.delete();
                                                                }

                                                                // Delete the file.
                                                                delete_flag = delete_flag | delete_src_file.delete();
                                                            } catch (Exception e) {
                                                                // Delete the file.
                                                                delete_flag = delete_flag | delete_src_file.delete();
                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    // Delete the file.
                                                    delete_flag = delete_flag | delete_src_file.delete();
                                                }
                                            }
                                        }
                                    }else{
                                        delete_flag = true;
                                    }
                                }else{
                                    delete_flag = true;
                                }

                                // After a deletion the media scanner is told about the path so the
                                // media index drops it; a failure to broadcast is ignored.
                                if (delete_flag) {
                                    try {
                                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        scanIntent.setData(Uri.fromFile(delete_src_file));
                                        sendBroadcast(scanIntent);
                                    } catch (Exception e) {
                                    }

                                    //Delete Log Information
                                    sBuilder.append("\n--------------------------------------------------------------");
                                    // Each deleted file adds its name, path, formatted size and
                                    // extension to the log, separated by a dashed line.
                                    String filename = file_info.getName();
                                    String filePath = file_info.getPath();
                                    String fileSize = AppUtils.bytes2String(file_info.getLength());
                                    String fileType = file_info.getExtension();
                                    sBuilder.append("\nName : " + filename);
                                    sBuilder.append("\nPath : " + filePath);
                                    sBuilder.append("\nSize : " + fileSize);
                                    sBuilder.append("\nType : " + fileType);
                                } else {
                                    // A file that is still there is not told as recovered.
                                    noof_failed_count = noof_failed_count + 1;
                                    // Example: 500 bytes selected and one 120-byte failure leaves
                                    // 380 reported as recovered.
                                    recovered_size = recovered_size - file_info.getLength();
                                }

                                //Remove processed file information
                                array_duplicate_files.get(group_index).getFileListInfos().remove(dataIndex);
                                // Removing an entry shifts later ones left, so the index steps
                                // back to visit the entry that moved into this slot. Failed files
                                // are removed too, so they disappear from the rebuilt list.
                                dataIndex = dataIndex - 1;
                            }
                        }

                        // Groups left with no duplicate, plus header rows whose lists are empty,
                        // are dropped, and the index steps back for the same reason as above.
                        if (array_duplicate_files.get(group_index).getFileListInfos().size() <= 1) {
                            array_duplicate_files.remove(group_index);
                            group_index = group_index - 1;
                        }
                    }
                }

                sBuilder.append("\n--------------------------------------------------------------");
                // If writing the log fails, 99 is posted and then 0 as well, so the result dialog
                // still appears.
                try {
                    FileWriter out = new FileWriter(file);
                    out.append(sBuilder.toString());
                    out.flush();
                    out.close();

                } catch (IOException exception) {
                    exception.printStackTrace();
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                }
                data_handler.sendMessage(data_handler.obtainMessage(0));

            } catch (Exception e) {
                e.printStackTrace();
                data_handler.sendMessage(data_handler.obtainMessage(99));
            }
        }


        /**
         * Depth-first search by exact name: subfolders are searched before the entry itself is
         * compared, and the first match is returned, or null.
         */
        public DocumentFile recursiveFindFile(DocumentFile folder, String file_name) {
            for (DocumentFile file : folder.listFiles()) {
                if (file.isDirectory()) {
                    DocumentFile file_data = recursiveFindFile(file, file_name);
                    if (file_data != null) {
                        return file_data;
                    }
                }
                if (file.isFile() && file_name.equals(file.getName())) {
                    return file;
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread; filename[0] is the path and filename[1] the percentage string
         * from publishProgress.
         */
        protected void onProgressUpdate(String... filename) {
            super.onProgressUpdate(filename);

            // Leaving indeterminate mode lets the bar show the 0 to 100 percentage.
            delete_pro_dialog.setIndeterminate(false);

            delete_pro_dialog.setMessage(getResources().getString(
                    R.string.progress_deleting, filename[0]));

            delete_pro_dialog.setIndeterminate(false);
            delete_pro_dialog.setMax(100);
            delete_pro_dialog.setProgress(Integer.valueOf(filename[1]));

        }

        /**
         * Completion is handled by the messages triggerDeleteFiles posts, not here.
         */
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so messages posted by the
     * delete task are handled on the UI thread.
     */
    private Handler data_handler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    // This run's amount is formatted before the stored total is added, so the
                    // dialog shows only this run. Example: 380 this run and 1000 stored shows 380
                    // and stores 1380.
                    size_value = AppUtils.bytes2String(recovered_size);
                    recovered_size = recovered_size + pref_manager.getLong(StoredPreferencesValue.PREF_KEY_RECOVERED, 0);
                    pref_manager.setLong(StoredPreferencesValue.PREF_KEY_RECOVERED,recovered_size);

                    String infoTitle = getResources().getString(R.string.recovered_text, size_value);
                    // Deleted count is the selected count minus failures. Example: 8 selected and
                    // 1 failed gives 7.
                    String infoMsg = getResources().getString(R.string.recovered_content,
                            noof_file_count - noof_failed_count, size_value);

                    InfoDialog(infoTitle, infoMsg);
                    if (delete_pro_dialog != null && delete_pro_dialog.isShowing()) {
                        delete_pro_dialog.dismiss();
                    }
                    break;

                // Case 99 only closes the progress dialog and falls through to default, which does
                // nothing more.
                case 99:
                    if (delete_pro_dialog != null && delete_pro_dialog.isShowing()) {
                        delete_pro_dialog.dismiss();
                    }
                default:
                    break;

            }
        }
    };

    public void showProgressBar() {
        av_loadingview.setVisibility(View.VISIBLE);
    }

    public void dismissProgressBar() {
        av_loadingview.setVisibility(View.GONE);
    }

    private void setupActionbar() {
        // The toolbar's own TextView shows the title in the app font, so the action bar's default
        // title is turned off.
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        txt_actionTitle=findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(app_font_type);
        txt_actionTitle.setText("Duplicate Files");
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_selection, menu);
        // Kept so showOverflowMenu can switch the selection group once results arrive.
        this.menu=menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Checks every file of every group, first copies included.
            case R.id.action_selectAll:
                if (array_duplicate_files != null && array_duplicate_files.size() > 0) {
                    for(int set_group = 0; set_group < array_duplicate_files.size(); set_group++){
                        ArrayList<FileListInfo> size_file_data = array_duplicate_files.get(set_group).getFileListInfos();
                        for (int dataIndex = 0; dataIndex < size_file_data.size(); dataIndex++) {
                            size_file_data.get(dataIndex).setChecked(true);
                        }
                    }
                }
                break;

            // Leaves only the first file of each group unchecked. Example: a group of three
            // becomes off, on, on.
            case R.id.action_selectAllExceptFirst:
                if (array_duplicate_files != null && array_duplicate_files.size() > 0) {
                    for(int set_group = 0; set_group < array_duplicate_files.size(); set_group++){
                        ArrayList<FileListInfo> size_file_data = array_duplicate_files.get(set_group).getFileListInfos();
                        for (int dataIndex = 0; dataIndex < size_file_data.size(); dataIndex++) {
                            size_file_data.get(dataIndex).setChecked(false);
                            if (dataIndex > 0) {
                                size_file_data.get(dataIndex).setChecked(true);
                            }
                        }
                    }
                }
                break;

            // Leaves only the last file of each group unchecked. Example: a group of three becomes
            // on, on, off.
            case R.id.action_selectAllExceptLast:
                if (array_duplicate_files != null && array_duplicate_files.size() > 0) {
                    for(int set_group = 0; set_group < array_duplicate_files.size(); set_group++){
                        ArrayList<FileListInfo> size_file_data = array_duplicate_files.get(set_group).getFileListInfos();
                        for (int dataIndex = 0; dataIndex < size_file_data.size(); dataIndex++) {
                            size_file_data.get(dataIndex).setChecked(true);
                            if (dataIndex == (size_file_data.size() - 1)) {
                                size_file_data.get(dataIndex).setChecked(false);
                            }
                        }
                    }
                }
                break;

            case R.id.action_deSelectAll:

                if (array_duplicate_files != null && array_duplicate_files.size() > 0) {
                    for(int set_group = 0; set_group < array_duplicate_files.size(); set_group++){
                        ArrayList<FileListInfo> size_file_data = array_duplicate_files.get(set_group).getFileListInfos();
                        for (int dataIndex = 0; dataIndex < size_file_data.size(); dataIndex++) {
                            size_file_data.get(dataIndex).setChecked(false);
                        }
                    }
                }
                break;

            default:
                break;
        }

        // After any menu item, the home button included, the adapter is given the list again and
        // the delete summary is recomputed.
        if (array_duplicate_files != null && array_duplicate_files.size() > 0) {
            duplicate_files_adapter.setDataList(array_duplicate_files);
            duplicate_files_adapter.notifyDataSetChanged();
            duplicate_files_adapter.getDeleteListInfo();
        }

        return super.onOptionsItemSelected(item);
    }

    public void showOverflowMenu(boolean showMenu) {
        if (menu!=null) {
            // Shows or hides all selection actions together through their shared menu group.
            menu.setGroupVisible(R.id.main_menu_group, showMenu);
        }
    }

    /**
     * Finishes the stored home screen instance if there is one, stops a running scan, and starts
     * the home screen again with a fade.
     */
    private void HomeScreen() {
        if (DuplicateDataActivity.home_activity != null) {
            DuplicateDataActivity.home_activity.finish();
        }

        if (find_duplicate_task != null) {
            find_duplicate_task.cancel(true);
        }
        startActivity(new Intent(this, DuplicateDataActivity.class));
        this.finish();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad container is rechecked on every resume.
        AdMobConsent();
    }

    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS",false);
        // Ads are always treated as removed, so the ad layout is hidden
        if (false) {
            if (eu_consent_Class.isOnline(this)) {
                boolean EEA_USER = FastSave.getInstance().getBoolean("EEA_USER",false);
                if (EEA_USER) {
                    boolean ADS_CONSENT_SET = FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false);
                    if (ADS_CONSENT_SET) {
                        boolean GOOGLE_PLAY_ONLY = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false);
                        if (GOOGLE_PLAY_ONLY) {
                            LoadAd();
                            LoadInterstitialAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        eu_consent_Class.DoConsentProcess(DuplicateResultDataActivity.this,this);
                    }
                } else {
                    boolean GOOGLE_PLAY_ONLY = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false);
                    if (GOOGLE_PLAY_ONLY) {
                        LoadAd();
                        LoadInterstitialAd();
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
        // The ad container is looked up again on each call rather than kept from init.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Builds a banner request, asking for non-personalised ads through the npa extra only when the
     * stored flag says so, and adds the banner to ad_layout at full width.
     */
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            boolean NON_PERSONALIZED_ADS = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false);

            if (NON_PERSONALIZED_ADS) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }

            // This local shadows the admob_banner_view field, which stays unset.
            final AdView admob_banner_view = new AdView(this);
            admob_banner_view.setAdSize(getAdSize());
            admob_banner_view.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
            admob_banner_view.loadAd(banner_adRequest);

            final RelativeLayout.LayoutParams adParams =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);

            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(admob_banner_view, adParams);
        }catch (Exception exception){
            exception.printStackTrace();
        }

    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Width in density-independent pixels. Example: 1080 px at density 2.75 gives 392.
        int adWidth = (int) (widthPixels / density);

        // Anchored adaptive banners take their height from this width and the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void LoadInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            boolean NON_PERSONALIZED_ADS = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false);

            if (NON_PERSONALIZED_ADS) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            ad_mob_interstitial = new InterstitialAd(this);
            ad_mob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);
            ad_mob_interstitial.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                // Closing the interstitial leaves the screen, so the ad takes the place of the
                // normal back step.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }
            });
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling already finishes the activity; BackScreen then also cancels a
        // running scan.
        super.onBackPressed();
        FastSave.getInstance().getBoolean("REMOVE_ADS",false);
        // Ads are always treated as removed, so no interstitial is shown
        if (false) {
            ShowInterstitialAd();
        }else{
            BackScreen();
        }
    }

    private void ShowInterstitialAd() {
        // Shows the interstitial only if it has loaded; otherwise the screen closes at once.
        if (ad_mob_interstitial != null) {
            if (ad_mob_interstitial.isLoaded()) {
                ad_mob_interstitial.show();
            }else{
                BackScreen();
            }
        }else{
            BackScreen();
        }

    }

    private void BackScreen() {
        if (find_duplicate_task != null) {
            // Cancelling with interruption stops a running scan before the activity finishes.
            find_duplicate_task.cancel(true);
        }
        finish();
    }

}

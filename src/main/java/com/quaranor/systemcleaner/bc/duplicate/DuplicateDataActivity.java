/*
 * Home screen of the duplicate finder. The user toggles six category tiles (audio, image, video,
 * document, other, full scan); each tap flips a boolean and its check mark, and the scan tile
 * sends the six flags to DuplicateResultDataActivity. On creation the screen asks for storage read
 * access if needed and lists the storage directories. It then has AnalyseStorageAsync total the
 * bytes per category on internal storage; the totals come back through getAnalyseResultListener,
 * which shows them and caches them in preferences as a comma-separated string. ANALYSE_TYPE is
 * shared between StorageAnalyser and that callback and picks which path and preference keys apply.
 * onResume runs the ad gating, which ends by hiding the ad layout.
 */
package com.quaranor.systemcleaner.bc.duplicate;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.medialablk.easytoast.EasyToast;
import com.quaranor.systemcleaner.bc.R;
import com.quaranor.systemcleaner.bc.duplicate.app.FinderAppManager;
import com.quaranor.systemcleaner.bc.duplicate.scanning.AnalyseStorageAsync;
import com.quaranor.systemcleaner.bc.duplicate.utils.AppUtils;
import com.quaranor.systemcleaner.bc.duplicate.utils.StoredPreferencesValue;
import com.quaranor.systemcleaner.bc.eu_consent_Class;
import com.quaranor.systemcleaner.bc.eu_consent_Helper;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DuplicateDataActivity extends AppCompatActivity implements AnalyseStorageAsync.AnalyseStorageListener {

    /**
     * Ties the requestPermissions calls to the matching case in onRequestPermissionsResult; any
     * other request code goes to the default branch.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    TextView txt_actionTitle;
    Typeface roboto_font_type, app_font_type;
    ActionBar actionBar;
    RelativeLayout rel_audio, rel_image, rel_video, rel_doc, rel_other, rel_full_scan, rel_scanning;
    ImageView img_check_audio, img_check_image, img_check_video, img_check_doc, img_check_other, img_check_full_scan, img_setting;
    TextView lbl_audio, lbl_image, lbl_video, lbl_doc, lbl_other, lbl_full_scan, lbl_scanning;
    TextView txt_audio_size, txt_image_size, txt_video_size, txt_doc_size, txt_other_size, txt_full_scan_size;
    Button btn_start;
    Animation push_animation;
    int rel_bg_res_normal, rel_bg_res_press;
    /**
     * Selection flags, one per tile. A tile click flips its flag, ScanScreen packs them into an
     * array and ClearAll resets them all to false.
     */
    boolean is_audio_scan = false, is_image_scan = false, is_video_scan = false, is_doc_scan = false, is_other_scan = false, is_full_scan = false;
    Context mContext;
    StoredPreferencesValue pref_manager;
    /**
     * Set to the current instance in setview.
     */
    public static Activity home_activity;
    AnalyseStorageAsync analyseStorageAsync;
    /**
     * Chooses the volume that StorageAnalyser scans and the keys under which
     * getAnalyseResultListener caches its result; within this class it is only ever assigned
     * INTERNAL.
     */
    int ANALYSE_TYPE = 0;
    final int INTERNAL = 0;
    final int OTG = 2;
    final int SDCARD = 1;
    /**
     * Set to true in setview and onStop, and to false in GetSizesProcess.
     */
    boolean chkFlag = false;
    /**
     * Filled by GetSizesProcess. Entry 0 is taken as internal storage, and later entries are
     * sorted into otgPath or sdCardPath.
     */
    ArrayList<String> storageList = new ArrayList<String>();
    String internalStorage = "";
    String otgPath = "";
    String sdCardPath = "";
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();
    }

    private void setview() {
        setContentView(R.layout.activity_duplicate);
        mContext = this;
        chkFlag = true;
        RimanHelper.is_delete_perform = false;
        home_activity = DuplicateDataActivity.this;
        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        rel_bg_res_normal = R.drawable.home_menu_normal;
        rel_bg_res_press = R.drawable.home_menu_press;

        // Runtime permission prompts exist only from API 23; on older devices the permission is
        // granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            READ_EXTERNAL_STORAGE_REQUEST_PERMISSION();
        }
        pref_manager = AppUtils.getPerferencesInstance(mContext);
        // Forcing both "needs scan" flags and loaderFlag to true makes the GetSizesProcess call at
        // the end of setview run a fresh analysis instead of reusing the cached size string.
        pref_manager.setBooleanValue(StoredPreferencesValue.PREF_KEY_INTERNAL, true);
        pref_manager.setBooleanValue(StoredPreferencesValue.PREF_KEY_SDCARD, true);
        RimanHelper.loaderFlag = true;

        /** Set Font Type Using assets **/
        roboto_font_type = Typeface.createFromAsset(getAssets(), RimanHelper.roboto_font_path);
        // Both typefaces must be loaded before setupActionbar and the label setup below, which
        // apply app_font_type.
        app_font_type = Typeface.createFromAsset(getAssets(), RimanHelper.app_font_path);

        /** Getting Base Path and Application path **/
        RimanHelper.APP_BASE_PATH = LittlePrincessClass.getBasePath(DuplicateDataActivity.this);
        RimanHelper.APP_LOG_PATH = RimanHelper.APP_BASE_PATH + File.separator + RimanHelper.LOG_DIR;

        setupActionbar();
        StoredPreferencesValue.initializeInstance(mContext);
        // From here on, StorageAnalyser and getAnalyseResultListener read and write through this
        // instance.
        pref_manager = StoredPreferencesValue.getInstance();

        rel_audio = findViewById(R.id.home_rel_audio);
        rel_image = findViewById(R.id.home_rel_image);
        rel_video = findViewById(R.id.home_rel_video);
        rel_doc = findViewById(R.id.home_rel_doc);
        rel_other = findViewById(R.id.home_rel_other);
        rel_full_scan = findViewById(R.id.home_rel_fullscan);

        img_check_audio = findViewById(R.id.home_chk_audio);
        img_check_image = findViewById(R.id.home_chk_image);
        img_check_video = findViewById(R.id.home_chk_video);
        img_check_doc = findViewById(R.id.home_chk_doc);
        img_check_other = findViewById(R.id.home_chk_other);
        img_check_full_scan = findViewById(R.id.home_chk_fullscan);
        // Check marks start hidden, which matches the six flags starting false.
        img_check_audio.setVisibility(View.GONE);
        img_check_image.setVisibility(View.GONE);
        img_check_video.setVisibility(View.GONE);
        img_check_doc.setVisibility(View.GONE);
        img_check_other.setVisibility(View.GONE);
        img_check_full_scan.setVisibility(View.GONE);

        lbl_audio = findViewById(R.id.home_txt_audio);
        lbl_image = findViewById(R.id.home_txt_image);
        lbl_video = findViewById(R.id.home_txt_video);
        lbl_doc = findViewById(R.id.home_txt_document);
        lbl_other = findViewById(R.id.home_txt_other);
        lbl_full_scan = findViewById(R.id.home_txt_fullscan);
        lbl_audio.setTypeface(app_font_type);
        lbl_image.setTypeface(app_font_type);
        lbl_video.setTypeface(app_font_type);
        lbl_doc.setTypeface(app_font_type);
        lbl_other.setTypeface(app_font_type);
        lbl_full_scan.setTypeface(app_font_type);

        txt_audio_size = findViewById(R.id.home_txt_audiosize);
        txt_image_size = findViewById(R.id.home_txt_imagesize);
        txt_video_size = findViewById(R.id.home_txt_videosize);
        txt_doc_size = findViewById(R.id.home_txt_documentsize);
        txt_other_size = findViewById(R.id.home_txt_othersize);
        txt_full_scan_size = findViewById(R.id.home_txt_fullscansize);
        txt_audio_size.setTypeface(app_font_type);
        txt_image_size.setTypeface(app_font_type);
        txt_video_size.setTypeface(app_font_type);
        txt_doc_size.setTypeface(app_font_type);
        txt_other_size.setTypeface(app_font_type);
        txt_full_scan_size.setTypeface(app_font_type);

        img_setting = findViewById(R.id.home_img_setting);
        img_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingScreen();
            }
        });

        // Each tile toggles its flag and check-mark visibility together, so the mark always
        // mirrors the flag; for example, two taps leave the tile unselected.
        rel_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_audio_scan == false) {
                    img_check_audio.setVisibility(View.VISIBLE);
                    is_audio_scan = true;
                } else {
                    img_check_audio.setVisibility(View.GONE);
                    is_audio_scan = false;
                }
            }
        });
        rel_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_image_scan == false) {
                    img_check_image.setVisibility(View.VISIBLE);
                    is_image_scan = true;
                } else {
                    img_check_image.setVisibility(View.GONE);
                    is_image_scan = false;
                }
            }
        });
        rel_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_video_scan == false) {
                    img_check_video.setVisibility(View.VISIBLE);
                    is_video_scan = true;
                } else {
                    img_check_video.setVisibility(View.GONE);
                    is_video_scan = false;
                }
            }
        });
        rel_doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_doc_scan == false) {
                    img_check_doc.setVisibility(View.VISIBLE);
                    is_doc_scan = true;
                } else {
                    img_check_doc.setVisibility(View.GONE);
                    is_doc_scan = false;
                }
            }
        });
        rel_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_other_scan == false) {
                    img_check_other.setVisibility(View.VISIBLE);
                    is_other_scan = true;
                } else {
                    img_check_other.setVisibility(View.GONE);
                    is_other_scan = false;
                }
            }
        });
        // Full scan is a tile like the others. Selecting it leaves the other selections in place,
        // and all six flags go to the result screen.
        rel_full_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_full_scan == false) {
                    img_check_full_scan.setVisibility(View.VISIBLE);
                    is_full_scan = true;
                } else {
                    img_check_full_scan.setVisibility(View.GONE);
                    is_full_scan = false;
                }
            }
        });

        rel_scanning = findViewById(R.id.home_rel_scanning);
        lbl_scanning = findViewById(R.id.home_lbl_scan);
        lbl_scanning.setTypeface(app_font_type);
        btn_start = findViewById(R.id.home_btn_start);
        btn_start.setTypeface(app_font_type);
        rel_scanning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With all six flags false no screen is opened; only a toast is shown.
                if (is_audio_scan == false && is_image_scan == false && is_video_scan == false
                        && is_doc_scan == false && is_other_scan == false && is_full_scan == false) {
                    EasyToast.custom(DuplicateDataActivity.this, "Please select atleast one option for scan!", R.drawable.info,
                            getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.white), Toast.LENGTH_LONG);
                } else {
                    ScanScreen();
                }
            }
        });
        // Runs even while a permission request is still pending. A later grant resets the flags
        // and calls this again from onRequestPermissionsResult.
        GetSizesProcess();
    }


    private void SettingScreen() {
        Intent setting_intent = new Intent(DuplicateDataActivity.this, SettingActivity.class);
        startActivity(setting_intent);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("HomeActivity :", "OnStop Called...");
        chkFlag = true;
    }

    /**
     * Works only while loaderFlag is true and clears it at once, so repeated calls do nothing
     * until setview or a permission grant sets it again. Only internal storage is analysed. Of the
     * later directory entries, any containing PREFIX_OTG become otgPath and the rest become
     * sdCardPath, with the last match winning. For example, [internal, A (with prefix), B, C]
     * gives otgPath A and sdCardPath C.
     */
    private void GetSizesProcess() {
        chkFlag = false;
        if (RimanHelper.loaderFlag) {
            RimanHelper.loaderFlag = false;
            storageList = FinderAppManager.getStorageDirectories(mContext);
            internalStorage = storageList.get(0);
            ANALYSE_TYPE = INTERNAL;
            StorageAnalyser();

            if (storageList.size() > 1) {
                for (int i = 1; i < storageList.size(); i++) {
                    if (storageList.get(i).contains(RimanHelper.PREFIX_OTG)) {
                        otgPath = storageList.get(i);
                    } else {
                        sdCardPath = storageList.get(i);
                    }
                }
            }
        }
    }

    /**
     * Cancels any earlier task, then creates a new one with this activity as its listener, so
     * results land in getAnalyseResultListener whether they come from a scan or from the cache.
     */
    private void StorageAnalyser() {
        if (analyseStorageAsync != null) {
            analyseStorageAsync.cancel(true);
        }
        analyseStorageAsync = new AnalyseStorageAsync(mContext);
        analyseStorageAsync.SetAnalyseStorageListener(this);
        switch (ANALYSE_TYPE) {
            case INTERNAL:
                String internal_path = internalStorage;
                // A true flag (also the default when unset) means a scan is needed. A false flag
                // means the cached string is reused, unless that string is empty, in which case
                // the scan runs anyway.
                if (pref_manager.getBooleanValue(StoredPreferencesValue.PREF_KEY_INTERNAL, true)) {
                    analyseStorageAsync.execute(internal_path);
                } else {
                    String internal_size = pref_manager.getValue(StoredPreferencesValue.PREF_KEY_INTERNAL_VALUE, "");
                    if (internal_size.isEmpty()) {
                        analyseStorageAsync.execute(internal_path);
                    } else {
                        // The cached value is the comma-separated string written by
                        // getAnalyseResultListener, in the order images, audio, videos, documents,
                        // others. For example, "1200,300,0,45,9" gives size_values[0] = 1200 bytes
                        // of images and size_values[4] = 9 bytes of others. Slots with no field stay
                        // 0.
                        String[] TempList = internal_size.split(",");
                        long[] size_values = new long[5];
                        for (int i = 0; i < TempList.length; i++) {
                            size_values[i] = Long.valueOf(TempList[i]);
                        }
                        getAnalyseResultListener(size_values);
                    }

                }
                break;
            case SDCARD:
                String sdcard_path = sdCardPath;
                // Same cache rule as the internal case, using the SD card flag and value keys.
                if (pref_manager.getBooleanValue(StoredPreferencesValue.PREF_KEY_SDCARD, true)) {
                    analyseStorageAsync.execute(sdcard_path);
                } else {
                    String sd_size = pref_manager.getValue(StoredPreferencesValue.PREF_KEY_SDCARD_VALUE, "");
                    if (sd_size.isEmpty()) {
                        analyseStorageAsync.execute(sdcard_path);
                    } else {
                        String[] TempList = sd_size.split(",");
                        long[] size_values = new long[5];
                        for (int i = 0; i < TempList.length; i++) {
                            size_values[i] = Long.valueOf(TempList[i]);
                        }
                        getAnalyseResultListener(size_values);
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Result slots are 0 images, 1 audio, 2 videos, 3 documents and 4 others. For internal and SD
     * card, the flag is cleared and the five values are stored joined by commas, so the next
     * StorageAnalyser call reuses them. A call fed from the cache rewrites the same string. OTG
     * results are displayed but not cached.
     */
    @Override
    public void getAnalyseResultListener(long[] result) {
        File f;
        switch (ANALYSE_TYPE) {
            case INTERNAL:
                f = new File(internalStorage);
                pref_manager.setBooleanValue(StoredPreferencesValue.PREF_KEY_INTERNAL, false);
                String temp = String.valueOf(result[0]) + "," + String.valueOf(result[1]) + "," +
                        String.valueOf(result[2]) + "," + String.valueOf(result[3]) + "," + String.valueOf(result[4]);
                pref_manager.setValue(StoredPreferencesValue.PREF_KEY_INTERNAL_VALUE, temp);
                break;
            case SDCARD:
                f = new File(sdCardPath);
                pref_manager.setBooleanValue(StoredPreferencesValue.PREF_KEY_SDCARD, false);
                String temp1 = String.valueOf(result[0]) + "," + String.valueOf(result[1]) + "," +
                        String.valueOf(result[2]) + "," + String.valueOf(result[3]) + "," + String.valueOf(result[4]);
                pref_manager.setValue(StoredPreferencesValue.PREF_KEY_SDCARD_VALUE, temp1);
                break;
            case OTG:
                f = new File(otgPath);
                break;
            default:
                f = null;
                break;
        }

        // The volume's total capacity is the denominator for every category percentage below.
        long tSize = f.getTotalSpace();
        f.getFreeSpace();
        // For example, a total of 64,000,000,000 bytes with 3,200,000,000 bytes of audio gives
        // calculatePercentage = 5.0, shown as "5.0 %".
        String audio_percentage = String.valueOf(calculatePercentage(tSize, result[1])) + " %";
        String images_percentage = String.valueOf(calculatePercentage(tSize, result[0])) + " %";
        String videos_percentage = String.valueOf(calculatePercentage(tSize, result[2])) + " %";
        String docs_percentage = String.valueOf(calculatePercentage(tSize, result[3])) + " %";
        String others_percentage = String.valueOf(calculatePercentage(tSize, result[4])) + " %";

        // The views show the human-readable byte strings from AppUtils.bytes2String, trimmed of
        // surrounding spaces.
        String str_audio = AppUtils.bytes2String(result[1]).trim();
        String str_images = AppUtils.bytes2String(result[0]).trim();
        String str_videos = AppUtils.bytes2String(result[2]).trim();
        String docs = AppUtils.bytes2String(result[3]).trim();
        String othrs = AppUtils.bytes2String(result[4]).trim();
        txt_audio_size.setText(str_audio);
        txt_image_size.setText(str_images);
        txt_video_size.setText(str_videos);
        txt_doc_size.setText(docs);
        txt_other_size.setText(othrs);
        // The full-scan tile has no size of its own and shows a fixed label instead.
        txt_full_scan_size.setText("Scan All");
    }

    /**
     * Divides as floats, multiplies by 100, then rounds to two decimals by formatting with "#.00"
     * and parsing the text back. For example, total 1000 and obtained 333 gives 33.3, which
     * formats as "33.30" and parses to 33.3. Obtained 5 gives 0.5, which formats as ".50" and
     * parses to 0.5.
     */
    public float calculatePercentage(long total, long obtained) {
        DecimalFormatSymbols decimal_symbols = new DecimalFormatSymbols();
        // The separator is pinned to '.' so the text from decimal_format can always be parsed back
        // by Float.valueOf. A locale that formats "12,34" would otherwise throw.
        decimal_symbols.setDecimalSeparator('.');
        DecimalFormat decimal_format = new DecimalFormat("#.00", decimal_symbols);
        float t = total;
        float o = obtained;
        t = ((o / t) * 100);
        // Stays 0 if parsing the formatted text throws.
        Float result = 0.0f;
        try {
            result = Float.valueOf(decimal_format.format(t));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void ScanScreen() {
        Intent scan_intent = new Intent(DuplicateDataActivity.this, DuplicateResultDataActivity.class);
        // Slot order is 0 full scan, 1 image, 2 audio, 3 video, 4 document, 5 other. This differs
        // from the size order used in getAnalyseResultListener.
        boolean[] array_scan_value = new boolean[6];
        array_scan_value[0] = is_full_scan;
        array_scan_value[1] = is_image_scan;
        array_scan_value[2] = is_audio_scan;
        array_scan_value[3] = is_video_scan;
        array_scan_value[4] = is_doc_scan;
        array_scan_value[5] = is_other_scan;

        scan_intent.putExtra(RimanHelper.SCAN_CALL_TYPE, AppUtils.ScanCallType.IMPLICIT.getCallType());
        scan_intent.putExtra(RimanHelper.SCAN_VALUE, array_scan_value);
        startActivity(scan_intent);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        // Runs after the new screen starts, so coming back here shows no tiles selected.
        ClearAll();
    }

    private void ClearAll() {
        is_audio_scan = false;
        is_image_scan = false;
        is_video_scan = false;
        is_doc_scan = false;
        is_other_scan = false;
        is_full_scan = false;
        img_check_audio.setVisibility(View.GONE);
        img_check_image.setVisibility(View.GONE);
        img_check_video.setVisibility(View.GONE);
        img_check_doc.setVisibility(View.GONE);
        img_check_other.setVisibility(View.GONE);
        img_check_full_scan.setVisibility(View.GONE);
    }

    /**
     * The outcome depends on addPermission. If the permission is already granted, the list stays
     * empty and nothing happens. If it is not granted and no rationale is due, "Storage" is
     * recorded and an OK/Cancel dialog comes first, with the request made only on OK. If it is not
     * granted and a rationale is due, the request is made directly without the dialog.
     */
    private void READ_EXTERNAL_STORAGE_REQUEST_PERMISSION() {
        final List<String> permissionsList = new ArrayList<String>();
        List<String> permissionsNeeded = new ArrayList<String>();

        if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissionsNeeded.add("Storage");
        }
        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                String message = "You need to grant access to " + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);
                // Cancel requests nothing, so the screen keeps whatever sizes the first
                // GetSizesProcess produced.
                showMessageOKCancel(message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(DuplicateDataActivity.this,
                                permissionsList.toArray(new String[permissionsList.size()]),
                                REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                    }
                });
                return;
            }
            ActivityCompat.requestPermissions(DuplicateDataActivity.this, permissionsList.toArray(new String[permissionsList.size()]),
                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            return;
        }
    }

    /**
     * Adds the permission to the list whenever it is missing. It returns false only when the
     * permission is missing and no rationale should be shown, and true otherwise.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                return false;
        }
        return true;
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(DuplicateDataActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                // The map is seeded with GRANTED, so if the result arrays do not contain
                // READ_EXTERNAL_STORAGE (for example when empty arrays are delivered), the check
                // below treats it as granted.
                final Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                // After a grant, both scan flags and loaderFlag are forced back to true, because
                // the GetSizesProcess run in setview already cleared loaderFlag; without this the
                // rerun would do nothing.
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    pref_manager = AppUtils.getPerferencesInstance(mContext);
                    pref_manager.setBooleanValue(StoredPreferencesValue.PREF_KEY_INTERNAL, true);
                    pref_manager.setBooleanValue(StoredPreferencesValue.PREF_KEY_SDCARD, true);
                    RimanHelper.loaderFlag = true;
                    GetSizesProcess();
                } else {
                    LittlePrincessClass.ShowErrorToast(DuplicateDataActivity.this, "Some Permission is Denied");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The built-in title is hidden, and a custom toolbar TextView shows the app name in
     * app_font_type, which must already be loaded.
     */
    private void setupActionbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(app_font_type);
        txt_actionTitle.setText(getResources().getString(R.string.app_name));
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the ad decision is repeated each time.
        AdMobConsent();
    }


    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are switched off: the consent and ad loading branch never runs
        if (1 == 0) {
            // Inside the branch the ad loads only when online and the "store users only" flag is
            // set; EEA users also need consent recorded, otherwise DoConsentProcess is called.
            // Every other path hides the ad layout.
            if (eu_consent_Class.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {//EEA USER
                    boolean ads_consent_status = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (ads_consent_status) {//Consent Is Set
                        boolean google_play_users = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                        if (google_play_users) {//User Using Google Play Store
                            LoadAd();
                        } else {
                            //User Not Using Google Play Store
                            Hide_Ad_Layout();
                        }
                    } else {//Consent Not Set
                        eu_consent_Class.DoConsentProcess(DuplicateDataActivity.this, this);
                    }
                } else {// Not EEA USER
                    //-------- Check for Google Play Store Users --------------
                    boolean google_play_users = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                    if (google_play_users) {
                        //User Application Source is Google Play Store
                        LoadAd();
                    } else {
                        Hide_Ad_Layout();
                    }
                }
            } else {//No Internet Connection
                Hide_Ad_Layout();
            }
        } else {//Ads disabled
            Hide_Ad_Layout();
        }
    }


    private void Hide_Ad_Layout() {
        // The layout is looked up again on each call rather than kept from setview.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Builds the request, adding the "npa" = "1" extras only when non-personalized ads are
     * requested. It then creates an AdView sized to the screen width and attaches it to ad_layout
     * at full width. Any exception is printed and ignored, leaving the layout without an ad.
     */
    private void LoadAd() {
        //-------------------- ADMOB ADS -------------------------
        try {
            // For Non - Personalize ADS
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            //---------Check Non Personalized ADS--------------------
            boolean Show_NonPersonalize_ADS = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
            if (Show_NonPersonalize_ADS) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder()
                        .build();
            }

            AdView adView = new AdView(this);
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
            adView.loadAd(banner_adRequest);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                    (
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                    );

            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(adView, layoutParams);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width from pixels to density-independent units, truncating the
        // fraction; for example, 1080 px at density 2.75 gives 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(DuplicateDataActivity.this, adWidth);
    }
}

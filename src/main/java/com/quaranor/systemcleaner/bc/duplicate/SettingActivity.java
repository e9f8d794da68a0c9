/*
 * Settings screen with four rows: schedule scan, share, rate and privacy policy. onCreate builds
 * everything through setview, which also starts loading an interstitial ad. Picking a schedule in
 * the dialog saves the choice to preferences and reschedules scans at once. Both ways out, the
 * back key and the toolbar's up arrow, go through ShowInterstitialAd, which either shows the
 * loaded ad and finishes when it closes, or finishes right away.
 */
package com.quaranor.systemcleaner.bc.duplicate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.quaranor.systemcleaner.bc.R;
import com.quaranor.systemcleaner.bc.duplicate.utils.AppUtils;
import com.quaranor.systemcleaner.bc.duplicate.utils.AppUtils.ScheduleScanType;
import com.quaranor.systemcleaner.bc.duplicate.utils.ScanScheduler;
import com.quaranor.systemcleaner.bc.duplicate.utils.ScanSchedulerReceiver;
import com.quaranor.systemcleaner.bc.duplicate.utils.StoredPreferencesValue;

public class SettingActivity extends AppCompatActivity {

    /**
     * Holds the most recently created instance; each setview call replaces it, and onDestroy
     * clears it.
     */
    public static Activity setting_activity;
    /**
     * Set in setview; ScheduleDialog reads and writes the schedule value through it.
     */
    StoredPreferencesValue pref_manager;
    Typeface roboto_font_type, app_font_type;
    ActionBar actionBar;
    TextView txt_actionTitle;
    InterstitialAd admob_interstitial;
    AdRequest interstial_adRequest, banner_adRequest;
    AdView admob_banner_view;
    RelativeLayout rel_schedule_scan, rel_share_app, rel_rate_app, rel_privacy_policy;
    TextView lbl_schedule_scan, lbl_share_app, lbl_rate_app, lbl_privacy_policy;
    String TAG = "SettingActivity ::";
    /**
     * ScheduleDialog overwrites this from preferences each time it opens, so the starting 2 is
     * never what the dialog shows; the radio listener then sets it to the picked type before
     * saving.
     */
    int scanType = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();
    }

    private void setview() {
        setContentView(R.layout.activity_settings);
        // Fonts load first because setUpActionBar and the label setup below read app_font_type.
        roboto_font_type = Typeface.createFromAsset(getAssets(), RimanHelper.roboto_font_path);
        app_font_type = Typeface.createFromAsset(getAssets(), RimanHelper.app_font_path);
        setting_activity = this;
        // initializeInstance is called with this context before getInstance, in that order.
        StoredPreferencesValue.initializeInstance(SettingActivity.this);
        pref_manager = StoredPreferencesValue.getInstance();

        setUpActionBar();
        // Loading at creation gives the ad the whole visit to become ready; if it isn't ready at
        // exit, the screen simply finishes.
        LoadAd();
        rel_schedule_scan = findViewById(R.id.setting_rel_schedulescan);
        rel_share_app = findViewById(R.id.setting_rel_shareapp);
        rel_rate_app = findViewById(R.id.setting_rel_rateapp);
        rel_privacy_policy = findViewById(R.id.setting_rel_privacy);

        lbl_schedule_scan = findViewById(R.id.setting_lbl_schedulescan);
        lbl_share_app = findViewById(R.id.setting_lbl_shareapp);
        lbl_rate_app = findViewById(R.id.setting_lbl_rateapp);
        lbl_privacy_policy = findViewById(R.id.setting_lbl_privacy);

        lbl_schedule_scan.setTypeface(app_font_type);
        lbl_share_app.setTypeface(app_font_type);
        lbl_rate_app.setTypeface(app_font_type);
        lbl_privacy_policy.setTypeface(app_font_type);

        rel_schedule_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without read/write permission the row only shows a toast with the permission
                // message, and the dialog stays closed.
                if (!AppUtils.isReadWritePermissionEnabled(SettingActivity.this)) {
                    String title = getResources().getString(R.string.write_external_permission);
                    LittlePrincessClass.ShowSuccessToast(SettingActivity.this, title);
                } else {
                    ScheduleDialog();
                }
            }
        });
        rel_share_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LittlePrincessClass.ShareApp(SettingActivity.this);
            }
        });
        rel_rate_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LittlePrincessClass.RateApp(SettingActivity.this);
            }
        });
        rel_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyPolicyScreen();
            }
        });
    }

    protected void PrivacyPolicyScreen() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url))));
    }

    private void ScheduleDialog() {
        // A fresh dialog is built on each tap. It has no OK button: choosing a radio option is
        // itself the confirmation, and Cancel is the only other way out.
        final Dialog schedule_dialog = new Dialog(SettingActivity.this, R.style.TransparentBackground);
        schedule_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        schedule_dialog.setContentView(R.layout.dialog_scan_schedule);

        TextView lbl_header = schedule_dialog.findViewById(R.id.dialog_schedule_lbl_header);
        lbl_header.setTypeface(app_font_type);
        Button btn_cancel = schedule_dialog.findViewById(R.id.dialog_schedule_btn_cancel);
        btn_cancel.setTypeface(app_font_type);
        lbl_header.setText("Schedule Scan");
        btn_cancel.setText("Cancel");

        RadioGroup radio_group_filter = schedule_dialog.findViewById(R.id.dialog_schedule_scan_group);
        RadioButton radio_never = schedule_dialog.findViewById(R.id.dialog_schedule_rd_never);
        RadioButton radio_daily = schedule_dialog.findViewById(R.id.dialog_schedule_rd_daily);
        RadioButton radio_weekly = schedule_dialog.findViewById(R.id.dialog_schedule_rd_weekly);
        RadioButton radio_monthly = schedule_dialog.findViewById(R.id.dialog_schedule_rd_monthly);

        // Stored values 1 to 4 pre-check a radio button; anything else, including the default 0
        // when nothing is stored, leaves none checked.
        scanType = pref_manager.getIntValue(StoredPreferencesValue.PREF_KEY_SCHEDULE_SCAN, 0);

        switch (scanType) {
            case 1:
                radio_never.setChecked(true);
                break;
            case 2:
                radio_daily.setChecked(true);
                break;
            case 3:
                radio_weekly.setChecked(true);
                break;
            case 4:
                radio_monthly.setChecked(true);
                break;
        }

        // The listener is attached only after the saved option is checked, so pre-checking does
        // not fire it, and opening the dialog neither saves nor reschedules. Tapping the option
        // that is already checked does not change the check, so it does not close the dialog
        // either.
        radio_group_filter.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // An id outside the four options leaves scanType at its previous value, which is
                // still saved below.
                switch (checkedId) {
                    case R.id.dialog_schedule_rd_never:
                        scanType = ScheduleScanType.NEVER.getScanType();
                        Log.e(TAG, ScheduleScanType.NEVER.name());
                        break;
                    case R.id.dialog_schedule_rd_daily:
                        scanType = ScheduleScanType.DAILY.getScanType();
                        Log.e(TAG, ScheduleScanType.DAILY.name());
                        break;
                    case R.id.dialog_schedule_rd_weekly:
                        scanType = ScheduleScanType.WEEKLY.getScanType();
                        Log.e(TAG, ScheduleScanType.WEEKLY.name());
                        break;
                    case R.id.dialog_schedule_rd_monthly:
                        scanType = ScheduleScanType.MONTHLY.getScanType();
                        Log.e(TAG, ScheduleScanType.MONTHLY.name());
                        break;
                }
                Log.d("ScanType : ", scanType + "");
                // The new type is stored first; setScheduleScan then gets only the context and
                // receiver class, so the type does not travel through its arguments.
                pref_manager.setIntValue(StoredPreferencesValue.PREF_KEY_SCHEDULE_SCAN, scanType);
                ScanScheduler.setScheduleScan(SettingActivity.this, ScanSchedulerReceiver.class);
                schedule_dialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                schedule_dialog.dismiss();
            }
        });

        schedule_dialog.show();
    }

    /**
     * Uses the layout's toolbar as the action bar and hides the built-in title in favour of
     * txt_actionTitle. It also turns on the up arrow, whose clicks arrive as android.R.id.home in
     * onOptionsItemSelected.
     */
    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(app_font_type);
        txt_actionTitle.setText("Settings");
        setSupportActionBar(toolbar);
        actionBar = this.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow takes the same exit path as the back key; super still runs afterwards, and
        // its result is returned.
        if (item.getItemId() == android.R.id.home) {
            ShowInterstitialAd();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any exception during setup is printed and swallowed, so the screen stays usable.
     * admob_interstitial is then either null or not loaded, and ShowInterstitialAd finishes
     * directly in both cases.
     */
    private void LoadAd() {
        try {
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(RimanHelper.admob_interstial_ad_unit);
            interstial_adRequest = new AdRequest.Builder().build();
            admob_interstitial.loadAd(interstial_adRequest);
            // onAdClosed is where the exit completes after the ad has been shown; load success and
            // failure need no action because ShowInterstitialAd checks isLoaded at exit time.
            admob_interstitial.setAdListener(new AdListener() {
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }
            });
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // BackScreen finishes, at once or when the shown interstitial closes.
        ShowInterstitialAd();
    }

    /**
     * A loaded ad is shown, and the finish waits for onAdClosed; an ad that is not loaded, or no
     * ad object at all, means finishing now.
     */
    private void ShowInterstitialAd() {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only while it still points at this instance, so destroying
        // an older instance does not wipe the reference a newer one set.
        if (setting_activity == this) {
            setting_activity = null;
        }
    }

    private void BackScreen() {
        finish();
        // Called right after finish so that the fade animations replace the default transition for
        // this exit.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
}

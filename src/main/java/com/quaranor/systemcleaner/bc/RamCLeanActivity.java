/*
 * Shows device memory on a circular gauge and, on request, tries to free memory by killing
 * background processes of installed non-system apps. onCreate reads available and total memory,
 * fills the gauge and labels, and wires the clean button to a five-second delayed clearram.
 * clearram kills processes, re-reads available memory through getavailableram and redraws the same
 * views. Both memory values live in fields: onCreate and getavailableram write them and clearram
 * reads them, so total memory must be set before the first clean. onResume runs the ad consent
 * gate, and back navigation ends in BackScreen.
 */
package com.quaranor.systemcleaner.bc;

import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

import net.steamcrafted.loadtoast.LoadToast;

public class RamCLeanActivity extends AppCompatActivity {
    ArcProgress ap;
    Button btn_clear_ram;
    TextView txt_totalram, txt_availram;
    /**
     * Available memory as bytes / (1024 * 1024) / 1000, shown with a GB label; only
     * getavailableram writes it.
     */
    double availableMegs;
    /**
     * Total memory in the same units; it is set once in onCreate and reused by every later clean.
     */
    double totalMemory;
    LoadToast lt;
    List<ApplicationInfo> packages;
    PackageManager pm;
    /**
     * Screen height in pixels, used to push the loading toast toward the bottom.
     */
    int height;
      RelativeLayout rel_ad_layout;
     AdRequest  interstitial_adRequest,banner_adRequest;
    com.google.android.gms.ads.InterstitialAd ad_mob_interstitial;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ram_c_lean);

        lt = new LoadToast(this);
        txt_totalram = findViewById(R.id.txt_totalram);
        txt_availram = findViewById(R.id.txt_freeram);
        pm = getPackageManager();
        ap = findViewById(R.id.arc);

        // Must run before the gauge is computed below, because it fills availableMegs.
        getavailableram();

        ActivityManager actManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        // For example, totalMem of 4,294,967,296 bytes becomes 4096 MiB and then 4.096.
        totalMemory = memInfo.totalMem / (1024.0 * 1024.0) / 1000.0;
        // The gauge shows free memory as a truncated percentage: 1.5 of 4.096 gives 36.6, shown as
        // 36.
        int currentProgress = (int) ((availableMegs / totalMemory)*100);
        ap.setMax(100);
        ap.setProgress(currentProgress);
        ap.setBottomText("RAM");

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;


        // The view named for total RAM gets the available figure, and the other view gets the
        // total. The %.2f pattern rounds to two decimals using the default locale's separator.
        txt_totalram.setText("Available RAM : " + String.format("%.2f", availableMegs) + " GB");
        txt_availram.setText("Total RAM : " + String.format("%.2f", totalMemory) + " GB");

        btn_clear_ram = findViewById(R.id.btn_clear_ram);
        btn_clear_ram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lt.setText("Cleaning...");
                // Places the toast at five sixths of the screen height; on a 1920-pixel screen
                // that is 1920 - 320 = 1600.
                lt.setTranslationY(height -height/6 );
                    lt.setTextColor(getResources().getColor(R.color.white))
                        .setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark))
                        .setProgressColor(getResources().getColor(R.color.yellow))
                      ;
                lt.show();

                // The Handler binds to the main looper, so clearram and the toast update both run
                // on the UI thread after 5000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        clearram();

                        lt.success();
                    }
                },5000);
            }
        });

    }


    /**
     * Writes its result into availableMegs instead of returning it, so callers read the field
     * afterwards.
     */
    public void getavailableram() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);

        // For example, availMem of 1,610,612,736 bytes becomes 1536 MiB and then 1.536.
        availableMegs = mi.availMem / (1024.0 * 1024.0) / 1000.0;
        Log.d("availableRam", "" + String.format("%.4f", availableMegs));

    }

    public void clearram() {
        // Flag value 0 asks for the installed applications with no extra metadata.
        packages = pm.getInstalledApplications(0);
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ApplicationInfo packageInfo : packages) {
            // System apps are skipped.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
            // Skips this app's own package so the cleaner does not kill itself.
            if(packageInfo.packageName.equals(getPackageName())) continue;
            // The platform requires the KILL_BACKGROUND_PROCESSES permission for this call, and it
            // only affects processes that are in the background.
            mActivityManager.killBackgroundProcesses(packageInfo.packageName);
        }
        // Finalization and garbage collection act only on this app's own heap, not on the killed
        // processes.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();

        // Refreshes only available memory; the percentage below divides it by the total kept from
        // onCreate.
        getavailableram();
        int currentProgress = (int) ((availableMegs / totalMemory)*100);
        ap.setMax(100);
        ap.setProgress(currentProgress);
        ap.setBottomText("RAM");
        ap.setStrokeWidth(10);


        // The labels here use shorter prefixes than the ones set in onCreate.
        txt_totalram.setText("Available : " + String.format("%.2f", availableMegs) + " GB");
        txt_availram.setText("Total : " + String.format("%.2f", totalMemory) + " GB");


    }

    @Override
    protected void onResume() {
        super.onResume();

        AdMobConsent();
    }
    /**
     * When ads are not treated as removed, ads load only if the device is online and the stored
     * store-users flag is set. EEA users also need a recorded consent first; without it, the
     * consent flow runs instead. Every other path hides the ad container.
     */
    private void AdMobConsent() {

        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are always treated as removed, regardless of the stored preference
        boolean REMOVE_ADS_STATUS = true;

        if (REMOVE_ADS_STATUS) {

            Hide_Ad_Layout();

        } else {

            if(eu_consent_Class.isOnline(RamCLeanActivity.this)) {

                boolean EEA_USER = FastSave.getInstance().getBoolean("EEA_USER", false);

                if (EEA_USER) {

                    boolean ADS_CONSENT_SET = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);

                    if (ADS_CONSENT_SET) {

                        boolean GOOGLE_PLAY_STORE_USERS_ONLY = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);

                        if (GOOGLE_PLAY_STORE_USERS_ONLY) {

                            LoadAd();
                            LoadInterstitialAd();

                        } else {

                            Hide_Ad_Layout();

                        }

                    } else {

                        // Starts the consent flow and leaves the ad layout as it is until a later
                        // onResume re-checks the stored flags.
                        eu_consent_Class.DoConsentProcess(this, RamCLeanActivity.this);
                    }

                } else {

                    // Non-EEA users skip the consent check and go straight to the store-users
                    // flag.
                    boolean GOOGLE_PLAY_STORE_USERS_ONLY = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);

                    if (GOOGLE_PLAY_STORE_USERS_ONLY) {

                        LoadAd();
                        LoadInterstitialAd();

                    } else {

                        Hide_Ad_Layout();

                    }

                }

            }else{

                Hide_Ad_Layout();

            }

        }

    }
    private void Hide_Ad_Layout(){

        // Looks the container up each time instead of caching it from onCreate.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);

    }
    /**
     * Builds a banner request and appends a fixed medium-rectangle AdView to the ad container. Any
     * exception is printed, and the screen stays usable without the ad.
     */
    private void LoadAd() {

        try {

            Bundle extras = new Bundle();
            // With AdMob, the npa extra set to 1 requests non-personalised ads; it is attached
            // only when the stored flag asks for that.
            extras.putString("npa", "1");

            boolean SHOW_NON_PERSONALIZE_ADS = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);

            if (SHOW_NON_PERSONALIZE_ADS) {

                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

            } else {

                banner_adRequest = new AdRequest.Builder()
                        .build();

            }

            AdView mAdView = new AdView(RamCLeanActivity.this);
            mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            mAdView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);

            mAdView.loadAd(banner_adRequest);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(mAdView, params);

        } catch (Exception e) {

            e.printStackTrace();
        }

    }
    /**
     * Converts the screen width from pixels to dp for an adaptive banner; for example, 1080 pixels
     * at density 2.75 gives 392.
     */
    private AdSize getAdSize() {

        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * Loads an interstitial with the same personalisation rule as the banner. The listener closes
     * the screen once the ad is dismissed.
     */
    private void LoadInterstitialAd() {

        try {

            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            boolean SHOW_NON_PERSONALIZE_ADS = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);

            if (SHOW_NON_PERSONALIZE_ADS) {

                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

            } else {

                interstitial_adRequest = new AdRequest.Builder()
                        .build();

            }

            ad_mob_interstitial = new com.google.android.gms.ads.InterstitialAd(RamCLeanActivity.this);
            ad_mob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);

            ad_mob_interstitial.loadAd(interstitial_adRequest);

            ad_mob_interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {

                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.

                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when the ad is displayed.
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {

                    super.onAdClosed();

                    // Leaving the ad also leaves this screen, finishing the back navigation that
                    // showed it.
                    BackScreen();

                }

            });

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * The base handler runs first; the chosen path then always ends in finish, either directly or
     * once an interstitial closes.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are always treated as removed, regardless of the stored preference
        boolean REMOVE_ADS_STATUS = true;

        if (REMOVE_ADS_STATUS) {

            BackScreen();

        } else {

            ShowInterstitialAd();

        }

    }

    /**
     * Falls back to finishing when no interstitial exists or it has not loaded yet, so a back
     * press never waits on the ad.
     */
    private void ShowInterstitialAd(){

        if(ad_mob_interstitial!=null) {

            if (ad_mob_interstitial.isLoaded()) {

                ad_mob_interstitial.show();

            } else {

                BackScreen();

            }

        }else{

            BackScreen();

        }
    }

    /**
     * Single exit point shared by back navigation and the interstitial close callback.
     */
    private  void BackScreen(){

        finish();

    }
}

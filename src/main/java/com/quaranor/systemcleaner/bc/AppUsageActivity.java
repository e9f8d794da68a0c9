/*
 * Lists installed non-system apps that have no entry in the usage data delivered by the app usage
 * library, and can show a native ad below them. On each resume the activity asks Monitor to scan,
 * and the library calls back into getUsageData, which rebuilds two index-aligned lists of package
 * names and labels and hands them to a new MyAdapter on the RecyclerView. The same resume runs
 * AdMobConsent, where stored FastSave flags decide between hiding the ad area and loading a
 * unified native ad. A loaded ad is kept in a field so onPause and onDestroy can release it.
 */
package com.quaranor.systemcleaner.bc;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bot.box.appusage.contract.UsageContracts;
import bot.box.appusage.handler.Monitor;
import bot.box.appusage.model.AppData;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements UsageContracts.View so the usage library can deliver results through getUsageData and
 * toggle progress; both progress callbacks are left empty here.
 */
public class AppUsageActivity extends AppCompatActivity implements UsageContracts.View {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;

    Button btn_appusage;
    /**
     * Parallel to appnamearray: the label at index i belongs to the package at index i, and both
     * are cleared and appended together, so they always keep the same length.
     */
    ArrayList<String> pkgarray = new ArrayList<String>();
    ArrayList<String> appnamearray = new ArrayList<String>();

    UsageStats mUsageStats;

    private MyAdapter myAdapter;

    RelativeLayout rel_native_ad;
    AdRequest native_ad_request;
    UnifiedNativeAd unified_native_ad;
    /**
     * Set to this in onCreate and passed as the activity argument when the consent process starts.
     */
    Activity home_activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_usage);

        home_activity = this;

        // An empty list is taken as a sign that usage access is missing, so the user is sent to
        // the system usage access screen while this activity stays underneath.
        List<UsageStats> stats = Ustats.getUsageStatsList(this);

        if (stats.isEmpty()) {
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        }

        btn_appusage = findViewById(R.id.btn_app_usage);

        btn_appusage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click logs the current usage stats list again; the list itself is not shown
                // in the UI.
                Log.e("usage_stat", "" + Ustats.getUsageStatsList(AppUsageActivity.this));
            }
        });


    }


    /**
     * Reads the usage-stats app-op mode for this app's own uid and package. Only MODE_ALLOWED
     * counts as granted, so MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all give false;
     * checkOpNoThrow reports a mode instead of throwing.
     */
    private boolean checkForPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), context.getPackageName());
        boolean granted = mode == AppOpsManager.MODE_ALLOWED;
        return granted;
    }

    /**
     * Called by the library after fetchFor in onResume. For every installed package without the
     * system flag it loads label and icon, then searches dataList for the same package name
     * ignoring case. Example: user apps A, B and C with dataList holding only b leaves pkgarray as
     * [A, C]. arraydata collects every user app, but only its size is used, in the log.
     */
    @Override
    public void getUsageData(final List<AppData> dataList, long startTime, int type) {
        // Each resume fetches again, so the rows of the last fetch are dropped first.
        pkgarray.clear();
        appnamearray.clear();
        ArrayList<Model_Applist> arraydata = new ArrayList<Model_Applist>();

        List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);

        for (int i = 0; i < packages.size(); i++) {

            PackageInfo packageInfo = packages.get(i);

            if (!isSystemPackage(packageInfo)) {
                String appName = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                String packageName = packageInfo.applicationInfo.packageName;
                Drawable imgdrawble = packageInfo.applicationInfo.loadIcon(getPackageManager());

                Model_Applist savedata = new Model_Applist(appName, packageName, imgdrawble, false);

                arraydata.add(savedata);

                boolean hasUsageRecord = false;

                // A linear search per package, so the work grows with installed apps times usage
                // rows.
                for (AppData dataRow : dataList) {
                    if (dataRow.mPackageName.equalsIgnoreCase(packageName)) {
                        hasUsageRecord = true;
                        break;
                    }
                }

                // keep installed apps that have no usage record
                if (!hasUsageRecord) {
                    pkgarray.add(packageName);
                    appnamearray.add(appName);

                }
            }

        }

        Log.e("installsize", "" + arraydata.size());

        Log.e("packagearraysize", "" + pkgarray.size());

        // A new layout manager and adapter are attached on every callback instead of notifying the
        // old adapter, so the list always shows the arrays just rebuilt.
        mRecyclerView = findViewById(R.id.rv_main);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        myAdapter = new MyAdapter(AppUsageActivity.this, pkgarray, appnamearray);
        mRecyclerView.setAdapter(myAdapter);

    }

    /**
     * True when the FLAG_SYSTEM bit is set in the application flags; any other flag bits are
     * ignored by the mask.
     */
    private boolean isSystemPackage(PackageInfo packageInfo) {
        return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }


    @Override
    public void hideProgress() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permission is checked before every scan; without it the library's permission request is
        // made instead and no fetch is started on this resume.
        if (Monitor.hasUsagePermission()) {
            Monitor.scan().getAppLists(AppUsageActivity.this).fetchFor(3);
        } else {
            Monitor.requestUsagePermission();
        }


        // Runs on every resume, so the ad area is decided again and, when the ad path is taken, a
        // fresh ad is requested each time.
        AdMobConsent();
    }


    /**
     * With ads not removed: offline hides the ad area; an EEA user without stored consent starts
     * the consent process; otherwise an ad loads only when GOOGLE_PLAY_STORE_USERS_ONLY is set,
     * and the area is hidden if not.
     */
    private void AdMobConsent() {
        boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // ads stay removed regardless of the stored preference
        remove_ads = true;

        if (!remove_ads) {
            if (eu_consent_Class.isOnline(AppUsageActivity.this)) {
                boolean isEEAUser = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (isEEAUser) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        eu_consent_Class.DoConsentProcess(AppUsageActivity.this, home_activity);
                    }
                } else {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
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
        rel_native_ad = findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
    }


    private void LoadAd() {
        try {
            // The ad area is made visible before the request, and any exception while finding the
            // layout or building the request is logged rather than thrown.
            rel_native_ad = findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.VISIBLE);

            LoadUnifiedNativeAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void LoadUnifiedNativeAd() {
        // The loaded callback inflates a new ad view and fills it, so each loaded ad gets its own
        // view.
        AdLoader.Builder builder = new AdLoader.Builder(AppUsageActivity.this, eu_consent_Helper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            // OnUnifiedNativeAdLoadedListener implementation.
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.native_ad_unified, null);
                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                // Clears the container first so a later load replaces the previous ad instead of
                // stacking under it.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });


        // Video assets start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();

        // Putting npa set to 1 in the AdMob network extras asks for non-personalised ads; the
        // bundle is attached only when SHOW_NON_PERSONALIZE_ADS is stored as true.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        boolean non_personalize_ad = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);

        if (non_personalize_ad) {
            native_ad_request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            native_ad_request = new AdRequest.Builder().build();
        }

        // Loading is asynchronous: the result arrives later in onUnifiedNativeAdLoaded, or
        // onAdFailedToLoad only logs the error code's existence.
        adLoader.loadAd(native_ad_request);
    }


    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Kept in a field so onPause and onDestroy can release this ad.
        unified_native_ad = nativeAd;
        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        View adv_icon = adView.findViewById(R.id.ad_app_icon);

        View adv_headline = adView.findViewById(R.id.ad_headline);
        View adv_body = adView.findViewById(R.id.ad_body);
        View adv_stars = adView.findViewById(R.id.ad_stars);
        View adv_price = adView.findViewById(R.id.ad_price);
        View adv_store = adView.findViewById(R.id.ad_store);
        View adv_advertiser = adView.findViewById(R.id.ad_advertiser);


        View adv_call_to_action = adView.findViewById(R.id.ad_call_to_action);


        // Each asset view is registered with the ad view before setNativeAd is called, so the SDK
        // knows which views show which assets.
        adView.setIconView(adv_icon);
        adView.setHeadlineView(adv_headline);
        adView.setBodyView(adv_body);
        adView.setStarRatingView(adv_stars);
        adView.setPriceView(adv_price);
        adView.setStoreView(adv_store);
        adView.setAdvertiserView(adv_advertiser);
        adView.setCallToActionView(adv_call_to_action);

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        ((TextView) adv_headline).setText(nativeAd.getHeadline());
        ((TextView) adv_body).setText(nativeAd.getBody());
        ((Button) adv_call_to_action).setText(nativeAd.getCallToAction());

        // Ad assets such as icon, price, store, rating and advertiser can be null, so each is
        // checked before its view is cast and filled.
        if (nativeAd.getIcon() == null) {
            adv_icon.setVisibility(View.GONE);
        } else {
            ((ImageView) adv_icon).setImageDrawable(nativeAd.getIcon().getDrawable());
            adv_icon.setVisibility(View.VISIBLE);
        }


        if (nativeAd.getPrice() == null) {
            adv_price.setVisibility(View.INVISIBLE);
        } else {
            adv_price.setVisibility(View.VISIBLE);
            ((TextView) adv_price).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adv_store.setVisibility(View.INVISIBLE);
        } else {
            adv_store.setVisibility(View.VISIBLE);
            ((TextView) adv_store).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adv_stars.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adv_stars).setRating(nativeAd.getStarRating().floatValue());
            adv_stars.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adv_advertiser.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adv_advertiser).setText(nativeAd.getAdvertiser());
            adv_advertiser.setVisibility(View.VISIBLE);
        }

        // These assignments run after the null checks and take precedence: body, stars and
        // advertiser end up visible and store and price gone, whatever the ad supplied.
        adv_body.setVisibility(View.VISIBLE);
        adv_stars.setVisibility(View.VISIBLE);
        adv_advertiser.setVisibility(View.VISIBLE);
        adv_store.setVisibility(View.GONE);
        adv_price.setVisibility(View.GONE);

        // Called last, after every asset view is filled and registered.
        adView.setNativeAd(nativeAd);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no ad has loaded yet, for example when the ad area was hidden.
        if (unified_native_ad != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            unified_native_ad.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The ad is released on every pause; the next onResume runs AdMobConsent again, which can
        // request a new one.
        if (unified_native_ad != null) {
            Log.e("Pause :", "Native Ad paused...");
            unified_native_ad.destroy();
        }
    }
}

/*
 * Serves as a menu screen: each card starts another activity, and three of them start ApkList with
 * a different string "value" extra ("1", "2" or "3"). On every resume, AdMobConsent reads FastSave
 * flags to decide between hiding the ad container and loading a banner plus an interstitial.
 * Pressing back ends in BackScreen, either at once or, when an interstitial is shown, from the ad
 * listener's onAdClosed. Two helpers, deleteHistoryWhere and canClearHistory, query a browser
 * history content provider through a ContentResolver, share no state with the rest and are not
 * called here.
 */
package com.quaranor.systemcleaner.bc;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebIconDatabase;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.quaranor.systemcleaner.bc.duplicate.DuplicateDataActivity;

public class Filepage extends Activity {

    TextView txt_whatsapp, txt_history, txt_apk, txt_empty, txt_large, txt_duplicate;
    /**
     * card_temp is bound to the view id card_db and opens TempActivity, while card_database is
     * bound to the id card_databse and opens ApkList, so the field names do not match the ids.
     */
    CardView card_whatsapp, card_history, card_apk, card_empty, card_large, card_duplicate, card_temp, card_app_cache, card_app_usage, card_database;
    Button btn_apk, btn_empty_folder, btn_largefile, btn_duplicate;
    /**
     * Typeface.createFromAsset throws when this asset is missing, which would crash initialise
     * during onCreate.
     */
    private static final String FONT_PATH_DUPLICATE = "font/FallingSky.otf";
    LinearLayout ll_duplicate, ll_large, ll_empty, ll_apk;

    /**
     * rel_ad_layout is looked up again in Hide_Ad_Layout and LoadAd rather than once in
     * initialise.
     */
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
    /**
     * Stays null until LoadInterstitialAd runs, which is why ShowInterstitialAd checks for null
     * before use.
     */
    com.google.android.gms.ads.InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filepage);
        // Has to follow setContentView, because every findViewById in initialise needs the
        // inflated layout; called earlier, each lookup returns null and the first setTypeface or
        // setOnClickListener throws.
        initialise();

    }

    public void initialise() {

        txt_whatsapp = findViewById(R.id.txt_whatsapp);
        txt_history = findViewById(R.id.txt_history);
        txt_apk = findViewById(R.id.txt_apk);
        txt_empty = findViewById(R.id.txt_empty);
        txt_large = findViewById(R.id.txt_large);
        txt_duplicate = findViewById(R.id.txt_duplicate);

        // Only the duplicate label gets the custom font; the other labels keep the layout's
        // typeface.
        txt_duplicate.setTypeface(Typeface.createFromAsset(getAssets(), FONT_PATH_DUPLICATE));
        card_whatsapp = findViewById(R.id.card_whatsapp);
        card_history = findViewById(R.id.card_history);
        card_apk = findViewById(R.id.card_apk);
        card_empty = findViewById(R.id.card_empty);
        card_large = findViewById(R.id.card_large);
        card_duplicate = findViewById(R.id.card_duplicate);
        card_temp = findViewById(R.id.card_db);
        card_app_cache = findViewById(R.id.card_app_cache);
        card_app_usage = findViewById(R.id.card_app_usage);
        card_database = findViewById(R.id.card_databse);


        // The first four listeners start their activity with no animation, while the remaining
        // cards first play R.anim.viewpush on the tapped view.
        card_app_usage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent appintent = new Intent(Filepage.this, AppUsageActivity.class);
                startActivity(appintent);
            }
        });

        card_app_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent appintent = new Intent(Filepage.this, CacheCleanActivity.class);
                startActivity(appintent);
            }
        });

        card_temp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent tempintent = new Intent(Filepage.this, TempActivity.class);
                startActivity(tempintent);
            }
        });

        card_database.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent apkintent = new Intent(Filepage.this, ApkList.class);
                // ApkList is shared by three cards and told apart only by this string extra: "1"
                // from card_apk, "2" from card_large and "3" here, so a new mode needs a new
                // distinct value.
                apkintent.putExtra("value", "3");
                startActivity(apkintent);
            }
        });

        card_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(Filepage.this, R.anim.viewpush);
                v.startAnimation(animation);

                Intent intent = new Intent(Filepage.this, WhatsAppactivity.class);
                startActivity(intent);
            }
        });

        card_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(Filepage.this, R.anim.viewpush);
                v.startAnimation(animation);

                Intent historyintent = new Intent(Filepage.this, HistoryActivity.class);
                startActivity(historyintent);
            }
        });

        card_apk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(Filepage.this, R.anim.viewpush);
                v.startAnimation(animation);

                Intent apkintent = new Intent(Filepage.this, ApkList.class);
                apkintent.putExtra("value", "1");

                startActivity(apkintent);

            }
        });

        card_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(Filepage.this, R.anim.viewpush);
                v.startAnimation(animation);

                Intent emptyfolderintent = new Intent(Filepage.this, FileList.class);
                startActivity(emptyfolderintent);
            }
        });

        card_large.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(Filepage.this, R.anim.viewpush);
                v.startAnimation(animation);

                Intent apkintent = new Intent(Filepage.this, ApkList.class);
                apkintent.putExtra("value", "2");
                startActivity(apkintent);
            }
        });


        card_duplicate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(Filepage.this, R.anim.viewpush);
                v.startAnimation(animation);

                Intent dupliteintent = new Intent(Filepage.this, DuplicateDataActivity.class);
                startActivity(dupliteintent);
            }
        });


    }

    /**
     * Reads the url column of every row matching where, releases each url's icon from
     * WebIconDatabase, then deletes the same rows with the same selection. The delete only runs
     * when the cursor is non-null and has at least one row, so an empty match changes nothing.
     * Only IllegalStateException is caught, so any other exception from the resolver propagates;
     * the cursor is closed in finally either way.
     */
    private void deleteHistoryWhere(ContentResolver cr, String where) {
        Uri uri = Uri.parse("content://com.android.chrome.browser/history");
        Cursor c = null;
        try {
            c = cr.query(uri, new String[]{"url"}, where, null, null);
            if (c != null && c.moveToFirst()) {
                WebIconDatabase iconDatabase = WebIconDatabase.getInstance();
                String tmpUrl;
                do {
                    tmpUrl = c.getString(0);
                    iconDatabase.releaseIconForPageUrl(tmpUrl);
                } while (c.moveToNext());
                cr.delete(uri, where, null);
            }
            // Logged whenever no IllegalStateException occurred, including when no rows matched
            // and nothing was deleted.
            Log.i("DEBUG_", "deleteHistoryWhere: GOOD");
        } catch (IllegalStateException e) {
            Log.i("DEBUG_", "deleteHistoryWhere IllegalStateException: " + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Returns true only when the query yields a non-null cursor with at least one row; a null
     * cursor, an empty result or an IllegalStateException all give false.
     */
    public boolean canClearHistory(ContentResolver cr) {
        Uri uri = Uri.parse("content://com.android.chrome.browser/history/deleteAll");
        Cursor c = null;
        boolean hasEntries = false;
        try {
            c = cr.query(uri, new String[]{"_id", "visits"}, null, null, null);
            if (c != null) {
                Log.d("cursor", c.getCount() + "");
                if (c.getCount() > 0) {
                    hasEntries = true;
                }
            }
        } catch (IllegalStateException e) {
            Log.i("DEBUG_", "canClearHistory IllegalStateException: " + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        Log.i("DEBUG_", "canClearHistory: " + hasEntries);
        return hasEntries;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from any of the child activities repeats the
        // consent and ad decision.
        AdMobConsent();
    }

    /**
     * With Is_Remove_Removed true the container is hidden and nothing else runs. Past that flag,
     * being offline hides ads, and an EEA user with no stored consent is sent to
     * eu_consent_Class.DoConsentProcess. Otherwise ads load only when GOOGLE_PLAY_STORE_USERS_ONLY
     * is true, a flag FireBaseInitializeApp saves at start-up from the installer check.
     */
    private void AdMobConsent() {


            Boolean Is_Remove_Removed;
            FastSave.getInstance().getBoolean("REMOVE_ADS", false);
            // Ads are always treated as removed
            Is_Remove_Removed = true;


            if (Is_Remove_Removed == true) {
                //Hide Layout
                Hide_Ad_Layout();

            } else {
                //Preference Not Set For Remove Ads
                if (eu_consent_Class.isOnline(this)) {
                    // Online

                    Boolean Is_Eea_User;
                    // An unset flag reads as false, so a user whose region was never recorded goes
                    // down the non-EEA branch.
                    Is_Eea_User = FastSave.getInstance().getBoolean("EEA_USER", false);

                    if (Is_Eea_User == true) {
                        //EEA User

                        Boolean Is_Ads_Consent_Set;
                        Is_Ads_Consent_Set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);

                        if (Is_Ads_Consent_Set == true) {
                            //Ads Consent Is Set.We Show Ads Now....

                            Boolean Is_Google_Play_Store_Users_Only;
                            Is_Google_Play_Store_Users_Only = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);

                            if (Is_Google_Play_Store_Users_Only == true) {
                                //Banner Ads
                                LoadAd();

                                //Interstitial Ad
                                LoadInterstitialAd();
                            } else {
                                //App Is Installed From Non Play Store Source
                                Hide_Ad_Layout();
                            }


                        } else {
                            //Ads Consent Not Set,Set User Consent First
                            eu_consent_Class.DoConsentProcess(this, this);
                        }


                    } else {
                        //Non-EEA User
                        Boolean Is_Google_Play_Store_Users_Only;
                        Is_Google_Play_Store_Users_Only = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);

                        if (Is_Google_Play_Store_Users_Only == true) {
                            //Banner Ads
                            LoadAd();


                            //Interstitial Ad
                            LoadInterstitialAd();

                        } else {
                            //App Is Installed From Non Play Store Source
                            Hide_Ad_Layout();
                        }

                    }

                } else {
                    //Offline
                    Hide_Ad_Layout();
                }
            }



    }

    /**
     * GONE removes the container from layout, so the cards can take its space, unlike INVISIBLE
     * which would keep it.
     */
    private void Hide_Ad_Layout() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Each call creates a new AdView and adds it to ad_layout, so repeated calls stack banners in
     * the container. Any exception, including a missing ad_layout view, is printed and swallowed,
     * leaving the screen without a banner.
     */
    private void LoadAd() {

        AdView adView = null;


        try {

            Bundle extras = new Bundle();
            // The "npa" = "1" network extra asks AdMob for non-personalised ads; the bundle is
            // built every time but attached only when SHOW_NON_PERSONALIZE_ADS is true.
            extras.putString("npa", "1");


            Boolean Show_Non_Personalise_Ads;
            Show_Non_Personalise_Ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);


            if (Show_Non_Personalise_Ads == true) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }


            adView = new AdView(this);
            // The size and ad unit id are set before loadAd, which needs both.
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);

            adView.loadAd(banner_adRequest);


            // The banner spans the container's width and takes only the height the adaptive size
            // gives it.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(adView, params);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Converts the screen width from pixels to density-independent units, as the adaptive banner
     * API expects. For example, 1080 px at density 3.0 gives 360, and 1080 px at 2.625 gives
     * 411.43, which the int cast truncates to 411.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Uses the same non-personalised logic as LoadAd and starts loading right away. The listener
     * is attached after loadAd, and only onAdClosed acts: it calls BackScreen, so closing a shown
     * interstitial finishes the activity.
     */
    private void LoadInterstitialAd() {
        try {

            Bundle extras = new Bundle();
            extras.putString("npa", "1");


            Boolean Show_Non_Personalise_Ads;
            Show_Non_Personalise_Ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);


            if (Show_Non_Personalise_Ads == true) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }


            ad_mob_interstitial = new com.google.android.gms.ads.InterstitialAd(this);
            ad_mob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);

            ad_mob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs before the ad decision below.
        super.onBackPressed();

        Boolean Is_Remove_Removed;
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are always treated as removed
        Is_Remove_Removed = true;

        if (Is_Remove_Removed == true) {
            BackScreen();
        } else {
            ShowInterstitialAd();
        }


    }

    /**
     * Shows the interstitial only when it exists and has finished loading. The activity then
     * finishes from the listener's onAdClosed; in every other case BackScreen runs at once.
     */
    private void ShowInterstitialAd() {
        if (ad_mob_interstitial != null) {
            if (ad_mob_interstitial.isLoaded()) {

                ad_mob_interstitial.show();

            } else {

                BackScreen();

            }
        } else {

            BackScreen();

        }
    }

    /**
     * Used both by the back-press paths and by the interstitial's onAdClosed.
     */
    private void BackScreen() {
        finish();
    }


}

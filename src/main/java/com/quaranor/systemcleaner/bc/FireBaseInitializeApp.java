package com.quaranor.systemcleaner.bc;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Application runs before any activity, so FastSave and the ad ids in eu_consent_Helper are
 * ready before any screen reads them.
 */
public class FireBaseInitializeApp extends MultiDexApplication {
    private static FireBaseInitializeApp fire_base_app;

    static {
        // The native library must load before StringAdmobCode or StringFBCode is called. The
        // static block loads it when the class initializes.
        System.loadLibrary("native-lib");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        fire_base_app = this;
        bot.box.appusage.handler.Monitor.init(this);

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(getApplicationContext(),
                getApplicationContext().getString(R.string.admob_app_id));


        // Must run before any FastSave.getInstance() call, including the one on the next lines.
        FastSave.init(getApplicationContext());
        boolean IsFromPlayStore = verifyInstallerId(getApplicationContext());
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", IsFromPlayStore);


        String ad_string = StringAdmobCode();
        // Fields are separated by "::". The string must yield at least eight fields here, and
        // three in fb_ids below, or the indexing throws ArrayIndexOutOfBoundsException during app
        // start.
        String[] ad_codes = ad_string.split("::");


        // 0 - Publisher Id
        eu_consent_Helper.admob_pub_id = ad_codes[0];
        // 1 - Admob App Id
        eu_consent_Helper.admob_app_id = ad_codes[1];
        // 2 - Banner Ad Unit Id
        eu_consent_Helper.admob_banner_ad_unit = ad_codes[2];
        // 3 - Interstial Ad Id
        eu_consent_Helper.admob_interstial_ad_id = ad_codes[3];
        // 4 - Native Ad Id
        eu_consent_Helper.ad_mob_native_ad_id = ad_codes[4];
        // 5 - Inapp Merchant Id
        eu_consent_Helper.MERCHANT_ID = ad_codes[5];
        // 6 - Inapp Public Key
        eu_consent_Helper.Inapp_PublicKey = ad_codes[6];
        // 7 - Firebase Public Key
        eu_consent_Helper.firebase_key = ad_codes[7];


        String fb_string = StringFBCode();
        String[] fb_ids = fb_string.split("::");
        eu_consent_Helper.fb_native_banner_id = fb_ids[0];
        eu_consent_Helper.fb_native_id = fb_ids[1];
        eu_consent_Helper.fb_interstitial_id = fb_ids[2];


    }


    /**
     * True only when the installer is one of the two listed packages. A null installer, for
     * example an app installed from a file, gives false.
     */
    public static boolean verifyInstallerId(Context context) {
        // A list with valid installers package name
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

        // The package name of the app that has installed your app
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

        // true if your app has been downloaded from Play Store
        return installer != null && validInstallers.contains(installer);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Installs secondary dex files before onCreate, so classes in them can be loaded at
        // startup.
        MultiDex.install(this);
    }

    public static synchronized FireBaseInitializeApp getInstance() {
        return fire_base_app;

    }

    public native String StringAdmobCode();

    public native String StringFBCode();
}

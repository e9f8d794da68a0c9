/*
 * Checks the app's wiring and each card on the Filepage hub. The first test confirms that the
 * manifest's application class is running, that a flag was saved at start, that Filepage is the
 * launcher activity, and that each card starts the expected screen with the expected "value"
 * extra. The second test shows FireBaseInitializeApp.verifyInstallerId accepting one installer
 * package name and rejecting another.
 */
package com.quaranor.systemcleaner.bc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.appizona.yehiahd.fastsave.FastSave;
import com.quaranor.systemcleaner.bc.duplicate.DuplicateDataActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HubTest {

    @Test
    public void appStartsThroughItsManifestAndEachCardStartsItsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric builds the application class named in the manifest, so this holds only while
        // the manifest names FireBaseInitializeApp.
        assertTrue(app instanceof FireBaseInitializeApp);
        // Saved at start: false for an app that no store installed (the default read here is true).
        assertFalse(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true));
        assertEquals("ca-app-pub-3940256099942544/6300978111", eu_consent_Helper.admob_banner_ad_unit);
        assertEquals("YOUR_FIREBASE_SERVER_KEY", eu_consent_Helper.firebase_key);
        assertEquals("YOUR_FB_INTERSTITIAL_ID", eu_consent_Helper.fb_interstitial_id);

        // Asks only for launcher activities of this app's own package, and expects Filepage as the
        // first match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(Filepage.class.getName(), launchers.get(0).activityInfo.name);
        Filepage hub = Robolectric.buildActivity(Filepage.class).setup().get();

        // Each row holds the card's view id, the screen class it must start, and the "value" extra
        // it must carry. null means no extra, since getStringExtra returns null for a missing key.
        // The three ApkList cards differ only in "1", "2" and "3".
        Object[][] cards = {
                {R.id.card_whatsapp, WhatsAppactivity.class, null}, {R.id.card_history, HistoryActivity.class, null},
                {R.id.card_apk, ApkList.class, "1"}, {R.id.card_empty, FileList.class, null},
                {R.id.card_large, ApkList.class, "2"}, {R.id.card_duplicate, DuplicateDataActivity.class, null},
                {R.id.card_db, TempActivity.class, null}, {R.id.card_app_cache, CacheCleanActivity.class, null},
                {R.id.card_app_usage, AppUsageActivity.class, null}, {R.id.card_databse, ApkList.class, "3"}};
        for (Object[] card : cards) {
            hub.findViewById((Integer) card[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop pass sees only
            // the intent from its own click.
            Intent started = shadowOf(hub).getNextStartedActivity();
            assertEquals(((Class<?>) card[1]).getName(), started.getComponent().getClassName());
            assertEquals(card[2], started.getStringExtra("value"));
        }
    }

    @Test
    public void onlyTheStoreInstallersCountAsPlayStore() {
        Application app = RuntimeEnvironment.getApplication();
        // The installer name is set on Robolectric's package manager for this app's own package
        // before each check.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        assertTrue(FireBaseInitializeApp.verifyInstallerId(app));
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.example.sideloader");
        assertFalse(FireBaseInitializeApp.verifyInstallerId(app));
    }
}

/*
 * Checks AppUsageActivity as a user reaches it, by tapping the app usage card on the Filepage hub
 * and building the activity from the intent that the tap starts. One test denies usage access and
 * expects the settings screen instead of a list. The other installs fake packages with usage
 * records and expects only the unused, non-system ones as rows, including after a pause and
 * resume.
 */
package com.quaranor.systemcleaner.bc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppUsageActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private AppUsageActivity openFromHub() {
        Filepage hub = Robolectric.buildActivity(Filepage.class).setup().get();
        // Going through the card means the test covers the hub's intent as well as the screen
        // itself.
        hub.findViewById(R.id.card_app_usage).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        AppUsageActivity activity = Robolectric.buildActivity(AppUsageActivity.class, intent).setup().get();
        // Runs work the activity posted to the main thread before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void withoutUsageAccessOpensTheSettings() {
        // MODE_IGNORED denies this app the usage stats operation.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        RecyclerView list = openFromHub().findViewById(R.id.rv_main);
        // Each getNextStartedActivity call pops one intent, so these two asserts expect the
        // settings screen to have been started twice.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // No adapter means the list was never filled.
        assertNull(list.getAdapter());
    }

    @Test
    public void listsOnlyTheUnusedNonSystemApps() {
        install("com.example.notes", "Notes", 0);
        install("com.example.game", "Game", 0);
        install("com.example.chat", "Chat", 0);
        install("com.example.dialer", "Dialer", ApplicationInfo.FLAG_SYSTEM);
        // Chat gets a usage record and so must drop out; the app's own package gets one too, which
        // keeps it out of the expected rows.
        used("com.example.chat");
        used(app.getPackageName());

        AppUsageActivity activity = openFromHub();
        RecyclerView list = activity.findViewById(R.id.rv_main);
        // With usage access not denied, nothing else is started.
        assertNull(shadowOf(app).getNextStartedActivity());
        List<String> names = new ArrayList<>();
        // Reads the label shown in each laid-out row.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_usage_dtl)).getText().toString());
        }
        // Sorted because row order is not under test.
        names.sort(null);
        assertEquals(Arrays.asList("Game", "Notes"), names);

        // Coming back to the screen fetches again, without doubling the rows.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /**
     * Adds a package whose label and flags come from the arguments, with a plain blue icon.
     */
    private void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.BLUE));
    }

    private void used(String packageName) {
        long now = Calendar.getInstance().getTimeInMillis();
        // One record covering the last hour (3,600,000 ms) with 10 minutes (600,000 ms) in the
        // foreground, under INTERVAL_BEST.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                UsageStatsBuilder.newBuilder().setPackageName(packageName).setFirstTimeStamp(now - 3600000)
                        .setLastTimeStamp(now).setTotalTimeInForeground(600000).build());
    }
}

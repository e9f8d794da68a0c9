/*
 * Tests RamCLeanActivity with memory figures fed through the shadow ActivityManager. The screen
 * shows available and total RAM and an arc percentage. Its clean button waits about five seconds,
 * kills the background processes of a non-system package, and then shows fresh figures read from
 * the same MemoryInfo.
 */
package com.quaranor.systemcleaner.bc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.ArcProgress;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RamCleanTest {

    @Test
    public void cleanKillsOnlyNonSystemAppsAndShowsTheFiguresAgain() {
        Context app = RuntimeEnvironment.getApplication();
        install("com.example.user", 0);
        // Sorts after the other packages, so it would be the last one killed if system apps were not skipped.
        install("com.zz.system", ApplicationInfo.FLAG_SYSTEM);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GiB total and 1 GiB available. These show as 4.10 GB and 1.02 GB, consistent with 4096
        // and 1024 MiB each divided by 1000 and rounded to two places. The arc's 25 is 1 out of 4,
        // so it shows the available share.
        memory.totalMem = 4L * 1024 * 1024 * 1024;
        memory.availMem = 1024L * 1024 * 1024;
        shadowOf(am).setMemoryInfo(memory);

        RamCLeanActivity activity = Robolectric.buildActivity(RamCLeanActivity.class).setup().get();
        TextView available = activity.findViewById(R.id.txt_totalram);
        TextView total = activity.findViewById(R.id.txt_freeram);
        assertEquals("Available RAM : 1.02 GB", available.getText().toString());
        assertEquals("Total RAM : 4.10 GB", total.getText().toString());
        assertEquals(25, ((ArcProgress) activity.findViewById(R.id.arc)).getProgress());

        // The figures change before the click so the refresh after the clean has new values to
        // show.
        memory.availMem = 2048L * 1024 * 1024;
        shadowOf(am).setMemoryInfo(memory);
        activity.findViewById(R.id.btn_clear_ram).performClick();
        // At 4.9 s nothing has been killed, and by 5.1 s something has, so the kill runs on a
        // delayed post of roughly five seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(null, shadowOf(am).getBackgroundPackage());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // The shadow records the last package passed to killBackgroundProcesses.
        assertEquals("com.example.user", shadowOf(am).getBackgroundPackage());
        // After the clean, the labels drop the word RAM. 2048 MiB shows as 2.05 GB, and the arc
        // shows 2 out of 4, that is 50.
        assertEquals("Available : 2.05 GB", available.getText().toString());
        assertTrue(total.getText().toString().startsWith("Total : 4.10"));
        assertEquals(50, ((ArcProgress) activity.findViewById(R.id.arc)).getProgress());
    }

    /**
     * The flags go into ApplicationInfo.flags, so passing FLAG_SYSTEM marks the package as a
     * system app.
     */
    private static void install(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}

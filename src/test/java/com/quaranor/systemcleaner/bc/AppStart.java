/*
 * Prepares the Robolectric device from the host, first memory and then storage and permissions,
 * then resolves the activity class, builds it through setup and settles the main looper. It then
 * replays taps one at a time. Any activity of the app that a tap starts becomes the current one,
 * so later taps, the printed tree, the dialog and toast checks and the drawing all refer to the
 * last screen reached.
 */
package com.quaranor.systemcleaner.bc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command, not a test of the suite: Robolectric (the host) creates the manifest's
 * Application, then this starts the launcher activity, or -Dscreen=Name (a launcher entry or an
 * activity class of the app, with -Dextra=key=value for a String extra). -Dtap=id1,id2 taps views
 * (or menu items) by id as a user would, following each screen that a tap starts. -Dstorage=folder makes a folder
 * of this machine the external storage, and -Dgrant=READ_EXTERNAL_STORAGE,... grants permissions as
 * the user would. It prints each visible view's id and text, and writes the window to
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before any activity is built, so a screen that reads memory while it is being
        // created sees the host values.
        hostMemory(app);
        String storage = System.getProperty("storage", "");
        // A relative folder resolves against the working directory.
        if (!storage.isEmpty()) ShadowEnvironment.setExternalStorageDirectory(Paths.get(storage).toAbsolutePath());
        // An empty property splits into one empty string, which the check skips; each name gets
        // the android.permission. prefix, so -Dgrant=CAMERA grants android.permission.CAMERA.
        for (String permission : System.getProperty("grant", "").split(",")) {
            if (!permission.isEmpty()) shadowOf(app).grantPermissions("android.permission." + permission);
        }
        String screen = System.getProperty("screen", "");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> entries = app.getPackageManager().queryIntentActivities(launcher, 0);
        // Defaults to the first launcher entry; with no -Dscreen, the suffix "." matches no class
        // name, so the default stands.
        String name = entries.get(0).activityInfo.name;
        for (ResolveInfo entry : entries) {
            if (entry.activityInfo.name.endsWith("." + screen)) name = entry.activityInfo.name;
        }
        // A name that is no launcher entry is taken as a class in the app's package, so
        // -Dscreen=AppUsageActivity becomes the package name followed by ".AppUsageActivity".
        if (!screen.isEmpty() && !name.endsWith("." + screen)) name = app.getPackageName() + "." + screen;
        Intent intent = new Intent(app, Class.forName(name));
        String extra = System.getProperty("extra", "");
        // Splits at the first '=' only, so -Dextra=q=a=b puts "a=b" under the key "q".
        if (extra.contains("=")) intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        settle();
        for (String tap : System.getProperty("tap", "").split(",")) {
            if (tap.isEmpty()) continue;
            // An unknown id name gives 0, which matches no view and so ends up as a menu click.
            int id = app.getResources().getIdentifier(tap, "id", app.getPackageName());
            View view = activity.findViewById(id);
            Dialog shown = ShadowDialog.getLatestDialog();
            if (view == null && shown != null && shown.isShowing()) view = shown.findViewById(id);
            System.out.println("tap " + tap);
            // Neither on the screen nor in its dialog: a menu item.
            if (view == null) shadowOf(activity).clickMenuItem(id);
            else view.performClick();
            settle();
            // Each call removes the intent it returns; only intents aimed at this app's own
            // package are built into a new activity, and others are just printed.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("started " + next.getComponent().getShortClassName() + " " + next.getExtras());
                Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // The previous activity is left as it is, neither finished nor destroyed.
                activity = Robolectric.buildActivity(nextClass, next).setup().get();
                settle();
            } else if (next != null) {
                System.out.println("started " + next);
            }
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Unwraps context wrappers down to the activity, so a dialog left over from an earlier
        // screen is not printed as part of this one.
        Context owner = dialog == null ? null : dialog.getContext();
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
        if (dialog != null && dialog.isShowing() && owner == activity) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), 0);
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            String text = ShadowToast.getTextOfLatestToast();
            // A toast with a view of its own (EasyToast) shows that view's text.
            if (toast.getView() instanceof ViewGroup && ((ViewGroup) toast.getView()).getChildAt(0) instanceof TextView) {
                text = ((TextView) ((ViewGroup) toast.getView()).getChildAt(0)).getText().toString();
            }
            System.out.println("== toast: " + text);
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // -Dpng overrides the output path.
        File png = new File(System.getProperty("png", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== window drawn to " + png.getAbsolutePath());
    }

    /** The device's memory is this machine's, as /proc/meminfo gives it. */
    private static void hostMemory(Application app) throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            String[] field = line.split("\\s+");
            // /proc/meminfo gives kB, so the line "MemTotal: 16384000 kB" splits into three fields
            // and yields 16384000 × 1024 = 16,777,216,000 bytes.
            if (field[0].equals("MemTotal:")) memory.totalMem = Long.parseLong(field[1]) * 1024;
            if (field[0].equals("MemAvailable:")) memory.availMem = Long.parseLong(field[1]) * 1024;
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    /** Runs what the main thread has due, including delayed posts, while background work finishes. */
    private static void settle() throws InterruptedException {
        // Twenty rounds move the main looper 10 s forward in fake time, and the real 50 ms sleeps
        // give background threads at least 1 s in total to post their results.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
    }

    private static void print(View view, int depth) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) return;
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = "#" + view.getResources().getResourceEntryName(view.getId()) + " ";
            } catch (RuntimeException e) {
                // An id that has no resource entry, such as one generated at run time, prints
                // without a name.
                id = "";
            }
        }
        String text = view instanceof TextView ? "\"" + ((TextView) view).getText() + "\"" : "";
        // Views with neither an id nor text are not printed, but their children are still visited,
        // indented two spaces deeper per level.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println("  ".repeat(depth) + view.getClass().getSimpleName() + " " + id + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), depth + 1);
        }
    }
}

/*
 * Robolectric tests that drive the file-cleaning screens the way a user does. Each test seeds
 * files under the emulated external storage, builds the Filepage hub, clicks one card, builds the
 * screen named by the intent the hub started, and then checks what the screen lists and what its
 * delete actions leave on disk. The static helpers open, start, make, dir, names and click are
 * also used by WhatsAppCleanerTest through static imports, so changing their signatures affects
 * both classes.
 */
package com.quaranor.systemcleaner.bc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileCleanersTest {

    /** Starts the hub, clicks the card and builds the screen from the intent that the hub started. */
    static <T extends Activity> T open(int card) {
        // The cast is unchecked, so the caller's declared type picks T. A screen of another class
        // only fails with a ClassCastException at the caller's assignment.
        return (T) start(card).get();
    }

    /**
     * Returns the controller rather than the activity so callers can drive later lifecycle steps
     * such as pause and resume. Class.forName rebuilds the class named in the intent's component,
     * and setup runs create, start and resume with that same intent, so any extras the hub set
     * reach the screen.
     */
    static ActivityController<? extends Activity> start(int card) {
        Filepage hub = Robolectric.buildActivity(Filepage.class).setup().get();
        hub.findViewById(card).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        Class<? extends Activity> screen;
        try {
            // asSubclass throws ClassCastException for a class that is not an Activity. The
            // checked lookup failure is wrapped in an AssertionError so the test fails without
            // every caller declaring the exception.
            screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        // Runs the work that the screen posted to the main looper while it started, so lists are
        // filled before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * The path is taken relative to the external storage root, and missing parent folders are
     * created by the overload below.
     */
    static File make(String path, long size) throws Exception {
        return make(new File(Environment.getExternalStorageDirectory(), path), size);
    }

    /**
     * mkdirs creates every missing parent. setLength then gives the file exactly size bytes
     * without writing any content: an existing file is cut or extended, and a size of 0 leaves an
     * empty file.
     */
    static File make(File file, long size) throws Exception {
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    /**
     * Creates the folder and any missing parents under the storage root; an existing folder is
     * left as it is.
     */
    static File dir(String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.mkdirs();
        return file;
    }

    /**
     * Keeps only base names, so order is lost and two files with the same name in different
     * folders count once.
     */
    static HashSet<String> names(ArrayList<File> files) {
        HashSet<String> names = new HashSet<>();
        for (File file : files) names.add(file.getName());
        return names;
    }

    /**
     * Idles the main looper after the click so any result the click posted is shown before the
     * next assertion.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emptyFoldersAreListedDeletedAndOpened() throws Exception {
        // Of the seeded entries, only e1, e2 and e3 are empty folders directly under the root:
        // full holds a file, plain.txt is a file, and nested holds sub. The expected set therefore
        // shows that an empty file is not listed and that the deeper empty folder sub is not
        // listed either.
        dir("e1");
        dir("e2");
        dir("e3");
        make("full/a.txt", 10);
        dir("nested/sub");
        make("plain.txt", 0);

        FileList screen = open(R.id.card_empty);
        ListView list = screen.findViewById(R.id.ll_list_empty);
        ArrayAdapter<String> adapter = (ArrayAdapter<String>) list.getAdapter();
        ArrayList<String> listed = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) listed.add(adapter.getItem(i));
        assertEquals(new HashSet<>(Arrays.asList("e1", "e2", "e3")), new HashSet<>(listed));

        // Pressing delete with nothing ticked shows exactly one toast and removes no row.
        int toasts = ShadowToast.shownToastCount();
        click(screen, R.id.btn_delete);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(3, adapter.getCount());

        // Two checked folders are both deleted, and the list and its check marks follow the disk.
        ((CheckBox) adapter.getView(0, null, list).findViewById(R.id.checkBox)).performClick();
        ((CheckBox) adapter.getView(1, null, list).findViewById(R.id.checkBox)).performClick();
        click(screen, R.id.btn_delete);
        File root = Environment.getExternalStorageDirectory();
        // listed was copied in adapter order, so entries 0 and 1 are the folders behind the two
        // ticked rows.
        assertFalse(new File(root, listed.get(0)).exists());
        assertFalse(new File(root, listed.get(1)).exists());
        assertEquals(Arrays.asList(listed.get(2)), Arrays.asList(adapter.getItem(0)));
        assertEquals(1, adapter.getCount());
        // The single remaining row is unchecked, so a tick does not stay on position 0 after the
        // rows above it are removed.
        assertFalse(((CheckBox) adapter.getView(0, null, list).findViewById(R.id.checkBox)).isChecked());

        // A tap opens the folder: its (empty) content, with the ListView told of the change.
        list.performItemClick(null, 0, 0);
        assertEquals(0, list.getCount());
        // The toast text begins with the absolute path of the opened folder.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(new File(root, listed.get(2)).toString()));

        // A second screen is opened through a fresh hub. Its delete-all action only asks in a
        // MaterialDialog, and the last folder stays on disk until the positive button is pressed.
        FileList again = open(R.id.card_empty);
        click(again, R.id.fab_deleteall);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(new File(root, listed.get(2)).exists());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(root, listed.get(2)).exists());
        // Delete-all leaves non-empty folders alone, along with the deeper empty folder
        // nested/sub.
        assertTrue(new File(root, "full/a.txt").exists() && new File(root, "nested/sub").exists());
    }

    @Test
    public void apkLargeAndDatabaseCardsListTheirKindAndDeleteTheTicked() throws Exception {
        make("Download/app.apk", 1024);
        // big.bin, at exactly LARGE_SIZE bytes and two folders deep, is listed, while the file one
        // byte smaller is not. The size limit is therefore inclusive and the scan descends into
        // subfolders.
        make("Movies/deep/big.bin", ApkList.LARGE_SIZE);
        make("Movies/almost.bin", ApkList.LARGE_SIZE - 1);
        make("a/x.db", 100);
        make("b/y.SQLITE", 100);
        // The journal file ends in something other than .db, so the database card skips it.
        // y.SQLITE shows that the extension check ignores case.
        make("a/x.db-journal", 100);

        // The same ApkList class serves three cards; HubTest shows the hub picking the kind with
        // the "value" extra.
        ApkList apk = open(R.id.card_apk);
        assertEquals(new HashSet<>(Arrays.asList("app.apk")), names(apk.fileList));
        ApkList large = open(R.id.card_large);
        assertEquals(new HashSet<>(Arrays.asList("big.bin")), names(large.fileList));
        ApkList database = open(R.id.card_databse);
        assertEquals(new HashSet<>(Arrays.asList("x.db", "y.SQLITE")), names(database.fileList));

        ListView list = database.findViewById(R.id.list_files);
        // The list holds exactly the two database files, so ticking rows 0 and 1 selects both,
        // whatever their order.
        for (int i = 0; i < 2; i++) {
            list.getAdapter().getView(i, null, list).findViewById(R.id.checkBox).performClick();
        }
        click(database, R.id.btn_delete);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "a/x.db").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "b/y.SQLITE").exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "a/x.db-journal").exists());
        // After the delete, fileList is emptied along with the disk.
        assertEquals(0, database.fileList.size());
    }

    @Test
    public void tempCardListsOnlyTempFiles() throws Exception {
        // a.tmp, b.TEMP and c.log are expected, while tmp.txt and d.login are not. The whole
        // extension is matched, ignoring case: a name containing tmp or an extension that only
        // starts with log does not count.
        make("t/a.tmp", 1);
        make("t/b.TEMP", 1);
        make("t/logs/c.log", 1);
        make("t/tmp.txt", 1);
        make("t/d.login", 1);

        // The temp screen is reached through the card with id card_db.
        TempActivity temp = open(R.id.card_db);
        assertEquals(new HashSet<>(Arrays.asList("a.tmp", "b.TEMP", "c.log")), names(temp.fileList));
    }

    @Test
    public void cacheCardShowsEachAppCacheAndCleanEmptiesThem() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.notes";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        make(new File(app.getCacheDir(), "own"), 300);
        // com.example.gone is never installed, so its cache folder is expected to be neither
        // listed nor emptied.
        make("Android/data/com.example.notes/cache/c1", 1000);
        make("Android/data/com.example.notes/cache/img/c2", 500);
        make("Android/data/com.example.notes/files/keep", 50);
        make("Android/data/com.example.gone/cache/c3", 70);

        CacheCleanActivity screen = open(R.id.card_app_cache);
        File cache = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.notes/cache");
        // fileList holds the external cache folder of the installed package and the app's own
        // cache folder, not the individual files in them.
        assertEquals(new HashSet<>(Arrays.asList(cache, screen.getCacheDir())), new HashSet<>(screen.fileList));
        // 1800 is 1000 + 500 from the external cache, counting the img subfolder, plus 300 from
        // the own cache. The 50-byte files/keep is outside any cache folder and is not counted.
        assertEquals(Formatter.formatFileSize(screen, 1800), screen.header.mSize.getText().toString());

        click(screen, R.id.btn_delete);
        assertEquals(0, cache.list().length);
        assertEquals(0, screen.getCacheDir().list().length);
        assertTrue(new File(cache.getParentFile(), "files/keep").exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.gone/cache/c3").exists());
        // After cleaning, the header still shows the 1800 bytes, now as the freed amount, and the
        // progress text changes to cache_freed.
        assertEquals(Formatter.formatFileSize(screen, 1800), screen.header.mSize.getText().toString());
        assertEquals(screen.getString(R.string.cache_freed), screen.header.mProgress.getText().toString());
    }
}

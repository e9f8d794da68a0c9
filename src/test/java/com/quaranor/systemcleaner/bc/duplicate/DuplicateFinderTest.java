/*
 * Tests the duplicate finder. The home screen sums storage by file type through
 * analyseStorageAsync and insists on a ticked type before scanning. A scan of ticked types groups
 * same-content files, and deleting all but the first copy of each group writes a log of the
 * removed paths. FindDuplicatesAsync is also run directly to check its grouping and type order.
 * Result screens are built from a marshalled ScanResultModel to check how a header row per type is
 * added and rebuilt after a delete. write, idle and waitFor are the helpers for seeding files and
 * running the tasks.
 */
package com.quaranor.systemcleaner.bc.duplicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaranor.systemcleaner.bc.Filepage;
import com.quaranor.systemcleaner.bc.R;
import com.quaranor.systemcleaner.bc.duplicate.classes.DuplicateFilesData;
import com.quaranor.systemcleaner.bc.duplicate.classes.FileListInfo;
import com.quaranor.systemcleaner.bc.duplicate.scanning.FindDuplicatesAsync;
import com.quaranor.systemcleaner.bc.duplicate.utils.AppUtils;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DuplicateFinderTest {

    /**
     * The contents are plain ASCII, so the file's size in bytes equals the string length.
     */
    static File write(String path, String content) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            out.write(content);
        }
        return file;
    }

    static void idle() {
        // Advances the main looper's clock by 100 ms, which also runs work posted with a delay of
        // up to that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * An AsyncTask becomes FINISHED only after onPostExecute runs on the main looper, so each pass
     * idles the looper and then sleeps 10 ms of real time for the background thread. After at most
     * 500 passes, a final idle runs any work posted by onPostExecute, and the assertion fails if
     * the task never finished.
     */
    static void waitFor(AsyncTask<?, ?, ?> task) throws Exception {
        for (int i = 0; i < 500 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
        assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
    }

    /** The hub's duplicate card, followed to the duplicates home, with storage access granted. */
    static DuplicateDataActivity openFromHub() {
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted before the hub is built, so the duplicate screen
        // already has them when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Filepage hub = Robolectric.buildActivity(Filepage.class).setup().get();
        hub.findViewById(R.id.card_duplicate).performClick();
        return Robolectric.buildActivity(DuplicateDataActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
    }

    static String toastText() {
        // The toast carries a custom view whose first child is the message's TextView.
        return ((TextView) ((android.view.ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
    }

    static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsSizesAsksForAChoiceAndOpensSettings() throws Exception {
        write("Pictures/a.jpg", "0123456789");
        write("Music/b.MP3", "01234");
        write("Docs/c.pdf", "012");
        write("notes", "01");
        DuplicateDataActivity home = openFromHub();
        waitFor(home.analyseStorageAsync);
        // a.jpg is 10 bytes under image, and b.MP3 is 5 under audio despite the upper-case
        // extension. c.pdf is 3 under doc, notes has no extension and gives 2 under other, and no
        // video exists, so video shows 0 B.
        assertEquals("10 B", home.txt_image_size.getText().toString());
        assertEquals("5 B", home.txt_audio_size.getText().toString());
        assertEquals("0 B", home.txt_video_size.getText().toString());
        assertEquals("3 B", home.txt_doc_size.getText().toString());
        assertEquals("2 B", home.txt_other_size.getText().toString());

        // With no type ticked, the scan shows a toast and starts no screen.
        home.rel_scanning.performClick();
        assertEquals("Please select atleast one option for scan!", toastText());
        assertNull(shadowOf(home).getNextStartedActivity());

        home.img_setting.performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scanOfTickedTypesDeletesAllButTheFirstCopyAndLogsIt() throws Exception {
        write("DCIM/a.jpg", "photo one");
        File image_copy = write("Pictures/copy of a.jpg", "photo one");
        write("Download/s1.mp3", "tune");
        File audio_copy1 = write("Download/s2.mp3", "tune");
        File audio_copy2 = write("Music/s3.mp3", "tune");
        write("Docs/x.pdf", "paper");
        File doc_copy = write("Docs/y.pdf", "paper");
        DuplicateDataActivity home = openFromHub();
        // Only image and audio are ticked, so the two PDF files are never scanned.
        home.rel_image.performClick();
        home.rel_audio.performClick();
        home.rel_scanning.performClick();
        DuplicateResultDataActivity result = Robolectric.buildActivity(DuplicateResultDataActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(result.find_duplicate_task);

        // The 3 files are the copies beyond each group's first: one 9-byte image and two 4-byte
        // audio files, so 9 + 4 + 4 = 17 B.
        assertEquals("3 duplicate files, 17 B", result.txt_title.getText().toString());
        ArrayList<DuplicateFilesData> list = result.array_duplicate_files;
        // A header with no files comes before each type's groups: image header, image pair, audio
        // header, then the audio trio.
        assertEquals(4, list.size());
        assertEquals(0, list.get(0).getFileListInfos().size());
        assertEquals(2, list.get(1).getFileListInfos().size());
        assertEquals(AppUtils.FileType.AUDIO.getFileType(), list.get(2).getType());
        assertEquals(3, list.get(3).getFileListInfos().size());

        result.rel_delete.performClick();
        assertEquals("Please select atleast 1 file for delete!", toastText());

        RecyclerView recycler = result.result_recycler;
        // measure(0, 0) passes UNSPECIFIED specs. The layout then gives the list real bounds so
        // its rows are bound before they are looked up.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 1600);
        recycler.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.child_item_rel_main).performLongClick();
        RecyclerView details = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_detail_recyclerview);
        details.measure(0, 0);
        details.layout(0, 0, 480, 1600);
        // The long-pressed row is a file of the image group. Its detail dialog shows, in row 4,
        // the same MD5 the scan stored for the group's first file.
        assertEquals(list.get(1).getFileListInfos().get(0).getMD5(),
                ((TextView) details.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.file_detail_txt_value)).getText().toString());

        // The menu action ticks every file except the first in each group, and the yes button in
        // the confirm dialog starts delete_task.
        shadowOf(result).clickMenuItem(R.id.action_selectAllExceptFirst);
        idle();
        result.rel_delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        waitFor(result.delete_task);

        assertFalse(image_copy.exists() || audio_copy1.exists() || audio_copy2.exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg").exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Download/s1.mp3").exists());
        // The PDF copy survives because documents were not part of the scan.
        assertTrue(doc_copy.exists());
        // The recovered total matches the 17 B in the title.
        assertEquals("17 B recovered", dialogText(R.id.dialog_conform_txt_header));
        File[] logs = new File(RimanHelper.APP_LOG_PATH).listFiles();
        // The last entry of the log folder's listing is read, and it must name every deleted copy
        // and none of the kept first copies.
        String log = new String(Files.readAllBytes(logs[logs.length - 1].toPath()));
        assertTrue(log.contains(image_copy.getPath()) && log.contains(audio_copy1.getPath()) && log.contains(audio_copy2.getPath()));
        assertFalse(log.contains("DCIM"));
    }

    @Test
    public void groupsAreSameContentOnlyOrderedByType() throws Exception {
        // The two report.pdf files share a name but not content, so they are not grouped. The
        // first one has the same 10 bytes as renamed.txt, so those two form a group.
        write("one/report.pdf", "same words");
        write("two/report.pdf", "diff words");
        write("three/renamed.txt", "same words");
        write("pic1.png", "pixels");
        write("pic2.png", "pixels");
        write("data.bin", "blob");
        write("data.zip", "blob");
        write("empty1.png", "");
        write("empty2.png", "");
        final ArrayList<ArrayList<DuplicateFilesData>> found = new ArrayList<>();
        FindDuplicatesAsync task = new FindDuplicatesAsync(RuntimeEnvironment.getApplication(),
                new boolean[]{true, false, false, false, false, false}, AppUtils.ScanCallType.EXPLICIT.getCallType());
        // File-name progress is ignored. Each delivered result list is collected, and the first
        // one is checked.
        task.SetFileListReadListener(new FindDuplicatesAsync.FindDuplicatesListener() {
            public void getFileNameListener(String filename) {
            }

            public void getFileListListener(ArrayList<DuplicateFilesData> result_data) {
                found.add(result_data);
            }
        });
        task.execute();
        waitFor(task);

        ArrayList<DuplicateFilesData> groups = found.get(0);
        // The two empty PNG files form no group, so there are three groups: image, then doc, then
        // other, whatever order the files were written in.
        assertEquals(3, groups.size());
        assertEquals(AppUtils.FileType.IMAGE.getFileType(), groups.get(0).getType());
        assertEquals(AppUtils.FileType.DOC.getFileType(), groups.get(1).getType());
        assertEquals(AppUtils.FileType.OTHER.getFileType(), groups.get(2).getType());
        assertTrue(groups.get(1).getFileListInfos().get(0).getPath().endsWith("one/report.pdf"));
        assertTrue(groups.get(1).getFileListInfos().get(1).getPath().endsWith("three/renamed.txt"));
        // A group's length sums all its copies: 2 × 10 bytes gives 20.
        assertEquals(20, groups.get(1).getLength());
    }

    /**
     * The group length accumulates the size of every file, and every entry gets the same "md5"
     * string and the group's type.
     */
    static DuplicateFilesData group(int type, File... files) {
        DuplicateFilesData group = new DuplicateFilesData();
        group.setType(type);
        for (File file : files) {
            group.getFileListInfos().add(new FileListInfo(file, "md5", type));
            group.setLength(group.getLength() + file.length());
        }
        return group;
    }

    /**
     * The groups are written to a Parcel and marshalled to bytes under RESULT_DATA, with the
     * EXPLICIT scan call type, to build the result screen the way the scan would.
     */
    static DuplicateResultDataActivity showResult(ArrayList<DuplicateFilesData> groups) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        new com.quaranor.systemcleaner.bc.duplicate.classes.ScanResultModel(groups).writeToParcel(parcel, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DuplicateResultDataActivity.class)
                .putExtra(RimanHelper.SCAN_CALL_TYPE, AppUtils.ScanCallType.EXPLICIT.getCallType())
                .putExtra(RimanHelper.RESULT_DATA, parcel.marshall());
        return Robolectric.buildActivity(DuplicateResultDataActivity.class, intent).setup().get();
    }

    @Test
    public void eachTypeGetsOneHeaderBeforeItsFirstGroupWithItsWaste() throws Exception {
        File a = write("a.jpg", "aaaa"), b = write("b.jpg", "aaaa"), c = write("c.jpg", "cc"), d = write("d.jpg", "cc");
        File e = write("e.jpg", "cc"), v = write("v.mp4", "vvv"), w = write("w.mp4", "vvv"), x = write("x.zip", "x"), y = write("y.zip", "x");
        ArrayList<DuplicateFilesData> groups = new ArrayList<>();
        groups.add(group(1, a, b));
        groups.add(group(1, c, d, e));
        groups.add(group(3, v, w));
        groups.add(group(5, x, y));
        DuplicateResultDataActivity result = showResult(groups);
        // With ads removed, no banner is requested.
        assertEquals(0, ((android.view.ViewGroup) result.findViewById(R.id.ad_layout)).getChildCount());
        ArrayList<DuplicateFilesData> list = result.array_duplicate_files;

        // Type 1 gets one header, then its two groups, and types 3 and 5 each get a header and one
        // group. Headers have no files, so the file counts are 0, 2, 3, 0, 2, 0, 2.
        int[] types = {1, 1, 1, 3, 3, 5, 5};
        int[] files = {0, 2, 3, 0, 2, 0, 2};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], list.get(i).getType());
            assertEquals(files[i], list.get(i).getFileListInfos().size());
        }
        // A header counts the copies beyond each group's first. For type 1 that is 1 + 2 = 3
        // copies and 4 + 2 + 2 = 8 bytes; for type 3 it is one 3-byte copy.
        assertEquals(3, list.get(0).getCount());
        assertEquals(8, list.get(0).getLength());
        assertEquals(1, list.get(3).getCount());
        assertEquals(3, list.get(3).getLength());
    }

    @Test
    public void deleteRemovesEveryCheckedCopyDropsSpentGroupsAndRebuildsHeaders() throws Exception {
        File a = write("a.jpg", "aaaa"), b = write("b.jpg", "aaaa"), c = write("c.jpg", "aaaa");
        File d = write("d.pdf", "dd"), e = write("e.pdf", "dd");
        ArrayList<DuplicateFilesData> groups = new ArrayList<>();
        groups.add(group(1, a, b, c));
        groups.add(group(4, d, e));
        DuplicateResultDataActivity result = showResult(groups);
        // Index 1 is the image group after its header, and a and b are ticked.
        result.array_duplicate_files.get(1).getFileListInfos().get(0).setChecked(true);
        result.array_duplicate_files.get(1).getFileListInfos().get(1).setChecked(true);
        result.duplicate_files_adapter.getDeleteListInfo();
        // b is removed from disk before the delete runs.
        assertTrue(b.delete());
        idle();
        result.rel_delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        waitFor(result.delete_task);

        assertFalse(a.exists());
        assertTrue(c.exists() && d.exists() && e.exists());
        // The tally still counts both ticked files, a and b at 4 bytes each, giving 2 files and 8
        // B.
        assertEquals("2 files deleted, 8 B of space freed.", dialogText(R.id.dialog_conform_txt_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        ArrayList<DuplicateFilesData> list = result.array_duplicate_files;
        // With only c left, the image group is dropped along with its header. The list is rebuilt
        // as the doc header plus the untouched doc pair.
        assertEquals(2, list.size());
        assertEquals(AppUtils.FileType.DOC.getFileType(), list.get(0).getType());
        assertEquals(0, list.get(0).getFileListInfos().size());
        assertEquals(2, list.get(1).getFileListInfos().size());
    }
}

/*
 * Tests WhatsAppactivity on a seeded folder tree. The screen shows eight rows with file counts and
 * sizes. A row click opens a list screen for that row's folder, and the counts are recomputed on
 * resume. Row 0 deletes, after confirmation, the seeded files while keeping their folders and
 * files outside them. The file helpers and the hub navigation come from FileCleanersTest.
 */
package com.quaranor.systemcleaner.bc;

import static com.quaranor.systemcleaner.bc.FileCleanersTest.make;
import static com.quaranor.systemcleaner.bc.FileCleanersTest.names;
import static com.quaranor.systemcleaner.bc.FileCleanersTest.open;
import static com.quaranor.systemcleaner.bc.FileCleanersTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WhatsAppCleanerTest {

    /**
     * Paths are relative to the WhatsApp folder under the storage root. makeAll gives entry i a
     * size of 100 × (i + 1) bytes.
     */
    static final String[] FILES = {"Media/WhatsApp Images/i1.jpg", "Media/WhatsApp Images/Sent/i2.jpg",
            "Media/WallPaper/w.jpg", "Profile Pictures/p.jpg", "Media/WhatsApp Video/v.mp4",
            "Media/WhatsApp Audio/a.mp3", "Media/WhatsApp Voice Notes/201901/n.opus", "Databases/msgstore.db"};

    static void makeAll() throws Exception {
        for (int i = 0; i < FILES.length; i++) make("WhatsApp/" + FILES[i], 100 * (i + 1));
        // A 5-byte file outside every counted folder, used to show it is neither counted nor
        // deleted.
        make("WhatsApp/Other/keep.txt", 5);
    }

    /**
     * Robolectric runs no layout pass by itself, so the list is scrolled, then measured and laid
     * out by hand at 480 × 4000 pixels. This binds the row at position before its ViewHolder is
     * looked up.
     */
    static RecyclerView.ViewHolder row(WhatsAppactivity screen, int position) {
        RecyclerView recycler = screen.findViewById(R.id.recycler_whatsapp);
        recycler.scrollToPosition(position);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 4000);
        return recycler.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void rowsCountTheirFoldersOpenTheirScreenAndRefreshOnResume() throws Exception {
        makeAll();
        ActivityController<? extends Activity> controller = start(R.id.card_whatsapp);
        WhatsAppactivity screen = (WhatsAppactivity) controller.get();
        // Row 0 counts all eight files: 100 + 200 + … + 800 = 3600 bytes, without keep.txt. Row 1
        // holds i1 (100) plus i2 (200) from the Sent subfolder, giving 2 files and 300 bytes, so
        // subfolders count. Rows 2 to 7 each hold one file of 300 to 800 bytes, in FILES order.
        int[] counts = {8, 2, 1, 1, 1, 1, 1, 1};
        long[] sizes = {3600, 300, 300, 400, 500, 600, 700, 800};
        for (int i = 0; i < 8; i++) {
            assertEquals(counts[i], screen.wList.get(i).total_files);
            assertEquals(Formatter.formatFileSize(screen, sizes[i]), screen.wList.get(i).file_size);
        }
        WhatsappAdapter.MyViewHolder images = (WhatsappAdapter.MyViewHolder) row(screen, 1);
        assertEquals("Files : 2", images.file.getText().toString());
        WhatsappAdapter.MyViewHolder wallpapers = (WhatsappAdapter.MyViewHolder) row(screen, 2);
        // The wallpaper row's icon background is built from the ic_wallpaper_black_24dp resource.
        assertEquals(R.drawable.ic_wallpaper_black_24dp, shadowOf(wallpapers.image_wp.getBackground()).getCreatedFromResId());

        images.rel_main.performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The image row starts ImageActivity, which lists both images, including the one in Sent.
        ImageActivity imageScreen = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        assertEquals(new HashSet<>(Arrays.asList("i1.jpg", "i2.jpg")), names(imageScreen.fileList));

        new File(Environment.getExternalStorageDirectory(), "WhatsApp/" + FILES[0]).delete();
        // After i1.jpg is removed, a pause and resume recounts: the image row drops to 1 and the
        // total row to 7.
        controller.pause().resume();
        assertEquals(1, screen.wList.get(1).total_files);
        assertEquals(7, screen.wList.get(0).total_files);
    }

    @Test
    public void rowZeroEmptiesTheThreeTreesAfterOkOnly() throws Exception {
        makeAll();
        WhatsAppactivity screen = open(R.id.card_whatsapp);
        File whatsapp = new File(Environment.getExternalStorageDirectory(), "WhatsApp");

        row(screen, 0).itemView.performClick();
        // The negative button of the confirmation dialog deletes nothing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (String file : FILES) assertTrue(new File(whatsapp, file).exists());

        row(screen, 0).itemView.performClick();
        int toasts = ShadowToast.shownToastCount();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The delete runs off the main thread, so this polls up to 500 times, 10 ms apart, until a
        // new toast appears.
        for (int i = 0; i < 500 && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("All file(s) deleted!", ShadowToast.getTextOfLatestToast());
        for (String file : FILES) {
            assertFalse(new File(whatsapp, file).exists());
            // Every seeded file is gone but its parent folder remains, and the file in Other is
            // kept.
            assertTrue(new File(whatsapp, file).getParentFile().isDirectory());
        }
        assertTrue(new File(whatsapp, "Other/keep.txt").exists());
    }
}

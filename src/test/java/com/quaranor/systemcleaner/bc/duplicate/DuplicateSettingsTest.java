/*
 * Robolectric tests of the settings screen and of scheduled scans. The first test drives
 * SettingActivity. It checks that the schedule row is gated on storage permission, and that the
 * schedule dialog stores a scan type in preferences and registers or cancels a repeating alarm
 * aimed at ScanSchedulerReceiver. It also checks the share, rate and privacy intents. The second
 * test fires that alarm, waits for the notification and opens its content intent in
 * DuplicateResultDataActivity. The third checks each schedule's repeat period.
 */
package com.quaranor.systemcleaner.bc.duplicate;

import static com.quaranor.systemcleaner.bc.duplicate.DuplicateFinderTest.idle;
import static com.quaranor.systemcleaner.bc.duplicate.DuplicateFinderTest.openFromHub;
import static com.quaranor.systemcleaner.bc.duplicate.DuplicateFinderTest.toastText;
import static com.quaranor.systemcleaner.bc.duplicate.DuplicateFinderTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;

import com.quaranor.systemcleaner.bc.R;
import com.quaranor.systemcleaner.bc.duplicate.utils.AppUtils;
import com.quaranor.systemcleaner.bc.duplicate.utils.ScanScheduler;
import com.quaranor.systemcleaner.bc.duplicate.utils.ScanSchedulerReceiver;
import com.quaranor.systemcleaner.bc.duplicate.utils.StoredPreferencesValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DuplicateSettingsTest {

    /**
     * Looked up afresh on each call, so tests always see the alarms currently held by the
     * application's AlarmManager and can fire them directly.
     */
    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Stores scan_type first and only then calls ScanScheduler. The tests expect the registered
     * alarm to follow the stored value, so reversing the two steps would schedule the previous
     * choice.
     */
    static void schedule(int scan_type) {
        AppUtils.getPerferencesInstance(RuntimeEnvironment.getApplication()).setIntValue(StoredPreferencesValue.PREF_KEY_SCHEDULE_SCAN, scan_type);
        ScanScheduler.setScheduleScan(RuntimeEnvironment.getApplication(), ScanSchedulerReceiver.class);
    }

    @Test
    public void settingsScheduleShareRateAndPrivacy() {
        Application app = RuntimeEnvironment.getApplication();
        DuplicateDataActivity home = openFromHub();
        home.img_setting.performClick();
        // The settings activity is built from the exact intent the home screen started when its
        // settings icon was clicked, as the app itself would launch it.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        StoredPreferencesValue prefs = StoredPreferencesValue.getInstance();

        shadowOf(app).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clearing earlier dialogs is what lets the null check below prove that a denied
        // permission produced only the toast and no dialog.
        ShadowDialog.reset();
        settings.rel_schedule_scan.performClick();
        assertEquals(app.getString(R.string.write_external_permission), toastText());
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settings.rel_schedule_scan.performClick();
        // Choosing weekly is expected to store 3 and register one repeating alarm of 7 ×
        // INTERVAL_DAY whose PendingIntent targets ScanSchedulerReceiver. The 0 default passed to
        // getIntValue would show up if nothing had been stored.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_schedule_rd_weekly).performClick();
        assertEquals(3, prefs.getIntValue(StoredPreferencesValue.PREF_KEY_SCHEDULE_SCAN, 0));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(ScanSchedulerReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Reopening the dialog checks that it reflects the stored weekly choice. Picking never
        // must then both store 1 and leave no alarm at all.
        settings.rel_schedule_scan.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) dialog.findViewById(R.id.dialog_schedule_rd_weekly)).isChecked());
        dialog.findViewById(R.id.dialog_schedule_rd_never).performClick();
        assertEquals(1, prefs.getIntValue(StoredPreferencesValue.PREF_KEY_SCHEDULE_SCAN, 0));
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        // Share is expected to start a wrapping intent whose EXTRA_INTENT carries rate_url
        // followed by the package name. Rate uses that same string as its data.
        settings.rel_share_app.performClick();
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(RimanHelper.rate_url + app.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        settings.rel_rate_app.performClick();
        assertEquals(RimanHelper.rate_url + app.getPackageName(), shadowOf(settings).getNextStartedActivity().getDataString());
        settings.rel_privacy_policy.performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(app.getString(R.string.privacy_policy_url), privacy.getDataString());
        // Back from settings is expected to finish the activity rather than open anything else.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void alarmScansInTheBackgroundAndItsNotificationOpensTheResults() throws Exception {
        // The first two calls pass the same six-character text and the third differs by one
        // letter. That is why the result title below expects one duplicate of 6 B.
        write("Movies/clip.mp4", "frames");
        write("Download/clip copy.mp4", "frames");
        write("Download/other.mp4", "framez");
        schedule(AppUtils.ScheduleScanType.DAILY.getScanType());
        // Fires the daily alarm immediately instead of waiting a day, so the background scan
        // starts inside the test.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls at most 500 times, 10 ms apart (roughly 5 s), calling idle() each round because
        // the notification arrives later than the alarm. It stops as soon as one notification
        // exists.
        for (int i = 0; i < 500 && shadowOf(manager).size() == 0; i++) {
            idle();
            Thread.sleep(10);
        }
        // If the wait ran out with no notification, get(0) throws here, so the test fails rather
        // than hanging.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(RimanHelper.firebase_title, shadowOf(notification).getContentTitle().toString());
        assertEquals(RimanHelper.firebase_morning_message, shadowOf(notification).getContentText().toString());

        // The activity is built from the notification's saved intent, the same one a tap would
        // deliver.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        DuplicateResultDataActivity result = Robolectric.buildActivity(DuplicateResultDataActivity.class, open).setup().get();
        // The result screen opened this way is expected to keep find_duplicate_task null. It
        // should also hold two entries in array_duplicate_files, the second listing the two
        // matching files.
        assertNull(result.find_duplicate_task);
        assertEquals("1 duplicate files, 6 B", result.txt_title.getText().toString());
        assertEquals(2, result.array_duplicate_files.size());
        assertEquals(2, result.array_duplicate_files.get(1).getFileListInfos().size());
    }

    @Test
    public void eachScheduleRepeatsAtItsPeriodAndNothingStoredCancels() {
        // Daily repeats every INTERVAL_DAY and monthly every 30 × INTERVAL_DAY.
        schedule(AppUtils.ScheduleScanType.DAILY.getScanType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarms().peekNextScheduledAlarm().getIntervalMs());
        schedule(AppUtils.ScheduleScanType.MONTHLY.getScanType());
        // A count of 1 shows that rescheduling replaced the daily alarm instead of adding a second
        // one.
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(30 * AlarmManager.INTERVAL_DAY, alarms().peekNextScheduledAlarm().getIntervalMs());
        // A stored 0 matches no schedule type, and the scheduler is expected to cancel every alarm
        // for it.
        schedule(0);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }
}

/*
 * Turns the stored schedule choice into a repeating wake-up alarm that broadcasts to the given
 * receiver, or cancels that alarm; the choice must be saved in preferences before this is called.
 */
package com.quaranor.systemcleaner.bc.duplicate.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class ScanScheduler {

    /**
     * Sets the repeating alarm of the stored schedule, first due one period from now, to
     * broadcast to receiver; NEVER, or nothing stored, cancels it.
     */
    public static void setScheduleScan(Context context, Class<?> receiver) {
        int scan_type = AppUtils.getPerferencesInstance(context).getIntValue(StoredPreferencesValue.PREF_KEY_SCHEDULE_SCAN,
                AppUtils.ScheduleScanType.NEVER.getScanType());
        AlarmManager alarm_manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call for
        // a receiver, so a new schedule replaces the earlier alarm and cancel removes it.
        PendingIntent scan_intent = PendingIntent.getBroadcast(context, 0, new Intent(context, receiver),
                PendingIntent.FLAG_UPDATE_CURRENT);

        long interval;
        if (scan_type == AppUtils.ScheduleScanType.DAILY.getScanType()) {
            interval = AlarmManager.INTERVAL_DAY;
        } else if (scan_type == AppUtils.ScheduleScanType.WEEKLY.getScanType()) {
            // Weekly is 7 × 86,400,000 = 604,800,000 ms; monthly is a fixed 30 days, not a
            // calendar month.
            interval = 7 * AlarmManager.INTERVAL_DAY;
        } else if (scan_type == AppUtils.ScheduleScanType.MONTHLY.getScanType()) {
            interval = 30 * AlarmManager.INTERVAL_DAY;
        } else {
            alarm_manager.cancel(scan_intent);
            return;
        }
        alarm_manager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, scan_intent);
    }
}

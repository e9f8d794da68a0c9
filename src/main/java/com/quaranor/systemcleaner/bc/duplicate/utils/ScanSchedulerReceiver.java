/*
 * On the alarm broadcast, goAsync keeps the receiver open while FindDuplicatesAsync scans in the
 * background and reports through its listener. If groups came back, they are marshalled into bytes
 * and attached, together with the EXPLICIT call type, to a notification intent for
 * DuplicateResultDataActivity, so the screen opens on the ready result instead of scanning again.
 */
package com.quaranor.systemcleaner.bc.duplicate.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import androidx.core.app.NotificationCompat;

import com.quaranor.systemcleaner.bc.R;
import com.quaranor.systemcleaner.bc.duplicate.DuplicateResultDataActivity;
import com.quaranor.systemcleaner.bc.duplicate.RimanHelper;
import com.quaranor.systemcleaner.bc.duplicate.classes.DuplicateFilesData;
import com.quaranor.systemcleaner.bc.duplicate.classes.ScanResultModel;
import com.quaranor.systemcleaner.bc.duplicate.scanning.FindDuplicatesAsync;

import java.util.ArrayList;

/**
 * Runs the scheduled scan over every type and, when it finds duplicates, posts a notification
 * that opens the results screen with the groups already found.
 */
public class ScanSchedulerReceiver extends BroadcastReceiver {

    /**
     * A fixed id, so each new notification replaces the previous one rather than stacking.
     */
    static final int NOTIFICATION_ID = 1001;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The application context outlives this onReceive call, which returns before the scan
        // finishes.
        final Context app_context = context.getApplicationContext();
        // Keeps the broadcast alive until the background scan has reported.
        final PendingResult pending_result = goAsync();
        // Six selection flags with only the first set; the scan reads them by position.
        boolean[] full_scan = {true, false, false, false, false, false};
        FindDuplicatesAsync find_duplicate_task = new FindDuplicatesAsync(app_context, full_scan,
                AppUtils.ScanCallType.EXPLICIT.getCallType());
        // The per-file name callback is left empty because there is no screen to show progress on.
        find_duplicate_task.SetFileListReadListener(new FindDuplicatesAsync.FindDuplicatesListener() {
            @Override
            public void getFileNameListener(String filename) {
            }

            @Override
            public void getFileListListener(ArrayList<DuplicateFilesData> result_data) {
                if (result_data.size() > 0) {
                    ShowNotification(app_context, result_data);
                }
                // Reached whether or not groups were found, ending the broadcast that goAsync kept
                // open.
                pending_result.finish();
            }
        });
        find_duplicate_task.execute();
    }

    private void ShowNotification(Context context, ArrayList<DuplicateFilesData> result_data) {
        // The inverse of AppUtils.toParcelable.
        Parcel parcel = Parcel.obtain();
        new ScanResultModel(result_data).writeToParcel(parcel, 0);
        byte[] result_bytes = parcel.marshall();
        parcel.recycle();

        Intent result_intent = new Intent(context, DuplicateResultDataActivity.class);
        result_intent.putExtra(RimanHelper.SCAN_CALL_TYPE, AppUtils.ScanCallType.EXPLICIT.getCallType());
        result_intent.putExtra(RimanHelper.RESULT_DATA, result_bytes);
        // Needed to start an activity from a context that is not an activity.
        result_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, whose extras each new
        // notification overwrites with the latest result.
        PendingIntent content_intent = PendingIntent.getActivity(context, 0, result_intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "duplicate_scan")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(RimanHelper.firebase_title)
                .setContentText(RimanHelper.firebase_morning_message)
                .setContentIntent(content_intent)
                .setAutoCancel(true);
        NotificationManager notification_manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification_manager.notify(NOTIFICATION_ID, builder.build());
    }
}

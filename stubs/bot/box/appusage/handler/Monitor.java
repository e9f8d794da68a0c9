package bot.box.appusage.handler;

// Stand-in for Monitor of the bot.box.appusage library (not served by any registry): usage access
// and the apps used in a period, from UsageStatsManager. The context is handed in once by init.
// Duration codes of fetchFor: 0 = the last day, 1 = the last week, 2 = the last two weeks,
// 3 = the last month, 4 = the last year.

import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import bot.box.appusage.contract.UsageContracts;
import bot.box.appusage.model.AppData;

public class Monitor {

    private static final int[][] PERIODS = {{Calendar.DAY_OF_YEAR, 1}, {Calendar.WEEK_OF_YEAR, 1},
            {Calendar.WEEK_OF_YEAR, 2}, {Calendar.MONTH, 1}, {Calendar.YEAR, 1}};
    private static Context mContext;
    private UsageContracts.View mView;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static boolean hasUsagePermission() {
        AppOpsManager appOps = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), mContext.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static void requestUsagePermission() {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public static Monitor scan() {
        return new Monitor();
    }

    public Monitor getAppLists(UsageContracts.View view) {
        mView = view;
        return this;
    }

    /**
     * Hands the apps with foreground time in the period to the view, with the period's start and
     * the duration code.
     */
    public void fetchFor(int duration) {
        mView.showProgress();
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis();
        calendar.add(PERIODS[duration][0], -PERIODS[duration][1]);
        long startTime = calendar.getTimeInMillis();

        UsageStatsManager usm = (UsageStatsManager) mContext.getSystemService(Context.USAGE_STATS_SERVICE);
        List<AppData> dataList = new ArrayList<>();
        for (UsageStats stats : usm.queryAndAggregateUsageStats(startTime, endTime).values()) {
            if (stats.getTotalTimeInForeground() > 0) {
                dataList.add(new AppData(stats.getPackageName()));
            }
        }
        mView.hideProgress();
        mView.getUsageData(dataList, startTime, duration);
    }
}

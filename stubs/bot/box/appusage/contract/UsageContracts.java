package bot.box.appusage.contract;

// Stand-in for UsageContracts of the bot.box.appusage library (not served by any registry): the
// receiver of Monitor's results.

import java.util.List;

import bot.box.appusage.model.AppData;

public interface UsageContracts {

    interface View {
        void getUsageData(List<AppData> usageData, long startTime, int type);

        void showProgress();

        void hideProgress();
    }
}

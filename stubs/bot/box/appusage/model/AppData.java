package bot.box.appusage.model;

// Stand-in for AppData of the bot.box.appusage library (not served by any registry): an app used
// in the period Monitor fetched.

public class AppData {
    public String mPackageName;

    public AppData(String packageName) {
        mPackageName = packageName;
    }
}

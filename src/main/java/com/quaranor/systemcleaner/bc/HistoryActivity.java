/*
 * Lists installed browsers in a two-column grid. It first scans all installed applications for
 * package names containing "com.android.browser", then probes each fixed package in pkg with
 * getPackageInfo. Matches are appended to two parallel vectors that feed AppListAdapter, and a
 * toast appears when both passes find nothing. On restart it stops the OverlayClass service.
 */
package com.quaranor.systemcleaner.bc;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.medialablk.easytoast.EasyToast;

import java.util.List;
import java.util.Vector;

public class HistoryActivity extends Activity {
    AppListAdapter appListAdapter;
    private GridLayoutManager lLayout;
    RecyclerView rView;
    /**
     * vct_pkg and vct_name are parallel: the entry at index i in one describes the same app as
     * index i in the other, and both checks append to them together.
     */
    Vector<String> vct_pkg, vct_name;
    /**
     * pkg and appname are paired by index in onCreate, so they must keep the same length and
     * order.
     */
    String[] pkg = new String[]{"com.android.chrome", "com.uc.browser.en", "com.opera.mini.native", "org.mozilla.firefox",
            "com.UCMobile.intl", "mobi.mgeek.TunnyBrowser", "com.opera.browser", "com.cloudmosa.puffinFree",
            "com.transsion.phoenix", "org.mozilla.focus", "com.sec.android.app.sbrowser", "com.microsoft.emmx"};
    String[] appname = new String[]{"Chrome", "UC Browser Mini", "Opera Mini", "Firefox", "UC Browser", "Dolphin Browser",
            "Oprea Browser", "Puffin Web Browser", "Phoenix browser", "Firefox Focus", "Samsung Internet Browser",
            "Microsoft Edge"};
    PackageManager packageManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        loadad();
        packageManager = getPackageManager();
        vct_pkg = new Vector<>();
        vct_name = new Vector<>();

        List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(0);
        Log.d("appsize", packages.size() + "");

        for (int n = 0; n < packages.size(); ++n)
        {
            ApplicationInfo app = packages.get(n);
            String title = app.loadLabel(packageManager).toString();
            String p = app.packageName;
            Log.d("title123", p + "");
            // Any package whose name merely contains this string matches, and each match adds the
            // literal "com.android.browser" with that app's own label, so several matches yield
            // repeated package strings.
            if (p.contains("com.android.browser"))
            {
                Log.d("contain123", "yes");
                vct_pkg.add("com.android.browser");
                vct_name.add(title);
            }
        }


        // Grid order is therefore the scan matches first, then the fixed list in array order.
        for (int i = 0; i < pkg.length; i++) {
            Log.d("pkgdata", pkg[i] + "");
            checkapp(pkg[i], appname[i]);
        }

        rView = findViewById(R.id.app_recycler_view);
        lLayout = new GridLayoutManager(this, 2);

        rView.setHasFixedSize(true);
        rView.setLayoutManager(lLayout);
        int spanCount = 2; // 2 columns
        int spacing = 30; // 30px
        boolean includeEdge = false;
        // With 2 columns and 30px, the left column gets right 15 and the right column gets left
        // 15, and rows after the first get a 30px top gap.
        rView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));

        appListAdapter = new AppListAdapter(this, vct_pkg, vct_name);
        rView.setAdapter(appListAdapter);
        // The adapter is set before this check, so with no browsers the toast appears over an
        // empty grid.
        if (vct_pkg.size() == 0)
        {
            EasyToast.info(this,"No browser available..",Toast.LENGTH_LONG);
        }
    }

    public void checkapp(String PkgName, String AppName) {
        boolean isAppInstalled = appInstalledOrNot(PkgName);
        if (isAppInstalled) {
            Log.d("packagedata", PkgName + "::" + AppName);
            vct_pkg.add(PkgName);
            vct_name.add(AppName);

            Log.i("Applicationdetail", "Application is already installed.");
        } else {
            Log.i("Applicationdetail", "Application is not currently installed.");
        }
    }

    /**
     * Installation is detected by whether getPackageInfo throws NameNotFoundException; any other
     * outcome counts as installed.
     */
    private boolean appInstalledOrNot(String PkgName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(PkgName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("callback", "restart");
        // stopService with an explicit intent has no effect when the service is not running, so
        // this is harmless on every restart.
        Intent svc = new Intent(this, OverlayClass.class);
        stopService(svc);

    }

    public void loadad() {
    }

}

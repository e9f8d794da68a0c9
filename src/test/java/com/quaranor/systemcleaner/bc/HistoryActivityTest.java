/*
 * Tests the browser screen reached from the hub's history card. Packages installed in the shadow
 * package manager are recognised as browsers and shown in a grid with label and icon. Tapping one
 * opens the system app-details settings for that package and starts OverlayClass, whose popup
 * stays in the window manager until its close button stops the service. Stopping and restarting
 * the screen records a stop of that service. With no browser installed, the grid is empty and a
 * toast appears.
 */
package com.quaranor.systemcleaner.bc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableString;
import android.view.ViewGroup;
import android.view.WindowManagerImpl;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    /**
     * The application whose shadow package manager receives every install. Started activities and
     * services are recorded on it, not on the screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Follows the same path as FileCleanersTest.start, but returns a controller of the concrete
     * type so later lifecycle calls need no cast.
     */
    private ActivityController<HistoryActivity> openFromHub() {
        Filepage hub = Robolectric.buildActivity(Filepage.class).setup().get();
        hub.findViewById(R.id.card_history).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Each package gets its own red ColorDrawable so the grid's icon can be compared by
        // identity.
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.RED));
    }

    @Test
    public void browsersShowAndTapOpensSettingsWithPopupUntilBack() throws Exception {
        install("org.mozilla.firefox");
        install("com.android.chrome");
        ActivityController<HistoryActivity> controller = openFromHub();
        RecyclerView grid = controller.get().findViewById(R.id.app_recycler_view);
        // Only the two installed packages produce rows, and the package installed second is shown
        // first, so row order does not follow install order.
        assertEquals(2, grid.getChildCount());
        assertEquals("Chrome", ((TextView) grid.getChildAt(0).findViewById(R.id.txt_browser)).getText().toString());
        assertEquals("Firefox", ((TextView) grid.getChildAt(1).findViewById(R.id.txt_browser)).getText().toString());
        // assertSame shows the grid uses the exact Drawable object returned by the package
        // manager.
        assertSame(app.getPackageManager().getApplicationIcon("org.mozilla.firefox"),
                ((ImageView) grid.getChildAt(1).findViewById(R.id.img_browser)).getDrawable());

        grid.getChildAt(1).performClick();
        // The settings screen is started through the application, with a "package:" data URI
        // naming the tapped package.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:org.mozilla.firefox", settings.getDataString());
        Intent overlay = shadowOf(app).getNextStartedService();
        assertEquals(OverlayClass.class.getName(), overlay.getComponent().getClassName());

        // Robolectric only records the service start, so the service is built and created by hand
        // to check its popup.
        ServiceController<OverlayClass> service = Robolectric.buildService(OverlayClass.class, overlay).create();
        ShadowWindowManagerImpl windows = Shadow.extract((WindowManagerImpl) app.getSystemService(Context.WINDOW_SERVICE));
        assertTrue(windows.getViews().contains(service.get().popupView));
        // The popup's endService button makes the service stop itself, and destroying it removes
        // the popup from the window manager.
        service.get().popupView.findViewById(R.id.endService).performClick();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertFalse(windows.getViews().contains(service.get().popupView));

        // After the screen is paused, stopped and restarted, a stop of OverlayClass has been
        // recorded.
        controller.pause().stop().restart();
        assertEquals(OverlayClass.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void noBrowserGivesEmptyGridAndToast() {
        // An app whose label is styled text is read too.
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.nonLocalizedLabel = new SpannableString("Notes");
        shadowOf(app.getPackageManager()).installPackage(notes);
        // The only installed package is not a browser, so the adapter holds no items.
        RecyclerView grid = openFromHub().get().findViewById(R.id.app_recycler_view);
        assertEquals(0, grid.getAdapter().getItemCount());
        Toast toast = ShadowToast.getLatestToast();
        // The toast carries a custom view whose first child is the TextView with the message.
        assertEquals("No browser available..", ((TextView) ((ViewGroup) toast.getView()).getChildAt(0)).getText().toString());
    }
}

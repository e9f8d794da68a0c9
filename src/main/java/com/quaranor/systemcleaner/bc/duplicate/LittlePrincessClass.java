/*
 * Stateless static helpers shared by the screens: coloured long toasts, a share chooser and a
 * store link, both built from rate_url plus the package name, and the app's folder path.
 */
package com.quaranor.systemcleaner.bc.duplicate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.Toast;

import com.medialablk.easytoast.EasyToast;
import com.quaranor.systemcleaner.bc.R;

import java.io.File;

public class LittlePrincessClass {

    public static void ShowSuccessToast(Context context, String message) {
        // Success and error toasts differ only in background colour, dark green here and dark red
        // for errors, both with white text.
        EasyToast.custom(context, message, R.drawable.info, Color.rgb(46, 125, 50), Color.WHITE, Toast.LENGTH_LONG);
    }

    public static void ShowErrorToast(Context context, String message) {
        EasyToast.custom(context, message, R.drawable.info, Color.rgb(198, 40, 40), Color.WHITE, Toast.LENGTH_LONG);
    }

    public static void ShowInfoToast(Context context, String message) {
        EasyToast.info(context, message, Toast.LENGTH_LONG);
    }

    public static void ShareApp(Activity activity) {
        Intent share_intent = new Intent(Intent.ACTION_SEND);
        share_intent.setType("text/plain");
        share_intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // The shared text is rate_url with this app's package name appended, the same link RateApp
        // opens.
        share_intent.putExtra(Intent.EXTRA_TEXT, RimanHelper.rate_url + activity.getPackageName());
        activity.startActivity(Intent.createChooser(share_intent, "Share App"));
    }

    public static void RateApp(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(RimanHelper.rate_url + activity.getPackageName())));
    }

    /**
     * The app's own folder on storage, created if missing; the delete log goes below it.
     */
    public static String getBasePath(Context context) {
        File base_folder = new File(RimanHelper.ROOT_PATH);
        if (!base_folder.exists()) {
            // mkdirs also creates missing parent folders; the path is returned whether or not the
            // folder now exists.
            base_folder.mkdirs();
        }
        return base_folder.getAbsolutePath();
    }
}

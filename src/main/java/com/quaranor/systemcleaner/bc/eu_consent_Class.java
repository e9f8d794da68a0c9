/*
 * Both dialog buttons go through SaveConsent, which writes the personalization choice and then the
 * flag marking that an answer exists. isOnline stands apart from the dialog and only inspects the
 * active network.
 */
package com.quaranor.systemcleaner.bc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Network check and the ad consent question that every screen's AdMobConsent relies on.
 */
public class eu_consent_Class {

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the absence of an active network both count as
        // offline.
        NetworkInfo netInfo = cm == null ? null : cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Asks once for personalized or non-personalized ads and stores the answer in FastSave, where
     * the screens read ADS_CONSENT_SET and SHOW_NON_PERSONALIZE_ADS.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        // Shown on the activity, with context used only for the title; because it is not
        // cancelable, neither back nor an outside tap can close it without an answer.
        new AlertDialog.Builder(activity)
                .setTitle(context.getString(R.string.app_name))
                .setMessage("We use ads to keep this app free. Can we show ads relevant to you?")
                .setPositiveButton("Yes, relevant ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Relevant ads means personalized, so non_personalized is false; the
                        // negative button stores true.
                        SaveConsent(false);
                    }
                })
                .setNegativeButton("No, less relevant ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SaveConsent(true);
                    }
                })
                .setCancelable(false)
                .show();
    }

    private static void SaveConsent(boolean non_personalized) {
        // The choice is written before the flag that marks consent as given.
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalized);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
    }
}

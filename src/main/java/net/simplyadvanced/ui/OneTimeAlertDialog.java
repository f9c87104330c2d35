package net.simplyadvanced.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import hr.calrero.fer.ictaac.matematika.R;

/**
 * Alert dialogs that are shown once ever: a flag in the default SharedPreferences records that a
 * dialog was shown, and later calls do nothing.
 */
public class OneTimeAlertDialog {

    private static final String HOW_TO_ADD_NEW_TASK_SHOWN = "oneTimeHowToAddNewTaskShown";
    private static final String RATE_DIALOG_SHOWN = "oneTimeRateDialogShown";

    public static void showHowToAddNewTaskOnce(Activity activity) {
        if (markShown(activity, HOW_TO_ADD_NEW_TASK_SHOWN)) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.how_to_add_new_task_title)
                    .setMessage(R.string.how_to_add_new_task_message)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    }

    /**
     * The positive button opens the app's page in the store.
     */
    public static void showRateDialogOnce(final Activity activity) {
        if (markShown(activity, RATE_DIALOG_SHOWN)) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.rate_title)
                    .setMessage(R.string.rate_message)
                    .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        }
                    })
                    .setNegativeButton(R.string.no_thanks, null)
                    .show();
        }
    }

    /**
     * Returns true the first time it is called for the key (and stores that), false after that.
     */
    private static boolean markShown(Activity activity, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        if (prefs.getBoolean(key, false)) {
            return false;
        }
        prefs.edit().putBoolean(key, true).apply();
        return true;
    }
}

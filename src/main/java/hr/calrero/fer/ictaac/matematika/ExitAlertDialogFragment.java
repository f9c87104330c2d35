/*
 * Builds the exit confirmation dialog inside a DialogFragment so the fragment manager handles its
 * lifecycle. Confirming hands the exit to the hosting activity through ExitAlertDialogHandler;
 * cancelling only closes the dialog.
 */
package hr.calrero.fer.ictaac.matematika;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

/**
 * Alert Dialog for confirming user's exit request,
 * using DialogFragment for lifecycle handling.
 */
public class ExitAlertDialogFragment extends DialogFragment {

    // Make new instance of the DialogFragment
    public static ExitAlertDialogFragment newInstance() {
        return new ExitAlertDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setIcon(R.mipmap.ic_launcher)
                .setMessage(R.string.exit_dialog_message)
                .setTitle(R.string.exit_dialog_title)
                .setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
                    // The host activity must implement ExitAlertDialogHandler, or this cast throws
                    // ClassCastException when the button is pressed.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ((ExitAlertDialogHandler) getActivity()).exitApplication();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    // Left empty; an AlertDialog dismisses itself after a button click, so
                    // cancelling needs no code.
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .create();
    }

}

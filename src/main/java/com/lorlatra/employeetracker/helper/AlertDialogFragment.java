/*
 * Shows a fixed error alert: onCreateDialog builds an AlertDialog whose icon, title, message and
 * single OK button all come from app resources, so callers pass no text of their own.
 */
package com.lorlatra.employeetracker.helper;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lorlatra.employeetracker.R;

public class AlertDialogFragment extends DialogFragment {
    // Build a dialog and return it
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();

        // The positive button gets a null listener, so tapping it just dismisses the dialog;
        // building the dialog in onCreateDialog lets the fragment manager recreate it after a
        // configuration change.
        return new AlertDialog.Builder(context)
                .setIcon(R.drawable.ic_error_black_24dp)
                .setTitle(context.getString(R.string.error_title))
                .setMessage(context.getString(R.string.error_message))
                .setPositiveButton(context.getString(R.string.error_ok_button_text),
                        null).create();
    }
}

/*
 * Shows a delete confirmation dialog with a title and message passed in as arguments, and reports
 * the user's choice to the target fragment through onActivityResult. newArguments builds the
 * bundle, onCreateSecure reads it into fields, and onCreateDialog uses those fields. The arguments
 * must therefore be attached before the fragment is created.
 */
package com.brivitra.clinical.anesthesia.anesthesia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.shared.anesthesia.resids.IdRes;
import app.shared.anesthesia.resids.LayoutRes;
import com.brivitra.clinical.admininfo.StringRes;

import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;

public class ConfirmDialogFragment extends SecureFragment {
    private String title;
    private String message;

    /**
     * The keys must match the ones read in onCreateSecure.
     */
    public static Bundle newArguments(String title, String message){
        Bundle arguments = new Bundle();
        arguments.putString("TITLEKEY", title);
        arguments.putString("MESSAGEKEY", message);
        return arguments;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = LayoutInflater.from(getActivity()).inflate(LayoutRes.DIALOG_CONFIRM, null);

        TextView messageText = (TextView)view.findViewById(IdRes.MESSAGE_TEXT);
        messageText.setText(this.message);

        builder.setView(view);

        builder.setTitle(this.title);

        // Delete reports result code 2 with no data; DateTimePickerDialog passes that code on
        // unchanged.
        builder.setPositiveButton(StringRes.BUTTON_DELETE, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                getTargetFragment().onActivityResult(getTargetRequestCode(), 2, null);
            }
        });
        // Cancel reports RESULT_CANCELED, which the picker dialog turns into its own code 3.
        builder.setNegativeButton(StringRes.BUTTON_CANCEL, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
            }
        });

        AlertDialog alert = builder.create();
        // The dialog is shown before getButton is called, because its buttons aren't available
        // until it has been created. The delete button is then colored red.
        alert.show();
        Button button = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setTextColor(Color.RED);
        return alert;
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);
        Bundle arguments = getSecureArguments();
        this.title = arguments.getString("TITLEKEY");
        this.message = arguments.getString("MESSAGEKEY");
    }
}

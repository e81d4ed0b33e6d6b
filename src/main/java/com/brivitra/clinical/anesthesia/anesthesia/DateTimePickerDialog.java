/*
 * Lets the user pick a date and time in a dialog and reports the result to the target fragment
 * through onActivityResult. Arguments from newArguments are read in onCreateSecure, and
 * onCreateDialog sets the pickers to initialDate. Set returns the picked value under DATETIMEKEY
 * with RESULT_OK, while Cancel or dismissing the dialog returns RESULT_CANCELED. When deletion is
 * allowed, Delete opens a confirmation dialog that targets this fragment. Its answer is forwarded
 * as code 2 for a delete or 3 for a canceled confirmation.
 */
package com.brivitra.clinical.anesthesia.anesthesia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import app.shared.anesthesia.resids.IdRes;
import app.shared.anesthesia.resids.LayoutRes;
import com.brivitra.clinical.admininfo.StringRes;

import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.util.BundleUtils;

import java.util.Calendar;
import java.util.Date;

public class DateTimePickerDialog extends SecureFragment{
    // Request code for the delete confirmation dialog
    private final static int requestCode = -1157544428;
    /**
     * Assigned in onCreateDialog, so getSelectedDate only works after the dialog has been built.
     */
    protected DatePicker datePicker;
    protected TimePicker timePicker;
    private String title;

    /**
     * Only EVENT mode gives the delete confirmation its title and message.
     */
    public enum PickerMode {
        EVENT,
        ATTESTATION
    }

    private boolean allowDelete;
    private boolean is24Hour;
    private Date initialDate;
    private PickerMode mode;

    /**
     * The keys must match those read in onCreateSecure. initialDate must be non-null, because
     * onCreateDialog passes it to Calendar.setTime.
     */
    public static Bundle newArguments(String title, boolean allowDelete, boolean is24Hour, Date initialDate, PickerMode mode){
        Bundle arguments = new Bundle();
        arguments.putString("TITLEKEY", title);
        arguments.putBoolean("DELETEKEY", allowDelete);
        arguments.putBoolean("TIME24HOURKEY", is24Hour);
        arguments.putSerializable("FILEDTIMEKEY", initialDate);
        arguments.putSerializable("TYPEKEY", mode);
        return arguments;
    }

    /**
     * Clearing focus first lets the pickers commit a value that is still being typed. DatePicker
     * months are zero-based like Calendar's, so March passes through as 2. Seconds and
     * milliseconds are zeroed, so the result lands exactly on the minute.
     */
    protected Date getSelectedDate(){
        datePicker.clearFocus();
        timePicker.clearFocus();
        Calendar calendar = Calendar.getInstance();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Sends the picked date to the target fragment in the intent extras, under DATETIMEKEY, with
     * RESULT_OK.
     */
    protected void returnSelectedDate(){
        Intent intent = new Intent();

        Bundle arguments = new Bundle();
        arguments.putSerializable("DATETIMEKEY", getSelectedDate());
        BundleUtils.setIntentExtrasCompat(intent, arguments);

        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
    }

    /**
     * Handles only the confirmation's request code. A delete (2) is passed through as is. A
     * canceled confirmation becomes 3, so the target can tell it apart from canceling the picker
     * itself, which sends RESULT_CANCELED. Any other result code is dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == DateTimePickerDialog.requestCode){
            if(resultCode == 2) {
                getTargetFragment().onActivityResult(getTargetRequestCode(), 2, null);
            }else if(resultCode == Activity.RESULT_CANCELED){
                getTargetFragment().onActivityResult(getTargetRequestCode(), 3, null);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog){
        super.onCancel(dialog);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = LayoutInflater.from(getActivity()).inflate(LayoutRes.DIALOG_DATE_TIME, null);

        datePicker = (DatePicker)view.findViewById(IdRes.DATE_PICKER);
        timePicker = (TimePicker)view.findViewById(IdRes.TIME_PICKER);

        timePicker.setIs24HourView(is24Hour);

        // The pickers start at initialDate, read in the device's default time zone.
        Calendar calendar =  Calendar.getInstance();
        calendar.setTime(this.initialDate);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

        builder.setView(view);

        builder.setPositiveButton(StringRes.BUTTON_SET, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                returnSelectedDate();
            }
        });

        // The Delete button exists only when allowDelete was passed in the arguments.
        if(allowDelete) {
            builder.setNeutralButton(StringRes.BUTTON_DELETE, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();


                    if(mode == PickerMode.EVENT){
                        BundleUtils.setFragmentArguments(confirmDialogFragment, ConfirmDialogFragment.newArguments(title, getString(StringRes.DELETE_CONFIRM_MESSAGE)));
                    }


                    // Targeting this fragment with the private request code sends the
                    // confirmation's result into onActivityResult above.
                    confirmDialogFragment.setTargetFragment(DateTimePickerDialog.this, requestCode);
                    confirmDialogFragment.show(getFragmentManager(), "CONFIRMDELETEKEY");

                }
            });
        }

        builder.setTitle(this.title);

        builder.setNegativeButton(StringRes.BUTTON_CANCEL, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);

            }
        });



        AlertDialog alert = builder.create();
        alert.show();
        // Colors the neutral Delete button red once the shown dialog has created its buttons.
        Button button = alert.getButton(AlertDialog.BUTTON_NEUTRAL);
        button.setTextColor(Color.RED);
        return alert;
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);
        
        Bundle arguments = getSecureArguments();
        this.title = arguments.getString("TITLEKEY");
        this.allowDelete = arguments.getBoolean("DELETEKEY");
        this.is24Hour = arguments.getBoolean("TIME24HOURKEY");
        this.initialDate = (Date)arguments.getSerializable("FILEDTIMEKEY");
        this.mode = (PickerMode)arguments.getSerializable("TYPEKEY");
    }
}

package com.brivitra.haiku.android.infrastructure.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;

import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.StyleIds;

import java.util.Calendar;
import java.util.Date;

public class TimePickerDialogFragment2 extends DialogFragment {

	// Specifies the sent argument literal constants
	private static final String TITLEKEY = "TITLEKEY";
	private static final String TIME24HOURKEY = "TIME24HOURKEY";
	private static final String DATETIMEVALUEKEY = "DATETIMEVALUEKEY";
	private static final String INITIALENTRYKEY = "INITIALENTRYKEY";

	protected static final String DATETIMEKEY = "DATETIMEKEY";

	private String title;
	private boolean is24HourView;

	protected Calendar calendar;
	protected TimePicker timePicker;

	private boolean initialEntryMode;

	/**
	 * The attribute is resolved only on API 21 and above; otherwise resourceId stays 0 and the
	 * builder uses its default dialog theme.
	 */
	private static int getPickerTheme(Context context) {
		TypedValue value = new TypedValue();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			context.getTheme().resolveAttribute(android.R.attr.timePickerDialogTheme, value, true);
		return value.resourceId;
	}

	/**
	 * Returns only the arguments bundle, which must be set on the fragment. Title and 24-hour keys
	 * are always present, as onCreate requires; without a calendar onCreate uses the current time.
	 */
	public static Bundle newInstance(String title, boolean is24HourView, Calendar calendar, boolean initialEntry) {

		Bundle args = new Bundle();

		args.putString(TITLEKEY, title);
		args.putBoolean(TIME24HOURKEY, is24HourView);

		args.putBoolean(INITIALENTRYKEY, initialEntry);

		if (calendar != null)
			args.putSerializable(DATETIMEVALUEKEY, calendar);

		return args;
	}

	/**
	 * A target fragment must be set before the dialog is accepted or cancelled; the result goes
	 * straight to its onActivityResult.
	 */
	protected void sendResult() {

		// Create the response intent
		Intent data = new Intent();

		// Create the arguments for the response intent
		Bundle args = new Bundle();
		args.putSerializable(DATETIMEKEY, getSelectedDate());

		// Send the args
		data.replaceExtras(args);

		// Receive and process the result
		getTargetFragment().onActivityResult(this.getTargetRequestCode(), Activity.RESULT_OK, data);

	}

	/**
	 * The passed calendar itself is kept and its seconds and milliseconds set to zero.
	 */
	public void setDateTime(Calendar datetime) {
		// Update the clock
		if (timePicker != null) {
			timePicker.setCurrentHour(datetime.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(datetime.get(Calendar.MINUTE));
		}

		// Set the default calendar and seconds
		calendar = datetime;
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Notify the target fragment that this activity has been canceled
		getTargetFragment().onActivityResult(this.getTargetRequestCode(), Activity.RESULT_CANCELED, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Get the state for this fragment - if it is null, use the saved instance state

		Bundle args = savedInstanceState == null ? getArguments() : savedInstanceState;

		if (args == null || !args.containsKey(TITLEKEY) || !args.containsKey(TIME24HOURKEY))
			throw new IllegalArgumentException("TimePickerDialog requires setting an args bundle (use static method)");

		// Initialize the arguments
		title = args.getString(TITLEKEY);
		is24HourView = args.getBoolean(TIME24HOURKEY);

		initialEntryMode = args.getBoolean(INITIALENTRYKEY);

		if (args.containsKey(DATETIMEVALUEKEY))
			calendar = (Calendar) args.getSerializable(DATETIMEVALUEKEY);
		else
			calendar = Calendar.getInstance();

		// Configure the style of this dialog, and disable a title if one exists
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);

	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		final AlertDialog dialog;
		final AlertDialog.Builder builder;

		final ContextThemeWrapper themedWrapper = new ContextThemeWrapper(getContext(), StyleIds.dialogTheme);
		builder = new AlertDialog.Builder(getContext(), getPickerTheme(themedWrapper));
		dialog = builder.create();

		// Obtain the current date - and set the DateTime date if not already
		// set
		Calendar now = Calendar.getInstance();
		if (calendar == null)
			setDateTime(now);

		// Create an instance of the time picker and assign values
		int timePickerId = ResourceIds2.timePickerLayout;

		// Create the time picker (inflated from a layout on API level 21)
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP)
			timePicker = (TimePicker) View.inflate(getContext(), timePickerId, null);
		else
			timePicker = new TimePicker(getContext());

		// Update the clock
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		timePicker.setIs24HourView(is24HourView);
		timePicker.setAddStatesFromChildren(true);

		// Allow selection to change the value of the positive button to
		// "enabled" only when
		// a separate time is set.
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			// The baseline is taken on the first change, before the calendar is updated, so Accept
			// is enabled only when the time differs from the opening time. Opened at 9:30, moving
			// to 9:31 enables it and moving back to 9:30 disables it.
			Integer previousHourOfDay = null;
			Integer previousMinute = null;

			@Override
			public void onTimeChanged(TimePicker picker, int hourOfDay, int minute) {

				if (previousHourOfDay == null || previousMinute == null) {
					previousHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
					previousMinute = calendar.get(Calendar.MINUTE);
				}

				calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
				calendar.set(Calendar.MINUTE, minute);

				if (previousHourOfDay.equals(hourOfDay) && previousMinute.equals(minute)) {
					dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
				} else {
					dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
				}

			}
		});

		// Style the dialog
		dialog.setView(timePicker);
		dialog.setTitle(title);
		dialog.setCanceledOnTouchOutside(false);

		// Configure the "accept" button
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(StringIds.accept), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendResult();
			}
		});

		// Set onshow to disable the positive button if not already changed
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {

				final Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

				// In initial entry mode Accept is enabled before any change; otherwise it waits
				// for a different time.
				positive.setEnabled(initialEntryMode);

			}
		});

		// Configure the "cancel" button
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(StringIds.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// User declined - notify the target fragment that this activity
				// has been canceled
				getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
			}
		});

		// Return the dialog
		return dialog;

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Store the values
		outState.putString(TITLEKEY, title);
		outState.putBoolean(TIME24HOURKEY, is24HourView);
		outState.putBoolean(INITIALENTRYKEY, initialEntryMode);

		// Update the calendar with the selected date
		calendar.setTime(getSelectedDate());
		outState.putSerializable(DATETIMEVALUEKEY, calendar);

	}

	/**
	 * The date part is always today, not the stored calendar's date. Clearing the spinner picker's
	 * focus first lets it take in a value still being typed; the clock picker takes each value as
	 * it is picked, and its hour field, cleared of focus, would go back to the hour it showed first.
	 */
	protected Date getSelectedDate() {
		// Ensure that time picker is not in edit mode
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP)
			timePicker.clearFocus();

		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
		cal.set(Calendar.MINUTE, timePicker.getCurrentMinute());
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		return cal.getTime();

	}

}

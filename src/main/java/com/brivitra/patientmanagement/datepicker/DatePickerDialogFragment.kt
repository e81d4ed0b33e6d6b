/*
 * Shows a dialog for picking a day no later than today and reports the chosen day, or null when
 * cleared, to a callback looked up when the fragment attaches. The starting day comes from the
 * arguments on first creation and from saved state afterwards, both under the "Date" key that
 * onSaveInstanceState fills from the picker. onCreate must run before onCreateDialog, which reads
 * selectedDate, and onSaveInstanceState relies on datePicker having been set by onCreateDialog.
 */
package com.brivitra.patientmanagement.datepicker

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.DatePicker
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment
import com.brivitra.haiku.android.util.FragmentUtils
import com.brivitra.patientmanagement.LayoutIds
import com.brivitra.patientmanagement.StringIds
import com.brivitra.util.DateUtil
import java.util.Calendar
import java.util.Date

class DatePickerDialogFragment : SecureFragment<Any?>() {

	companion object DatePickerFactory {

		/**
		 * A null date is stored as null, which onCreate then treats as today.
		 */
		fun createArguments(selectedDate: Date?): Bundle {
			val result = Bundle()
			result.putSerializable("Date", selectedDate)
			return result
		}
	}

	private var listener: DateSelectionListener? = null
	private lateinit var selectedDate: Calendar
	private lateinit var datePicker: DatePicker

	private fun notifyListener(date: Calendar?) {
		listener?.onDateSelected(date)
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		listener = FragmentUtils.findCallback(
			this,
			DateSelectionListener::class.java
		)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		val date = Calendar.getInstance()
		DateUtil.clearTime(date)

		// A missing key or a value that is not a Date falls back to the current moment.
		val data = if (savedInstanceState == null)
			arguments?.getSerializable("Date") as? Date ?: Date()
		else
			savedInstanceState.getSerializable("Date") as? Date ?: Date()

		date.time = data
		selectedDate = date
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val ctx = activity
		val inflater = LayoutInflater.from(ctx)
		val view = inflater.inflate(LayoutIds.datePicker, null, false)
		datePicker = view as DatePicker
		// The limit is the current instant, so days after today cannot be picked.
		datePicker.maxDate = Date().time
		val year = selectedDate.get(Calendar.YEAR)
		val month = selectedDate.get(Calendar.MONTH)
		val day = selectedDate.get(Calendar.DAY_OF_MONTH)
		datePicker.updateDate(year, month, day)
		return AlertDialog.Builder(ctx)
			.setView(datePicker)
			.setTitle(getString(StringIds.datePickerTitle))
			.setPositiveButton(StringIds.datePickerConfirm) { _, _ ->
				datePicker.clearFocus()
				// Calendar.getInstance() starts at the current time and set changes only year,
				// month and day, so the reported Calendar carries the current time of day.
				val cal = Calendar.getInstance()
				cal.set(
					datePicker.year,
					datePicker.month,
					datePicker.dayOfMonth
				)
				notifyListener(cal)
			}
			.setNegativeButton(StringIds.datePickerCancel, null)
			.setNeutralButton(StringIds.datePickerClear) { _, _ ->
				// Clearing reports no date to the listener
				notifyListener(null)
			}	.create()
	}

	override fun onDetach() {
		super.onDetach()
		// Dropping the callback here stops the dialog's buttons from reaching a host that is no
		// longer attached.
		listener = null
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)

		val date = Calendar.getInstance()
		date.set(datePicker.year, datePicker.month, datePicker.dayOfMonth)
		outState.putSerializable("Date", date.time)
	}

	interface DateSelectionListener {

		fun onDateSelected(selectedDate: Calendar?)
	}
}

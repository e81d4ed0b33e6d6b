/*
 * Kept as a time-only entry point to the date-time range picker. It builds the range arguments
 * with fixed flag values and confirms through returnSelectedDate.
 */
package com.brivitra.haiku.android.infrastructure.fragments;

import java.util.Calendar;
import java.util.Date;

@Deprecated
public class TimePickerDialogFragment extends DateTimeRangePickerDialog
{
  public static TimePickerDialogFragment newInstance(String title, boolean isInitial, Calendar value, Date minValue, Date maxValue)
  {
    TimePickerDialogFragment dialog = new TimePickerDialogFragment();
    // The two boolean flags are passed to createRangeArguments as fixed values, between the
    // initial-value flag and the bounds.
    dialog.setArguments(createRangeArguments(title, isInitial, true, value, false, minValue, maxValue));
    return dialog;
  }

  @Override
  @Deprecated
  protected void confirmSelection()
  {
    returnSelectedDate();
  }
}

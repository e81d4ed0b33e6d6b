/*
 * Lets the picker dialog's target fragment accept or reject a chosen value.
 */
package com.brivitra.haiku.android.infrastructure.fragments;

import java.util.Calendar;

public interface DateTimeValidator {

    boolean validate(DateTimePickerDialog dialog, Calendar selectedValue, StringBuilder errorMessage);

}

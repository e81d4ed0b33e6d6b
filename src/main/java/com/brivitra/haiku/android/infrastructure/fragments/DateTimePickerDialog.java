/*
 * Shows a date picker, optionally with a time picker and a strip of quick-choice buttons, inside
 * an AlertDialog and reports the choice to the target fragment through onActivityResult. Callers
 * build an argument Bundle with DateTimePickerBuilder or the createArguments methods;
 * onCreateSecure reads it, or the saved state, into fields, and onCreateDialog then builds the
 * views from those fields. Picker listeners keep selectedCalendar in step with the pickers, a
 * target implementing DateTimeValidator can veto OK, and chosen dates, quick buttons and clears
 * all travel back in an Intent that DateTimeResult unpacks. Dates are read in the zone named by
 * the serverTimezone setting when one is set.
 */
package com.brivitra.haiku.android.infrastructure.fragments;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.haiku.android.ColorRes;
import com.brivitra.haiku.android.LayoutIds;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.StyleIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.view.SnackbarPresenter;
import com.brivitra.model.DayOfWeek;
import design.branding.themes.ColorCompat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTimePickerDialog extends SecureFragment {

    /**
     * Serializable so a list of buttons can travel in the argument Bundle and the chosen one can
     * travel back in the result Intent. The dialog never reads value; it only hands the whole
     * button back to the caller.
     */
    public static class QuickButton implements Serializable  {

        private String label;
        private int value;
        /**
         * Zero means no icon, and createQuickButtonView then shows the label alone.
         */
        private int iconResId;

        public QuickButton(String label, int value) {
            this(label, value, 0);
        }

        public int getIconResId() {
            return iconResId;
        }

        public int getValue() {
            return value;
        }

        public String getLabel() {
            return label;
        }

        public QuickButton(String label, int value, int iconResId) {
            this.label = label;
            this.value = value;
            this.iconResId = iconResId;
        }
    }

    /**
     * Unpacks the Intent built by createResultIntent: a quick-button choice fills only
     * quickButton, OK fills only date, and Clear leaves both null. hasExtra is called on the
     * intent directly, so it must not be null; a cancellation delivers null, so the result code
     * has to be checked first.
     */
    public static class DateTimeResult {

        private QuickButton quickButton;
        private Date date;

        public DateTimeResult(Intent result) {
            if(result.hasExtra("ResultQuickButton")){
                quickButton = (QuickButton) result.getSerializableExtra("ResultQuickButton");
            }
            if(result.hasExtra("DATETIMEKEY")){
                date = (Date) result.getSerializableExtra("DATETIMEKEY");
            }
        }

        public Date getDate() {
            return date;
        }

        public QuickButton getQuickButton() {
            return quickButton;
        }
    }

    /**
     * Root of the inflated layout, also used as the anchor for validation snackbars.
     */
    private LinearLayout contentLayout;
    protected LinearLayout quickButtonsLayout;

    /**
     * Null until onCreateSecure or getQuickButtons fills it.
     */
    private ArrayList<QuickButton> quickButtons;

    private String timeZoneId;

    /**
     * With no buttons the strip is hidden; otherwise it is emptied and rebuilt, so calling this
     * again does not add duplicates.
     */
    private void updateQuickButtonViews() {

        if(getQuickButtons().size() == 0) {
            quickButtonsLayout.setVisibility(View.GONE);
            return;
        }

        quickButtonsLayout.removeAllViews();
        quickButtonsLayout.setVisibility(View.VISIBLE);

        for(QuickButton i : getQuickButtons()) {
            quickButtonsLayout.addView(createQuickButtonView(i));
        }
    }

    /**
     * DatePicker limits are read as device-local times, so this shifts the instant by the gap
     * between the calendar's zone offset and the device's, keeping the same wall-clock date.
     * Example: midnight on the 5th in a zone at +2 h is 17:00 on the 4th on a device at -5 h;
     * adding the 7 h difference gives midnight on the 5th in device time. The calendar's DST
     * offset is taken at its own date, the device's at the current moment.
     */
    private long toLocalMillis(Calendar calendar) {
        long calType = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        long calLocal = Calendar.getInstance().get(Calendar.ZONE_OFFSET) + Calendar.getInstance().get(Calendar.DST_OFFSET);
        return calendar.getTimeInMillis() + (calType - calLocal);
    }

    /**
     * Collects options into the Bundle that onCreateSecure reads; build returns the same Bundle,
     * not a copy, so later setter calls still change it. onCreateSecure throws for a Bundle
     * lacking either the title key or the 24-hour key, so setTitle and set24Hour must both be
     * called even when their values are the defaults.
     */
    public static class DateTimePickerBuilder {

        private Bundle args;

        public DateTimePickerBuilder(){
            args = new Bundle();
        }

        public Bundle build() {
            return args;
        }

        /**
         * A null calendar leaves any earlier value in place rather than clearing it; the
         * date-limit setters below behave the same way.
         */
        public DateTimePickerBuilder setDateTime(Calendar selectedDateTime) {
            if (selectedDateTime != null) {
                args.putSerializable("DATETIMEVALUEKEY", selectedDateTime);
            }
            return this;
        }

        public DateTimePickerBuilder set24Hour(boolean is24Hour) {
            args.putBoolean("TIME24HOURKEY", is24Hour);
            return this;
        }

        public DateTimePickerBuilder setClearable(boolean clearable) {
            args.putBoolean("CLEARABLEKEY", clearable);
            return this;
        }

        /**
         * Minimum and maximum are applied in applyDateLimits after conversion by toLocalMillis.
         */
        public DateTimePickerBuilder setMaximumDate(Calendar maximumDate) {
            if (maximumDate != null) {
                args.putSerializable("maximumDateValue", maximumDate);
            }
            return this;
        }

        public DateTimePickerBuilder setMinimumDate(Calendar minimumDate) {
            if (minimumDate != null) {
                args.putSerializable("minimumDateValue", minimumDate);
            }
            return this;
        }

        /**
         * Without past dates the earliest date is today, unless setMinimumDate sets another.
         */
        public DateTimePickerBuilder setAllowPastDates(boolean allowPastDates) {
            // Both paths write the same key, so whichever of this and setMinimumDate runs last
            // decides the minimum.
            return allowPastDates ? this : setMinimumDate(Calendar.getInstance());
        }

        public DateTimePickerBuilder setQuickButtons(QuickButton[] quickButtons) {
            // Copied into an ArrayList because onCreateSecure casts the stored value to ArrayList;
            // a null array throws here.
            ArrayList<QuickButton> buttons = new ArrayList<>(Arrays.asList(quickButtons));
            args.putSerializable("DateTimePickerQuickButtons", buttons);
            return this;
        }

        public DateTimePickerBuilder setShowTime(boolean showTime) {
            args.putBoolean("SHOWTIMEKEY", showTime);
            return this;
        }

        public DateTimePickerBuilder setTitle(String title) {
            args.putString("TITLEKEY", title);
            return this;
        }
    }

    /**
     * Defaults down the chain: 12-hour clock, no preset value, time shown, not clearable, and no
     * date limits or quick buttons.
     */
    public static Bundle createArguments(String dialogTitle) {
        return createArgumentsWithCalendar(dialogTitle, false, null);
    }

    public static Bundle createArgumentsWithCalendar(String dialogTitle, boolean use24Hour, Calendar selectedDateTime) {
        return createArgumentsWithShowTime(dialogTitle, use24Hour, selectedDateTime, true);
    }

    public static Bundle createArgumentsWithShowTime(String dialogTitle, boolean use24Hour, Calendar selectedDateTime, boolean showTime) {
        return createArgumentsFull(dialogTitle, use24Hour, selectedDateTime, showTime, false);
    }

    public static Bundle createArgumentsFull(String dialogTitle, boolean use24Hour, Calendar selectedDateTime, boolean showTime, boolean clearable) {
        Bundle args = new Bundle();
        args.putString("TITLEKEY", dialogTitle);
        args.putBoolean("TIME24HOURKEY", use24Hour);
        if (selectedDateTime != null) {
            args.putSerializable("DATETIMEVALUEKEY", selectedDateTime);
        }
        args.putBoolean("SHOWTIMEKEY", showTime);
        args.putBoolean("CLEARABLEKEY", clearable);
        return args;
    }

    /**
     * Lazily creates the list so updateQuickButtonViews never sees null.
     */
    private ArrayList<QuickButton> getQuickButtons() {
        if(quickButtons == null) {
            quickButtons = new ArrayList<>();
        }
        return  quickButtons;
    }

    /**
     * Only a target fragment implementing DateTimeValidator can veto; any other target, or none,
     * accepts every value. The validator may append text to errorSB for display.
     */
    private boolean validateSelection(Calendar selectedValue, StringBuilder errorSB) {
        // called by Ok click listener
        if (getTargetFragment() instanceof DateTimeValidator) {
            return ((DateTimeValidator) getTargetFragment()).validate(this, selectedValue, errorSB);
        }
        return true;
    }

    private View.OnClickListener createOkClickListener() {
        return new View.OnClickListener() {

            @Override
            @SuppressLint("Range")
            public void onClick(View v) {
                // Validation sees selectedCalendar as kept by the picker listeners, while the
                // returned date is re-read from the pickers by getSelectedDate. On failure the
                // dialog stays open; a snackbar appears only if the validator wrote a message, but
                // the shake always runs.
                StringBuilder errorSB = new StringBuilder();
                if (validateSelection(selectedCalendar, errorSB)) {
                    returnSelectedDate();
                    DateTimePickerDialog.this.dismiss();
                } else {
                    if (getContext() != null && errorSB.length() > 0) {
                        SnackbarPresenter snackPres = new SnackbarPresenter(getContext(), contentLayout);
                        snackPres.show(errorSB.toString(), -1);
                    }
                    shakeDialog();
                }
            }
        };
    }

    /**
     * Defaults hold until onCreateSecure overwrites them from the arguments or saved state.
     */
    protected boolean showTime = true;
    private boolean is24Hour;
    private String title;
    private boolean clearable = false;

    /**
     * Mirrors the pickers' current value; it is what validators see and what saved state stores.
     */
    protected Calendar selectedCalendar;
    protected DatePicker datePicker;
    protected TimePicker timePicker;

    private Button createQuickButtonView(final QuickButton quickButton) {
        // Borderless button tinted with the accent colour; an icon, when present, is tinted the
        // same and placed on the left.
        Button button = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
        button.setTextColor(ColorCompat.resolveColor(getContext(), ColorRes.accent));
        button.setText(quickButton.getLabel());

        if(quickButton.getIconResId() != 0) {
            Drawable dr = getContext().getResources().getDrawable(quickButton.getIconResId());
            ColorCompat.tintDrawable(dr, getContext(), ColorRes.accent);
            button.setCompoundDrawablesWithIntrinsicBounds(dr, null, null, null);
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuickButtonSelected(quickButton);
            }
        });

        return button;
    }

    /**
     * Both extras are always put, null or not, under the keys DateTimeResult reads.
     */
    private Intent createResultIntent(Date selectedDate, QuickButton selectedQuickButton) {
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        extras.putSerializable("DATETIMEKEY", selectedDate);
        extras.putSerializable("ResultQuickButton", selectedQuickButton);
        BundleUtils.setIntentExtras(getContext(), intent, extras);

        return intent;
    }

    /**
     * Postback to parent with a quickbutton result. No date result is sent.
     * @param quickButton The quickbutton that was selected.
     */
    private void onQuickButtonSelected(QuickButton quickButton) {
        if (quickButton == null)
            return;

        Intent intent = createResultIntent(null, quickButton);

        // Every result path calls the target fragment directly, so a target must have been set
        // before the dialog is shown.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        DateTimePickerDialog.this.dismiss();
    }

    /**
     * Must run after datePicker is assigned, and does nothing without an activity. The first day
     * of the week comes from the app's locale settings on API 21 and up, where DatePicker has
     * setFirstDayOfWeek; the limits come from the builder's keys.
     */
    private void applyDateLimits() {

        if(getActivity() == null) {
            return ;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DayOfWeek firstDayDow = ((HaikuApplication)getActivity().getApplication()).getLocaleSettings().getFirstDayOfWeek();
            if (firstDayDow != null)
                datePicker.setFirstDayOfWeek(firstDayDow.getValue());
        }
        if (getArguments() == null){
            return;
        }
        Calendar minDate = (Calendar) getArguments().getSerializable("minimumDateValue");
        if (minDate != null) {
            datePicker.setMinDate(toLocalMillis(minDate));
        }

        Calendar maxDate = (Calendar) getArguments().getSerializable("maximumDateValue");
        if (maxDate != null) {
            datePicker.setMaxDate(toLocalMillis(maxDate));
        }
    }

    private void shakeDialog() {

        if(getDialog()==null){
            return;
        }

        if(getDialog().getWindow() == null){
            return;
        }

        if(getDialog().getWindow().getDecorView() == null){
            return;
        }

        // Pixel offsets swing from 100 either way down to 0 over 250 ms, ending at 0 so the window
        // returns to its place.
        ObjectAnimator anim = ObjectAnimator.ofFloat(getDialog().getWindow().getDecorView(), "translationX",0,100,-100,95,-95,80,-80,60,-60,30,-30,0);
        anim.setDuration(250);
        anim.start();
    }

    /**
     * Builds the value from the pickers rather than from selectedCalendar. Hour and minute are
     * zero when time is hidden, and seconds and milliseconds are always zero.
     */
    protected Date getSelectedDate() {
        datePicker.clearFocus();
        timePicker.clearFocus();

        Calendar calendar = Calendar.getInstance();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), showTime ? timePicker.getCurrentHour() : 0, showTime ? timePicker.getCurrentMinute() : 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // The fields have been set but not yet turned into an instant, so after this the same
        // wall-clock values are read in the server zone. Example: 09:00 picked with a server zone
        // of UTC yields 09:00 UTC, whatever the device zone.
        if (!TextUtils.isEmpty(timeZoneId)) {
            calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }

        return calendar.getTime();
    }

    /**
     * Overridable hook; this version only copies hour and minute into selectedCalendar.
     */
    protected TimePicker.OnTimeChangedListener createTimeChangedListener() {
        return new TimePicker.OnTimeChangedListener() {

            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                selectedCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                selectedCalendar.set(Calendar.MINUTE, minute);
            }
        };
    }

    /**
     * Reachable only from the Clear button, which is added only when clearable is set.
     */
    protected void onClearSelected() {
        Intent intent = createResultIntent(null, null);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        DateTimePickerDialog.this.dismiss();
    }

    /**
     * Does not dismiss; the OK listener and subclasses do that after calling it.
     */
    protected final void returnSelectedDate() {
        Intent result = createResultIntent(getSelectedDate(), null);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, result);
    }

    /**
     * The calendar must not be null. Pushes the value into whichever pickers exist, the time
     * picker only when time is shown, and then keeps this very object as selectedCalendar, so the
     * caller's calendar has its seconds and milliseconds cleared. Before onCreateDialog both
     * pickers are null and only the field is set.
     */
    public void setSelectedCalendar(Calendar calendar) {
        if(datePicker!=null && timePicker!=null && showTime) {
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            int h = calendar.get(Calendar.HOUR_OF_DAY);
            int m = calendar.get(Calendar.MINUTE);
            timePicker.setCurrentHour(h);
            timePicker.setCurrentMinute(m);
        }else if(datePicker!=null && !showTime) {
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        }
        selectedCalendar = calendar;
        selectedCalendar.set(Calendar.SECOND, 0);
        selectedCalendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Back press or an outside touch cancels; the Cancel button dismisses instead, which is why it
     * reports RESULT_CANCELED itself.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // Inflated without a parent because the AlertDialog receives the view through setView.
        contentLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(LayoutIds.dateTimePickerDialog, null);
        quickButtonsLayout = contentLayout.findViewById(ViewIds.quickButtonsLayout);

        LinearLayout datetimeRow = contentLayout.findViewById(ViewIds.dateTimeRow);

        // Landscape puts date and time side by side with the quick buttons in a row; portrait
        // stacks everything.
        if(getActivity() != null && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            quickButtonsLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            quickButtonsLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            quickButtonsLayout.setOrientation(LinearLayout.HORIZONTAL);
            datetimeRow.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            quickButtonsLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            quickButtonsLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            quickButtonsLayout.setOrientation(LinearLayout.VERTICAL);
            datetimeRow.setOrientation(LinearLayout.VERTICAL);
        }

        // The wide picker is chosen only for date-only dialogs without a title on API 22 and up;
        // it gets its own dialog style and no title.
        boolean useWideDatePicker = false;
        if(!showTime) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && TextUtils.isEmpty(title)) {
                datePicker = contentLayout.findViewById(ViewIds.wideDatePicker);
                useWideDatePicker = true;
            } else {
                datePicker = contentLayout.findViewById(ViewIds.datePicker);
            }
        }else{
            datePicker = contentLayout.findViewById(ViewIds.datePicker);
        }
        // applyDateLimits needs datePicker assigned, so it runs right after the choice.
        applyDateLimits();
        datePicker.setVisibility(View.VISIBLE);

        // Copies only the date fields into selectedCalendar; the time fields are left as they are.
        DatePicker.OnDateChangedListener onDateChangedListener = new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                selectedCalendar.set(Calendar.YEAR, year);
                selectedCalendar.set(Calendar.MONTH, monthOfYear);
                selectedCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            }
        };

        Calendar calendar;
        // A null or empty serverTimezone setting falls back to the device zone; the id is kept for
        // getSelectedDate and saved state.
        timeZoneId = getEpicSettings().getSetting("serverTimezone");
        if (!TextUtils.isEmpty(timeZoneId)) {
            calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
        }
        else calendar = Calendar.getInstance();
        // A value from the arguments or saved state wins; otherwise the dialog opens on the
        // current time.
        if (selectedCalendar == null) {
            selectedCalendar = calendar;
        }
        // Starts the picker at the current date; setSelectedCalendar below moves it to the chosen
        // value.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), onDateChangedListener);

        timePicker = contentLayout.findViewById(ViewIds.timePicker);

        if(showTime) {
            // A hidden time picker is never consulted, since getSelectedDate uses zero for its
            // fields.
            timePicker.setIs24HourView(is24Hour);
            timePicker.setOnTimeChangedListener(createTimeChangedListener());

        } else {
            // With time hidden the selection is pinned to midnight, matching the zero hour and
            // minute that getSelectedDate returns.
            selectedCalendar.set(Calendar.HOUR_OF_DAY, 0);
            selectedCalendar.set(Calendar.MINUTE, 0);
            timePicker.setVisibility(View.GONE);
        }

        if(selectedCalendar == null) {
            setSelectedCalendar(calendar);
        }else{
            setSelectedCalendar(selectedCalendar);
        }

        updateQuickButtonViews();

        AlertDialog.Builder builder;
        if (useWideDatePicker) {
            builder = new AlertDialog.Builder(getActivity(), StyleIds.wideDatePickerDialog);
        } else {
            builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
        }
        builder.setView(contentLayout);

        // The empty listener only makes AlertDialog create the button; onResume replaces its click
        // handling.
        builder.setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {}
        });
        builder.setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
            }
        });
        if (clearable) {
            builder.setNeutralButton(StringIds.clear, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onClearSelected();
                }
            });
        }

        Dialog dialog = builder.create();

        // let the dialog window fill the screen
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copies the current attributes first so that only width and height change.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);

        return dialog;
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);

        // Saved state takes priority; it holds the arguments plus the latest picked value from
        // onSaveInstanceStateSecure.
        Bundle args = savedInstanceState == null ? getSecureArguments() : savedInstanceState;

        if (args == null || !args.containsKey("TITLEKEY") || !args.containsKey("TIME24HOURKEY")) {
            throw new IllegalArgumentException("DateTimePickerDialog requires setting an args bundle (use static method)");
        }

        title = args.getString("TITLEKEY");
        is24Hour = args.getBoolean("TIME24HOURKEY");

        // Missing keys mean time shown, not clearable and no preset value.
        if(args.containsKey("SHOWTIMEKEY"))
            showTime = args.getBoolean("SHOWTIMEKEY");
        else
            showTime = true;

        if(args.containsKey("CLEARABLEKEY")) {
            clearable = args.getBoolean("CLEARABLEKEY");
        } else {
            clearable = false;
        }

        if(args.containsKey("DATETIMEVALUEKEY")) {
            selectedCalendar = (Calendar)args.getSerializable("DATETIMEVALUEKEY");
        } else {
            selectedCalendar = null;
        }

        if(args.containsKey("CLEARABLEKEY")) {
            clearable = args.getBoolean("CLEARABLEKEY");
        } else {
            clearable = false;
        }

        // Any failure reading the list falls back to no quick buttons.
        if(args.containsKey("DateTimePickerQuickButtons")) {
            try {
                quickButtons = (ArrayList<QuickButton>) args.getSerializable("DateTimePickerQuickButtons");
            }catch (Exception ex) {
                quickButtons =new ArrayList<>();
            }
        } else {
            quickButtons =new ArrayList<>();
        }

        title = args.getString("TITLEKEY");
    }

    @Override
    public void onResume() {
        super.onResume();

        // AlertDialog creates its buttons only when shown, so onCreateDialog cannot reach them;
        // the null checks cover a fragment with no dialog.
        if (getDialog() == null)
            return;

        //override to prevent auto-closing when validation fails
        Button positiveButton = ((AlertDialog)getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setOnClickListener(createOkClickListener());
        }
    }

    @Override
    protected void onSaveInstanceStateSecure(Bundle outState) {
        super.onSaveInstanceStateSecure(outState);
        // Copies all arguments, then overwrites the value with what the pickers show now, so a
        // recreated dialog reopens on the user's choice and onCreateSecure still finds its
        // required keys.
        outState.putAll(getArguments());
        if (!TextUtils.isEmpty(timeZoneId)) {
            // Setting the zone before setTime keeps selectedCalendar's fields in the server zone,
            // the same zone getSelectedDate uses to build the instant.
            selectedCalendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        selectedCalendar.setTime(getSelectedDate());
        outState.putSerializable("DATETIMEVALUEKEY", selectedCalendar);
        outState.putBoolean("CLEARABLEKEY", clearable);
    }
}

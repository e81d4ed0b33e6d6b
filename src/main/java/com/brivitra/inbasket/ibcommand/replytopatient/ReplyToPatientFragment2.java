/*
 * Collects reply options for a patient message: an optional delivery date and an optional due
 * (notification) date, each turned on by a switch, plus reply-to-me, urgent and mark-done check
 * boxes. The ReplyState from the arguments is edited in place by every widget listener, while the
 * ReplyOptions response only decides which controls are visible and enabled. Tapping a date row
 * records which date is being edited in activeDateType and opens a DatePickerFragment; onDateSet
 * writes the chosen day back into the state and recolours the due date if it is not after the
 * delivery date. On back navigation the state goes back to the host activity with result code 2
 * and the activity finishes, unless the delivery date is on or after the due date.
 */
package com.brivitra.inbasket.ibcommand.replytopatient;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivitra.android.TitleValue;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.android.utils.anim.ViewAnimationUtils;
import com.brivitra.inbasket.ColorRes;
import com.brivitra.inbasket.LayoutIds;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.ViewIds;
import com.brivitra.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class ReplyToPatientFragment2 extends HaikuFragment implements BackNavigable, DatePickerFragment.DateSetCallback
{
    private View deliveryDateRow;
    private Switch deliverySwitch;
    private TextView dateSectionHeader;
    private TextView dateSeparator;
    /**
     * Shared state that every listener mutates and canGoBack returns to the caller; read from the
     * arguments in onCreate and dropped in onDestroy.
     */
    private ReplyState settings;
    private ReplyOptions replyToPatientData;
    private TextView patientNoteText;
    private CheckBox replyToMeCheckBox;
    private Switch notificationSwitch;
    private CheckBox urgentCheckBox;
    private CheckBox markDoneCheckBox;
    private View notificationDateRow;
    private TextView optionsLabel;
    private TextView deliveryDateText;
    private TextView notificationDateText;
    /**
     * Which date the open picker edits. It is saved across recreation so a restored picker still
     * writes to the right date, and it is cleared once a date is applied.
     */
    private ActiveDateType activeDateType;
    /**
     * Last delivery date held before its switch was turned off, put back when the switch is turned
     * on again.
     */
    private Date savedDeliveryDate;
    /**
     * Last due date held before its switch was turned off, put back when the switch is turned on
     * again.
     */
    private Date savedNotificationDate;
    private LocaleFormatting appConfig;

    private enum ActiveDateType
    {
        Delivery,
        Notification;
    }

    private boolean isDateSelectorShowing()
    {
        // The picker is found by tag in the child fragment manager, so it is found again after
        // recreation and a second tap does not open a duplicate.
        Fragment datePickerFragment = getChildFragmentManager().findFragmentByTag(DateSelectorIdentifier);
        return datePickerFragment != null;
    }

    static private final String DateSelectorIdentifier = "DelayDateSelectorIdentifier";

    private void showDateSelector()
    {
        if (isDateSelectorShowing())
        {
            return;
        }

        DatePickerFragment newFragment = new DatePickerFragment();

        // fromDate is the current moment plus one day, passed with the date to preselect.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        Date fromDate = calendar.getTime();

        final Date activeDate = getActiveDate();
        Bundle args = DatePickerFragment.newInstance(activeDate, fromDate);
        newFragment.setArguments(args);
        newFragment.show(getChildFragmentManager(), DateSelectorIdentifier);
    }

    /**
     * Returns the stored date for the active type, or now plus one day when none is set, with the
     * time of day kept. For example, no due date at 10:00 on one day gives 10:00 the next day.
     * activeDateType must be set, because a switch on a null enum throws.
     */
    private Date getActiveDate()
    {
        Calendar cal = Calendar.getInstance();
        switch (activeDateType)
        {
            case Delivery:
                if (settings.getDeliveryDate() == null)
                {
                    cal.add(Calendar.DAY_OF_YEAR, 1);
                }
                else
                {
                    cal.setTime(settings.getDeliveryDate());
                }
                break;
            case Notification:
                if (settings.getDueDate() != null)
                {
                    cal.setTime(settings.getDueDate());
                }
                else
                {
                    cal.add(Calendar.DAY_OF_YEAR, 1);
                }
                break;
        }
        return cal.getTime();
    }

    private void clearActiveDateType()
    {
        activeDateType = null;
    }

    /**
     * Clearing the time makes stored dates compare by day. Any type other than Delivery writes the
     * due date. The text views are null-checked because a date can arrive when no view exists.
     */
    private void applySelectedDate(Calendar calendar)
    {
        DateUtil.clearTime(calendar);

        if (activeDateType.equals(ActiveDateType.Delivery))
        {
            settings.setDeliveryDate(calendar.getTime());
            if(deliveryDateText !=null)
                deliveryDateText.setText(appConfig.formatDateWithPattern(settings.getDeliveryDate(), "MM/dd/yyyy"));
        }
        else
        {
            settings.setDueDate(calendar.getTime());
            if(notificationDateText !=null)
                notificationDateText.setText(appConfig.formatDateWithPattern(settings.getDueDate(), "MM/dd/yyyy"));
        }
    }

    private void updateDateRangeError()
    {
        Date dueDate = settings.getDueDate();
        Date deliveryDate = settings.getDeliveryDate();

        // Colours an error unless DateValidator.isBeforeDay reports the delivery date as before
        // the due date.
        boolean errorFound = !DateValidator.isBeforeDay(deliveryDate, dueDate);

        setDateRangeErrorColor(errorFound);
    }

    private void setDateRangeErrorColor(boolean error)
    {
        if (error)
        {
            // resolveAttribute with resolveRefs true leaves the themed colour value in data, which
            // is used directly as the text colour.
            final TypedValue themeRed = new TypedValue();
            getHostActivity().getTheme().resolveAttribute(LayoutIds.errorTextColor, themeRed, true);
            notificationDateText.setTextColor(themeRed.data);
        }
        else
        {
            notificationDateText.setTextColor(getResources().getColor(ColorRes.defaultDateText));
        }
    }

    /**
     * Leaving is blocked with a toast when both dates are set and the delivery date is not
     * strictly earlier; two equal dates compare as 0 and are rejected. Either way true is
     * returned, so the back press is always consumed here.
     */
    @Override
    public boolean canGoBack()
    {
        if (settings.getDeliveryDate()!=null && settings.getDueDate()!=null &&
                settings.getDeliveryDate().compareTo(settings.getDueDate())>=0)
        {
            Toast.makeText(getContext(), StringIds.dueDateNotAfterDeliveryError, Toast.LENGTH_SHORT).show();
        }
        else
        {
            Intent resultData = new Intent();

            Bundle bundle = new Bundle();
            // The caller reads the edited state under the key "CurrentSettings" in the result
            // intent.
            bundle.putSerializable("CurrentSettings", settings);
            BundleUtils.setIntentExtras(getHostActivity(), resultData, bundle);
            getHostActivity().setResult(2, resultData);
            getHostActivity().finish();
        }
        return true;
    }

    /**
     * Builds the argument keys that onCreate reads, here for a new patient message.
     */
    public static Bundle createNewPatientArgs(ReplyState settings,
                                              LoadNewPatientMessageInfo.Response replyToPatientData,
                                              Patient patient) {
        Bundle args = new Bundle();
        args.putSerializable("settings", settings);
        args.putSerializable("replyToPatientData", replyToPatientData);
        args.putSerializable("Patient", patient);
        return args;
    }

    /**
     * Same keys as createNewPatientArgs, for a reply to an existing patient message.
     */
    public static Bundle createReplyPatientArgs(ReplyState settings,
                                              LoadReplyPatientMessageInfo.Response replyToPatientData,
                                              Patient patient) {
        Bundle args = new Bundle();
        args.putSerializable("settings", settings);
        args.putSerializable("replyToPatientData", replyToPatientData);
        args.putSerializable("Patient", patient);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        settings = (ReplyState) getArguments().getSerializable("settings");

        // The concrete response type is tested so the cast matches. Either kind is then handled
        // through the ReplyOptions field.
        if(getArguments().getSerializable("replyToPatientData") instanceof LoadNewPatientMessageInfo.Response) {
            replyToPatientData = (LoadNewPatientMessageInfo.Response) getArguments().getSerializable("replyToPatientData");
        } else {
            replyToPatientData = (LoadReplyPatientMessageInfo.Response) getArguments().getSerializable("replyToPatientData");
        }
        setTitle(StringIds.replyOptionsTitle);
        // The subtitle is the formatted patient, or empty when no patient was passed.
        final CharSequence subtitle = getArguments().getSerializable("Patient") != null
                ? new PatientFormatter(getContext()).formatPatientInFormat(PatientFormatter.defaultFormat, (Patient) getArguments().getSerializable("Patient"), true, false)
                : "";
        appConfig = getHaikuApplication().getLocaleFormatting();
        // Restores the date being edited so a picker that the system re-creates still targets the
        // right date.
        if(savedInstanceState != null && savedInstanceState.getSerializable("ActiveDate") != null)
        {
            activeDateType = (ActiveDateType) savedInstanceState.getSerializable("ActiveDate");
        }
        setSubtitle(new TitleValue.StringValue(subtitle));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Views are looked up here for onViewCreated to use. The root is handed to setContentView
        // instead of being returned directly.
        View rootView = inflater.inflate(LayoutIds2.replyToPatientOptions, container, false);
        urgentCheckBox = (CheckBox) rootView.findViewById(ViewIds.urgentCheckBox);
        replyToMeCheckBox = (CheckBox) rootView.findViewById(ViewIds.replyToMeCheckBox);
        markDoneCheckBox = (CheckBox) rootView.findViewById(ViewIds.markDoneCheckBox);
        patientNoteText = (TextView) rootView.findViewById(ViewIds.patientNoteText);
        optionsLabel = (TextView) rootView.findViewById(ViewIds.optionsLabel);
        deliveryDateRow = rootView.findViewById(ViewIds.deliveryDateRow);
        notificationDateRow = rootView.findViewById(ViewIds.notificationDateRow);
        deliverySwitch= (Switch) rootView.findViewById(ViewIds.deliverySwitch);
        notificationSwitch = (Switch) rootView.findViewById(ViewIds.notificationSwitch);
        notificationDateText = (TextView) rootView.findViewById(ViewIds.notificationDateText);
        deliveryDateText = (TextView) rootView.findViewById(ViewIds.deliveryDateText);
        dateSectionHeader = (TextView) rootView.findViewById(ViewIds.dateSectionHeader);
        dateSeparator = (TextView) rootView.findViewById(ViewIds.dateSeparator);
        setContentView(rootView);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    /*
    * called from DatePickerFragment
    * */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
    {
        // Starts from today with the time cleared, then sets year, month and day. The month is
        // zero-based as DatePicker gives it, so 0 is January. The steps run in order: store the
        // date, clear the target, then recheck the date range.
        Calendar cal = Calendar.getInstance();
        DateUtil.clearTime(cal);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        applySelectedDate(cal);
        clearActiveDateType();
        updateDateRangeError();
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Releases the state once the fragment is destroyed; no method may touch settings
        // afterwards.
        settings = null;
        replyToPatientData = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Null is written when no picker is pending; onCreate checks for null before casting.
        outState.putSerializable("ActiveDate", activeDateType);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState)
    {
        super.onViewCreated(v, savedInstanceState);

        // Ends true only when both date sections are hidden: a hidden due date sets it, and a
        // shown delivery date resets it.
        boolean noDatesShowing = false;

        if (!replyToPatientData.getShowDueDate())
        {
            //Notification section.
            notificationSwitch.setVisibility(View.GONE);
            notificationDateRow.setVisibility(View.GONE);
            noDatesShowing = true;
        }
        else
        {
            notificationSwitch.setVisibility(View.VISIBLE);
            // Each switch is set before its listener is attached, so the initial state does not
            // expand or collapse rows or overwrite dates.
            notificationSwitch.setChecked(settings.getDueDate() != null);
            notificationDateRow.setVisibility(settings.getDueDate() != null ? View.VISIBLE : View.GONE);
        }

        if (!replyToPatientData.getShowDeliveryDate())
        {
            deliverySwitch.setVisibility(View.GONE);
            deliveryDateRow.setVisibility(View.GONE);
        }
        else
        {
            deliverySwitch.setVisibility(View.VISIBLE);
            deliverySwitch.setChecked(settings.getDeliveryDate() != null);
            deliveryDateRow.setVisibility(settings.getDeliveryDate() != null ? View.VISIBLE : View.GONE);
            noDatesShowing = false;
        }

        dateSectionHeader.setVisibility(noDatesShowing ? View.GONE : View.VISIBLE);
        // The separator is needed only when both date sections are shown.
        dateSeparator.setVisibility(replyToPatientData.getShowDueDate() &&
                replyToPatientData.getShowDeliveryDate() ? View.VISIBLE : View.GONE);

        deliveryDateText.setText((settings.getDeliveryDate() != null) ? appConfig.formatDateWithPattern(settings.getDeliveryDate(), "MM/dd/yyyy") : "");
        deliveryDateRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                activeDateType = ActiveDateType.Delivery;
                showDateSelector();
            }
        });

        deliverySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Turning on restores the stashed delivery date, or defaults to tomorrow at
                // midnight. Turning off stashes the date and sets it to null.
                if (b) {
                    ViewAnimationUtils.expand(deliveryDateRow, 100);

                    if (savedDeliveryDate != null) {
                        settings.setDeliveryDate(savedDeliveryDate);
                    } else {
                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.DAY_OF_YEAR, 1);
                        DateUtil.clearTime(cal);
                        settings.setDeliveryDate(cal.getTime());
                    }
                    deliveryDateText.setText(appConfig.formatDateWithPattern(settings.getDeliveryDate(), "MM/dd/yyyy"));
                } else {
                    ViewAnimationUtils.collapse(deliveryDateRow, 100);
                    if (settings.getDeliveryDate() != null)
                        savedDeliveryDate = settings.getDeliveryDate();

                    settings.setDeliveryDate(null);
                    deliveryDateText.setText("");

                }
                updateDateRangeError();
            }
        });

        notificationDateText.setText((settings.getDueDate() != null) ? appConfig.formatDateWithPattern(settings.getDueDate(), "MM/dd/yyyy") : "");
        notificationDateRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                activeDateType = ActiveDateType.Notification;
                showDateSelector();
            }
        });

        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                if (b)
                {
                    ViewAnimationUtils.expand(notificationDateRow, 100);
                    if (savedNotificationDate != null)
                    {
                        settings.setDueDate(savedNotificationDate);
                    }
                    else
                    {
                        // A new due date defaults to the day after the delivery date, or to
                        // tomorrow when there is none. For example, delivery on the 10th gives a
                        // due date on the 11th, with the time cleared.
                        Calendar cal = Calendar.getInstance();
                        if(settings.getDeliveryDate()!=null)
                            cal.setTime(settings.getDeliveryDate());
                        cal.add(Calendar.DAY_OF_YEAR, 1);
                        DateUtil.clearTime(cal);
                        settings.setDueDate(cal.getTime());
                    }
                    notificationDateText.setText(appConfig.formatDateWithPattern(settings.getDueDate(), "MM/dd/yyyy"));
                }
                else
                {
                    ViewAnimationUtils.collapse(notificationDateRow, 100);
                    if (settings.getDueDate() != null)
                    {
                        savedNotificationDate = settings.getDueDate();
                    }

                    settings.setDueDate(null);
                    notificationDateText.setText("");

                }
                updateDateRangeError();
            }
        });

        // Sets the initial colour for dates loaded from the arguments.
        updateDateRangeError();

        replyToMeCheckBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked)
            { settings.setReplyToMe(isChecked);
            }
        });
        urgentCheckBox.setChecked(settings.isNotifyOnSend());
        // The urgent box is shown only when getDoNotAllowReply is true.
        urgentCheckBox.setVisibility(settings.getDoNotAllowReply() ? View.VISIBLE : View.GONE);
        urgentCheckBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked)
            {
                // Checking urgent unchecks and disables reply-to-me; unchecking enables it again
                // without rechecking it.
                if (isChecked)
                {
                    // Turn off reply to me while this option is checked.
                    replyToMeCheckBox.setChecked(false);
                }
                replyToMeCheckBox.setEnabled(!isChecked);
                settings.setNotifyOnSend(isChecked);
            }
        });

        // Set after its listener is attached; CompoundButton calls the listener only when the
        // checked state actually changes.
        replyToMeCheckBox.setChecked(settings.isReplyToMe());
        
        markDoneCheckBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked)
            {
                settings.setDoneAfterReply(isChecked);
            }
        });
        
        if (replyToPatientData.getDoneAfterReply() != null)
        {
            // The two fixed modes lock the box and the two optional modes let the user change it.
            // With no mode the box is hidden.
            switch(replyToPatientData.getDoneAfterReply())
            {
                case DoNotMarkMessageDone:
                case AlwaysMarkMessageDone:
                    markDoneCheckBox.setEnabled(false);
                    break;
                case ShowOptionDefaultSelectedDoneMessage:
                case ShowOptionDefaultDoNotDoneMessage:
                    markDoneCheckBox.setEnabled(true);
                    break;
            }

            markDoneCheckBox.setChecked(settings.isDoneAfterReply());
        }
        else{
            markDoneCheckBox.setVisibility(View.GONE);
        }
        // With reply-to-me hidden, the options label is also hidden when the urgent box and the
        // mark-done box are hidden as well, so no option remains under it.
        if(replyToPatientData.getReplyToMeOption() == LoadReplyPatientMessageInfo.Response.ReplyToMeOption.DoNotShowOption)
        {
            replyToMeCheckBox.setVisibility(View.GONE);
            if(!settings.getDoNotAllowReply() && replyToPatientData.getDoneAfterReply() == null)
                optionsLabel.setVisibility(View.GONE);
        }

        patientNoteText.setText(settings.getName());
        showContent();
    }
}

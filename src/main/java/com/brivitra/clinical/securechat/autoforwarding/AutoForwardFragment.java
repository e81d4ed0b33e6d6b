/*
 * Shows and edits the current user's auto-forward settings: start and end times, whether chat
 * notifications are turned off, and the users or groups that messages go to. On start it loads the
 * settings from the server, unless they were restored from saved state or preset users came in
 * through the arguments. Edits from switches, pickers, duration buttons and the user search screen
 * go into the AutoForwardState model, and refreshUi copies the model back into the views. Every
 * user edit sets the model's group-forwarding flag. Saving sends a request only when that flag is
 * set, and a successful save finishes the activity with RESULT_OK.
 */
package com.brivitra.clinical.securechat.autoforwarding;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.securechat.ColorRes;
import com.brivitra.clinical.securechat.DrawableRes;
import com.brivitra.clinical.securechat.LayoutRes;
import com.brivitra.clinical.securechat.MenuRes;
import com.brivitra.clinical.securechat.SecureChatStrings;
import com.brivitra.clinical.securechat.ViewIds;
import com.brivitra.clinical.securechat.autoforwarding.command.AutoForwardDelegate;
import com.brivitra.clinical.securechat.autoforwarding.command.LoadAutoForwardInfo;
import com.brivitra.clinical.securechat.autoforwarding.command.SaveAutoForwardInfo;
import com.brivitra.clinical.securechat.autoforwarding.ui.AutoForwardResultsView;
import com.brivitra.clinical.securechat.conversationbuilder.usersearch.ChatSearchMapper;
import com.brivitra.clinical.securechat.conversationbuilder.usersearch.UserSearchActivity;
import com.brivitra.clinical.securechat.core.ChatFeaturesAndCapabilityCache;
import com.brivitra.clinical.securechat.core.SecureChatKeys;
import com.brivitra.clinical.unifieddirectory.services.ChatSearchResult;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandState;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.availability.command.ChatUser;
import com.brivitra.haiku.android.infrastructure.AllergyLocalizer;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.fragments.DateTimePickerDialog;
import com.brivitra.haiku.android.infrastructure.fragments.DateTimeValidator;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.android.profile.autoforwarding.AutoForwardingHelper;
import com.brivitra.haiku.android.profile.command.LoadUserProfile;
import com.brivitra.haiku.android.profile.command.SearchResult;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.util.Accessibility;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * interface for the screen that
 * shows auto forward settings.
 */
public class AutoForwardFragment extends SecureFragment implements DateTimeValidator, AutoForwardResultsView.Host
{
    /**
     * Set in onCreateOptionsMenu; until then it is null and updateMenuItem does nothing.
     */
    private Menu menu = null;

    /**
     * Its results are what updateWarning checks and what openUserSearch passes to the search
     * screen; refreshUi adds each model delegate to it.
     */
    private AutoForwardResultsView searchAdapter;
    /**
     * Built over the delegates list with the auto-forward switch and a true flag, and filled from
     * any preset search results in onCreateView.
     */
    private AutoForwardResultsView delegatesAdapter;

    private Switch notificationsSwitch;
    private View priorityView;          // shown only when high priority messages are available
    private View endTimeButton;
    private View startTimeButton;
    private TextView startTimeText;
    private TextView endTimeText;
    private EditText searchField;
    private Switch autoForwardSwitch;
    private View oneHourButton;
    private View twoHoursButton;
    private View fourHoursButton;
    private View eightHoursButton;
    private View twelveHoursButton;

    private View delegatesHint;
    private TextView warningText;
    /**
     * Shown while a load or save command runs; both command handlers hide it before doing anything
     * else.
     */
    private View progressView;
    private View endTimeEmptyHint;
    /**
     * Set true by a successful load or by preset users in the arguments, and kept across instance
     * state. onStart skips the server load when it is true, and the save item stays disabled while
     * it is false.
     */
    private boolean settingsLoaded = false;

    private View settingsContainer;
    private RecyclerView searchResultsList;
    /**
     * Holds all editable state; created or restored in onCreate and serialized in
     * onSaveInstanceState.
     */
    private AutoForwardState model;

    // helper function used to hook up each of the
    // duration-adjusting buttons
    private void bindDurationButton(View button, final int menutes)
    {
        // A button missing from the layout is skipped, so only buttons that exist get a click
        // handler; a click extends the end time by the given menutes through addDuration.
        if(button == null) return;

        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                addDuration(menutes);
            }
        });
    }

    /**
     * onCreate looks for the "USERS" key; when present, the screen starts active and marked as
     * loaded, so no server load happens.
     */
    public static Bundle createArguments(ArrayList<SearchResult> results)
    {
        Bundle result = new Bundle();

        result.putSerializable("USERS", results);

        return result;
    }

    // will try and get a rounded (to the minute) value
    private Date roundedNow()
    {
        // Truncates instead of rounding: 10:42:37.512 becomes 10:42:00.000.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND,0);
        return cal.getTime();
    }



    // helper function for building static labels
    private String buildNamesMessage(ArrayList<String> resolvedNames)
    {
        // Two names fill the "many" format directly. Three or more, e.g. [A, B, C], have [A, B]
        // joined by the localizer and fill the format with that text and C. One name uses the
        // "one" format, and an empty list returns null; updateWarning only calls this with a
        // non-empty list.
        if(resolvedNames.size() > 1)
        {
            if(resolvedNames.size() == 2)
            {
                return String.format(getContext().getResources().getString(StringIds.missingPatientSecurityMany),
                        resolvedNames.get(0),
                        resolvedNames.get(1));
            }
            else
            {
                List<String> buffer = resolvedNames.subList(0, resolvedNames.size() - 1);

                AllergyLocalizer localizer = new AllergyLocalizer(getAppServices());

                String bufferString = localizer.getLocalization(buffer);

                return String.format(getContext().getResources().getString(StringIds.missingPatientSecurityMany), bufferString, resolvedNames.get(resolvedNames.size() - 1));
            }
        }
        else if(resolvedNames.size() == 1)
        {
            return String.format(getContext().getResources().getString(StringIds.missingPatientSecurityOne), resolvedNames.get(0));
        }

        return null;
    }

    // validates that the end time is at least in the future
    // and after the start time
    private boolean validateEndTime(Calendar cal, StringBuilder error)
    {
        // Both checks are strict, so a time equal to now or equal to the start fails; e.g. start
        // 10:00 and picked end 10:00 fail the second check. Error text is appended only when a
        // builder is given.
        if(cal.getTime().compareTo(new Date()) <= 0)
        {
            if(error != null)
            {
                error.append(getString(SecureChatStrings.endTimeInPast));
            }
            return false;
        }

        if(cal.getTime().compareTo(model.getStartTime()) <= 0)
        {
            if(error != null)
            {
                error.append(String.format(getString(SecureChatStrings.endTimeBeforeStart), model.getStartTimeText(getContext(), getAppServices())));
            }
            return false;
        }

        return true;
    }

    private boolean validateStartTime(Calendar cal, StringBuilder error)
    {
        // Never rejects a start time. It adds one minute to the picked start and clears the
        // model's end time when that is at or after the end. E.g. start 10:59 with end 11:00 gives
        // 11:00 ≥ 11:00, so the end is cleared and the user must pick it again.
        Calendar latestPossibleEnd = (Calendar)cal.clone();
        latestPossibleEnd.add(Calendar.MINUTE, 1);

        if(model.getEndTime() != null && latestPossibleEnd.getTime().compareTo(model.getEndTime()) >= 0)
        {
            model.setEndTime(null);
        }

        return true;
    }

    @Override
    public boolean validate(DateTimePickerDialog dialog, Calendar value, StringBuilder error)
    {
        // A null value is accepted without checks.
        if(value == null) return true;

        // Request codes come from setTargetFragment in showDatePicker: 58 for the start picker and
        // 59 for the end picker. Any other code is accepted.
        if(dialog.getTargetRequestCode() == 58)
        {
            return validateStartTime(value, error);
        }
        else if(dialog.getTargetRequestCode() == 59)
        {
            return validateEndTime(value, error);
        }

        return true;
    }

    private void openUserSearch()
    {

        // Groups are disabled when there is no connection, no server info, or the server lacks the
        // forward-to-groups capability.
        boolean disableGroups = getEpicConnection() == null || getEpicConnection().getServerInfo() == null ||
                !getEpicConnection().getServerInfo().hasCapability(HaikuCapability.UC_FORWARD_TO_GROUPS);

        // True only when preset search results from the arguments are non-empty.
        boolean showSearch = model.getSearchResults() != null && model.getSearchResults().size() > 0;

        Intent intent = UserSearchActivity.createIntent(getContext(), null, null, model.getRecordKeys(),
                        getResources().getString(SecureChatStrings.delegateSearchTitle), searchAdapter.getResults(), isAutoForwardEnabled(), disableGroups, true, showSearch);

        // The chosen user returns through onActivityResult under request code 78.
        startActivityForResult(intent, 78);

    }

    // call into the web api to load auto forward info
    private void loadAutoForwardInfo()
    {
        LoadAutoForwardInfo.Request requestObject = new LoadAutoForwardInfo.Request();
        // The request is keyed by the signed-in user's ID from the settings.
        requestObject.setEmpID(getEpicSettings().getUserID());

        Command<LoadAutoForwardInfo.Request,LoadAutoForwardInfo.Response> command = new Command<>(getEpicConnection(),
                "Epic.Mobile.SecureChat.LoadAutoForwardInfo", requestObject, LoadAutoForwardInfo.Response.class);

        // Stays visible until onAutoForwardingSettingsLoaded, the handler with the same command
        // name, hides it.
        progressView.setVisibility(View.VISIBLE);

        command.beginExecuteWithEvents(this);
    }

    private Calendar toCalendar(Date date)
    {
        // A null date stays null instead of becoming the current time.
        if(date == null) return null;

        Calendar result = Calendar.getInstance();

        result.setTime(date);

        return result;
    }

    // sets the end time to the given number of minutes after the start time
    private void addDuration(int minutes)
    {
        // A start already in the past is first moved to the truncated current time, so the
        // duration counts from now. E.g. at 10:42:37 with start 09:00 and 120 minutes, the start
        // becomes 10:42 and the end 12:42.
        if(model.getStartTime().before(new Date()))
        {
            model.setStartTime(roundedNow());
        }

        Date start = model.getStartTime();

        // 120 × 60 × 1000 = 7,200,000 ms; the largest button, 720 minutes, gives 43,200,000, which
        // fits in an int.
        start.setTime(start.getTime() + (minutes * 60 * 1000));

        model.setEndTime(start);
        // Marks the change so saveSettings sends a request.
        model.setGroupForwardingEnabled(true);

        refreshUi();

    }

    private Date parseDateFromIntent(Intent data)
    {
        // A null locale service means the fragment is no longer attached to an activity, so the
        // result is ignored.
        if(getAppServices() == null) return null;

        if(data == null) return null;

        DateTimePickerDialog.DateTimeResult result = new DateTimePickerDialog.DateTimeResult(data);

        // Any picker result counts as an edit, even when the date is unchanged.
        model.setGroupForwardingEnabled(true);

        return result.getDate();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled pickers or a cancelled search leave the model unchanged.
        if(resultCode != Activity.RESULT_OK) return;

        switch (requestCode)
        {
            // start time picker
            case 58: {
                Date newDate = parseDateFromIntent(data);
                // If the new start is null, updateTimeViews in refreshUi sets it back to the
                // truncated current time.
                model.setStartTime(newDate);
                refreshUi();
                break;
            }
            // end time picker
            case 59: {
                Date newDate = parseDateFromIntent(data);
                // A null end time is stored as is, and refreshUi then shows the empty end-time
                // hint.
                model.setEndTime(newDate);
                refreshUi();
                break;
            }
            // user search
            case 78:
                // A result without the "Recipient" extra is ignored.
                if(data == null || !data.hasExtra("Recipient")) return;

                SearchResult result = (SearchResult)data.getSerializableExtra("Recipient");

                // The chosen result is registered with the search adapter before it becomes a
                // model delegate, and refreshUi then shows the model's delegates in that adapter.
                searchAdapter.getChatUserFromResult(result);

                model.addDelegate(new AutoForwardDelegate(ChatSearchMapper.toChatSearchResult(result, null)));

                refreshUi();

                break;
        }
    }

    public boolean isAutoForwardEnabled()
    {
        // Returns the model's edit flag, not the state of the auto-forward switch; openUserSearch
        // passes it to the search screen.
        return model.getGroupForwardingEnabled();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        if(getActivity() != null)
        {
            // The cast requires the host to be an AppCompatActivity; when it has no support action
            // bar, no up button is set.
            ActionBar bar = ((AppCompatActivity)getActivity()).getSupportActionBar();

            if(bar == null)
            {
                return;
            }

            bar.setDisplayHomeAsUpEnabled(true);
            bar.setHomeAsUpIndicator(DrawableRes.homeIndicator);
        }
    }

    private void showDatePicker(String title, int requestCode, Calendar minDate, Date dateTime, boolean clearable)
    {
        // Returns when a picker tagged "DatePickerDialog" is already showing, so a double tap does
        // not open a second dialog.
        if(getFragmentManager().findFragmentByTag("DatePickerDialog") != null) return;

        DateTimePickerDialog dialog = new DateTimePickerDialog();

        DateTimePickerDialog.DateTimePickerBuilder builder = new DateTimePickerDialog.DateTimePickerBuilder();

        builder.setTitle(title);
        builder.setDateTime(toCalendar(dateTime));
        builder.set24Hour(android.text.format.DateFormat.is24HourFormat(getContext()));
        builder.setClearable(clearable);
        builder.setShowTime(true);
        builder.setMinimumDate(minDate);

        Bundle params = builder.build();

        dialog.setArguments(params);

        // The target fragment and request code send the picked value to validate and to
        // onActivityResult.
        dialog.setTargetFragment(this, requestCode);

        dialog.show(getFragmentManager(), "DatePickerDialog");

    }

    private void showEndTimePicker()
    {
        // Despite its name, the value worked out here is the date the picker opens on; the minimum
        // passed to the picker is the truncated current time.
        Date minEndDate = model.getStartTime();

        if(minEndDate == null)
        {
            minEndDate = roundedNow();
        }

        // An existing end time is shown as is. Otherwise the picker opens one minute after the
        // start (or after now): start 10:42 with no end opens at 10:43.
        if(model.getEndTime() != null)
        {
            minEndDate = model.getEndTime();
        }
        else
        {
            Calendar endMinTime = Calendar.getInstance();

            endMinTime.setTime(minEndDate);

            endMinTime.add(Calendar.MINUTE, 1);

            minEndDate = endMinTime.getTime();
        }

        // Clearable, so the user can remove the end time.
        showDatePicker(getString(SecureChatStrings.endTimePickerTitle), 59, toCalendar(roundedNow()), minEndDate, true);
    }

    private void showStartTimePicker()
    {
        // The start picker has no minimum date and cannot be cleared.
        Date startTime = model.getStartTime() != null ? model.getStartTime() : roundedNow();

        showDatePicker(getString(SecureChatStrings.startTimePickerTitle),
                58,
                null,
                startTime,
                false);
    }

    @CommandName(name = "Epic.Mobile.SecureChat.LoadAutoForwardInfo")
    public void onAutoForwardingSettingsLoaded(Command<LoadAutoForwardInfo.Request,LoadAutoForwardInfo.Response> command)
    {
        // Hidden before the attachment check, so the spinner is gone even when the result arrives
        // after the screen has left.
        progressView.setVisibility(View.GONE);

        if(getHaikuActivity() == null) return;

        if(command.getState() == CommandState.Succeeded)
        {
            settingsLoaded = true;
            // Controls were disabled in onStart before the load and are enabled only on success;
            // after a failure they stay disabled and the message stays until dismissed.
            setControlsEnabled(true);
            model.applySettings(command.getResponse().getAutoForwardConfigurationSettings(), getEpicSettings());
            refreshUi();
            // Cleared after refreshUi because setChecked there can fire the switch listeners bound
            // in onStart, which set the flag; without this, loaded values would count as edits.
            model.setGroupForwardingEnabled(false);
        }
        else
        {
            getHaikuActivity().showMessage(getString(SecureChatStrings.loadSettingsFailed), Snackbar.LENGTH_INDEFINITE);
        }
    }

    private void saveSettings()
    {
        // An invalid model returns without sending anything.
        if(!model.isValid()) return;

        // No edits since loading: the activity finishes with RESULT_OK and no server call is made.
        if(!model.getGroupForwardingEnabled())
        {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
        else
        {

            progressView.setVisibility(View.VISIBLE);

            SaveAutoForwardInfo.SaveAutoForwardConfigSettings settings = new SaveAutoForwardInfo.SaveAutoForwardConfigSettings();
            boolean startsNow = false;

            // With auto-forward off, the model is reset through applySettings(null, ...) and empty
            // settings are sent with startsNow false.
            if (autoForwardSwitch.isChecked()) {

                settings.setStartTime(model.getStartTime());
                settings.setEndTime(model.getEndTime());
                settings.setTurnOffChatNotifications(notificationsSwitch.isChecked());

                for (AutoForwardDelegate delegate : model.getDelegates()) {

                    // isEMP delegates go to the user list and isTGR delegates to the group list; a
                    // delegate that is neither is not sent.
                    if (delegate.getChatUser().isEMP()) {
                        settings.addDelegate(delegate.getChatUser().getRecordID());
                    } else if (delegate.getChatUser().isTGR()) {
                        settings.addGroupDelegate(delegate.getChatUser().getRecordID());
                    }
                }

                // True when the start is not after the truncated current time: a start of 10:42 at
                // 10:42:30 compares with 10:42 and counts as starting now.
                startsNow = !model.getStartTime().after(roundedNow());
            } else {
                model.applySettings(null, getEpicSettings());
            }

            SaveAutoForwardInfo.Request request = new SaveAutoForwardInfo.Request();
            request.setEmpID(getEpicSettings().getUserID());
            request.setSaveAutoForwardConfigSettings(settings);
            request.setAutoForwardStartsNow(startsNow);
            // The model's record IDs are sent whether the switch is on or off.
            request.setUserIDs(model.getRecordIds());

            Command<SaveAutoForwardInfo.Request, SaveAutoForwardInfo.Response> command = new Command<>(getEpicConnection(),
                    "Epic.Mobile.SecureChat.SaveAutoForwardInfo", request, SaveAutoForwardInfo.Response.class);

            command.beginExecuteWithEvents(this);
        }

    }

    @SuppressLint("Range")
    @CommandName(name = "Epic.Mobile.SecureChat.SaveAutoForwardInfo")
    public void onAutoForwardingSettingsUpdated(Command<SaveAutoForwardInfo.Request, SaveAutoForwardInfo.Response> command)
    {
        // Hidden first so the spinner clears in every path, including a detached screen.
        progressView.setVisibility(View.GONE);

        if (getActivity() == null) return;

        // A missing command or response is a failure: the message stays until dismissed and the
        // controls come back so the user can retry.
        if (command == null || command.getResponse() == null) {
            getHaikuActivity().showMessage(getString(SecureChatStrings.saveSettingsFailed), Snackbar.LENGTH_INDEFINITE);
            setControlsEnabled(true);
            return;
        }

        if (command.getState() == CommandState.Succeeded) {

            // A non-zero status shows the server's error text, or the generic failure text when
            // that text is blank, and the screen stays open.
            if (command.getResponse().getStatus() != 0) {

                String message = StringUtilsKt.isBlankText(command.getResponse().getErrorMessage(), true) ?
                        getString(SecureChatStrings.saveSettingsFailed) :
                        command.getResponse().getErrorMessage();

                getHaikuActivity().showMessage(message, Snackbar.LENGTH_INDEFINITE);

            } else {
                // On status 0, the returned auto-forward info is written into the settings before
                // the activity finishes with RESULT_OK.
                LoadUserProfile.AutoForwardInfo autoForwardingInfo = command.getResponse().getAutoForwardInfo();

                if(getEpicSettings() != null) {
                    AutoForwardingHelper.setAutoForwardingInfo(autoForwardingInfo, getEpicSettings());
                }

                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
        // Re-enables the controls that onOptionsItemSelected disabled; a response whose command
        // did not succeed gets no message and only reaches this step.
        setControlsEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // The keys match those written in onSaveInstanceState.
        if(savedInstanceState != null)
        {
            model = (AutoForwardState) savedInstanceState.getSerializable("model");
            settingsLoaded = savedInstanceState.getBoolean("settingsSuccessfullyLoaded");
        }
        else
        {
            model = new AutoForwardState();
        }

        Bundle args = getArguments();

        // The arguments are read on every creation, including restores, so preset users replace
        // the restored search results and keep the screen active and marked as loaded.
        if(args != null && args.containsKey("USERS"))
        {
            ArrayList<SearchResult> list = (ArrayList<SearchResult>)args.get("USERS");

            model.setSearchResults(list);

            settingsLoaded = true;
            model.setActive(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        this.menu = menu;

        // Save is enabled or disabled as soon as the menu exists.
        inflater.inflate(MenuRes.autoForwardSettings, menu);

        updateMenuItem();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(LayoutRes.autoForwardSettings, container, false);

        settingsContainer = view.findViewById(ViewIds.settingsContainer);

        autoForwardSwitch = (Switch) view.findViewById(ViewIds.autoForwardSwitch);
        notificationsSwitch = (Switch) view.findViewById(ViewIds.notificationsSwitch);
        endTimeButton = view.findViewById(ViewIds.endTimeButton);
        startTimeButton = view.findViewById(ViewIds.startTimeButton);
        startTimeText = (TextView) view.findViewById(ViewIds.startTimeText);
        endTimeText = (TextView) view.findViewById(ViewIds.endTimeText);
        searchResultsList = (RecyclerView) view.findViewById(ViewIds.searchResultsList);
        searchField = (EditText) view.findViewById(ViewIds.searchField);
        // Hidden until refreshUi shows it for an active model.
        settingsContainer.setVisibility(View.GONE);
        progressView = view.findViewById(ViewIds.progressView);
        progressView.setVisibility(View.GONE);

        oneHourButton = view.findViewById(ViewIds.oneHourButton);
        twoHoursButton = view.findViewById(ViewIds.twoHoursButton);
        fourHoursButton = view.findViewById(ViewIds.fourHoursButton);
        eightHoursButton = view.findViewById(ViewIds.eightHoursButton);
        twelveHoursButton = view.findViewById(ViewIds.twelveHoursButton);

        endTimeEmptyHint = view.findViewById(ViewIds.endTimeEmptyHint);
        delegatesHint = view.findViewById(ViewIds.delegatesHint);
        warningText = (TextView) view.findViewById(ViewIds.warningText);

        // Must run after the start and end buttons are found, since it tints their backgrounds.
        tintButtonsForLegacy();

        searchAdapter = new AutoForwardResultsView(searchResultsList, searchField, this);
        RecyclerView delegatesView = (RecyclerView)view.findViewById(ViewIds.delegatesList);
        delegatesAdapter = new AutoForwardResultsView(delegatesView, autoForwardSwitch, this, true);

        // Each preset search result is fed to the delegates adapter.
        for(SearchResult result : model.getSearchResults())
        {
            delegatesAdapter.getChatUserFromResult(result);
        }

        // With preset users, the delegates section is shown and the notifications switch gets the
        // wording for those users.
        if(model.getSearchResults().size() > 0)
        {
            view.findViewById(ViewIds.delegatesSection).setVisibility(View.VISIBLE);
            notificationsSwitch.setText(getResources().getText(SecureChatStrings.turnOffNotificationsForUsers));
        }

        priorityView = view.findViewById(ViewIds.priorityContainer);

        // The priority container shows only when high priority messages are available for these
        // settings.
        int priorityVisibility = ChatFeaturesAndCapabilityCache.isHighPriorityMessagesAvailable(getEpicSettings()) ? View.VISIBLE : View.GONE;

        priorityView.setVisibility(priorityVisibility);

        return view;
    }

    @SuppressLint("Range")
    @Override
    public boolean onNavigationChangeRequested(NavigationState trigger)
    {
        // Deep-link navigation away is refused with a message and a shake; returning true marks
        // the request as handled. Any other navigation goes to the base class.
        if(trigger != null && trigger.getScreen() != null && trigger.getScreen().getTrigger() == MenuEntry.NavigationTrigger.DeepLink)
        {
            getHaikuActivity().showMessage(getString(SecureChatStrings.navigationBlocked), Snackbar.LENGTH_LONG);
            shakeWindow();
            return true;
        }

        return super.onNavigationChangeRequested(trigger);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId() == ViewIds.saveItem)
        {
            // Controls are disabled before saving and re-enabled by the save handler.
            setControlsEnabled(false);
            saveSettings();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Keeps the views in step with the model after returning from a picker or the search
        // screen.
        refreshUi();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putSerializable("model", model);

        outState.putBoolean("settingsSuccessfullyLoaded", settingsLoaded);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Listeners are bound on every start, before the load, so later programmatic setChecked
        // calls can reach them.
        bindListeners();

        if(!settingsLoaded)
        {
            // Controls stay disabled until onAutoForwardingSettingsLoaded succeeds.
            setControlsEnabled(false);

            loadAutoForwardInfo();
        }
        else
        {
            refreshUi();
        }
    }

    // sets the visibility of the settings area
    private void setSettingsVisible(boolean visible)
    {
        int visibility = visible ? View.VISIBLE : View.GONE;
        settingsContainer.setVisibility(visibility);
    }

    private void bindListeners()
    {
        autoForwardSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Besides marking the edit, toggling changes the active state, and refreshUi shows
                // or hides the settings area to match.
                model.setActive(isChecked);
                model.setGroupForwardingEnabled(true);

                refreshUi();
            }
        });

        startTimeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showStartTimePicker();
            }
        });

        endTimeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showEndTimePicker();
            }
        });

        notificationsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                model.setTurnOffChatNotifications(isChecked);
                model.setGroupForwardingEnabled(true);
            }
        });

        // The search field opens the user search on ACTION_DOWN only; returning false lets the
        // field handle the touch as usual. The edit flag is set on every touch event.
        searchField.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    openUserSearch();
                }

                model.setGroupForwardingEnabled(true);

                return false;
            }
        });

        // 60, 120, 240, 480 and 720 minutes are 1, 2, 4, 8 and 12 hours from the start.
        bindDurationButton(oneHourButton, 60);
        bindDurationButton(twoHoursButton, 120);
        bindDurationButton(fourHoursButton, 240);
        bindDurationButton(eightHoursButton, 480);
        bindDurationButton(twelveHoursButton, 720);
    }

    private void shakeWindow()
    {
        // Each link from activity to decor view is checked, since a detached screen has nothing to
        // animate.
        if(getHaikuActivity() == null) return;

        if(getHaikuActivity().getWindow() == null) return;

        if(getHaikuActivity().getWindow().getDecorView() == null) return;

        // Moves the window sideways in shrinking swings (100, 95, 80, 60, 30 pixels) and back to 0
        // over 250 ms.
        ObjectAnimator.ofFloat
                (
                    getHaikuActivity().getWindow().getDecorView(), "translationX", 0, 100, -100, 95, -95, 80, -80, 60, -60, 30, -30, 0
                )
                .setDuration(250)
                .start();
    }

    private void setControlsEnabled(boolean enabled)
    {
        // Covers the input views only; the save item is handled by updateMenuItem.
        autoForwardSwitch.setEnabled(enabled);
        startTimeButton.setEnabled(enabled);
        endTimeButton.setEnabled(enabled);
        notificationsSwitch.setEnabled(enabled);
        searchField.setEnabled(enabled);
        oneHourButton.setEnabled(enabled);
        twoHoursButton.setEnabled(enabled);
        fourHoursButton.setEnabled(enabled);
        eightHoursButton.setEnabled(enabled);
        twelveHoursButton.setEnabled(enabled);
    }

    private void updateWarning()
    {
        // Builds up to three paragraphs from the search adapter's results. isEMP users without
        // patient security are listed only when the SecureChatAboutPatient point is Enabled. isTGR
        // groups in which the current user is the only member go to singleWarnings. Other groups
        // with null current members go to groupMembers. The sole-member check runs first, so each
        // group lands in at most one list.
        final ArrayList<String> important = new ArrayList<>(); // users without secure chat patient security

        final ArrayList<String> groupMembers = new ArrayList<>();
        final ArrayList<String> singleWarnings = new ArrayList<>();

        // The current user's key, compared against each group's current members.
        String myKey = SecureChatKeys.toEmployeeKey(getEpicSettings().getLoginID());

        final boolean checksRequired = getEpicSettings().getAccessibility(HaikuSecurityPoint.SecureChatAboutPatient) == Accessibility.Enabled;

        for (ChatSearchResult related : searchAdapter.getResults())
        {
            ChatUser user = related.getChatUser();

            if (checksRequired && user.isEMP() && !related.getHasSecureChatPatientSecurity())
            {
                important.add(user.getName());
            }
            else if (user.isTGR() )
            {
                if(ChatUser.isUserOnlyOneInGroup(myKey, user.getCurrentGroupMembers()))
                {
                    singleWarnings.add(user.getName());
                }
                else if(user.getCurrentGroupMembers() == null)
                {
                    groupMembers.add(user.getName());
                }
            }
        }

        // An empty string, not null, when no users lack security, so the later appends start from
        // nothing.
        String primaryWarning = important.size() > 0 ? buildNamesMessage(important) : "";

        if(groupMembers.size() > 0)
        {
            if(!StringUtilsKt.isBlankText(primaryWarning, false))
            {
                // A blank line separates paragraphs when an earlier one exists.
                primaryWarning += "\n\n";
            }

            primaryWarning += AutoForwardingHelper.formatLocalizedNameList(groupMembers, StringIds.unknownGroupMembersOne, StringIds.unknownGroupMembersMany, getContext(), getAppServices());
        }

        if(singleWarnings.size() > 0)
        {
            String message = AutoForwardingHelper.formatLocalizedNameList(singleWarnings, SecureChatStrings.soleGroupMemberOne, SecureChatStrings.soleGroupMemberMany, getContext(), getAppServices());

            if(StringUtilsKt.isBlankText(primaryWarning, true))
            {
                primaryWarning = message;
            }
            else
            {
                primaryWarning += "\n\n" + message;
            }
        }

        // With no paragraph, the warning is hidden.
        if(!StringUtilsKt.isBlankText(primaryWarning, false))
        {
            warningText.setText(primaryWarning);
            warningText.setVisibility(View.VISIBLE);
        }
        else
        {
            warningText.setVisibility(View.GONE);
        }
    }

    // updates the delegate and end time hints, defaulting the start time to now
    private void updateTimeViews()
    {
        // The hint shows only while no delegates are set.
        if(model.hasDelegates())
        {
            delegatesHint.setVisibility(View.GONE);
        }
        else
        {
            delegatesHint.setVisibility(View.VISIBLE);
        }

        // Defaulting here gives addDuration, the end picker and saveSettings a start time once a
        // refresh has run.
        if(model.getStartTime() == null)
        {
            model.setStartTime(roundedNow());
        }

        if(model.getEndTime() == null)
        {
            endTimeEmptyHint.setVisibility(View.VISIBLE);
        }
        else
        {
            endTimeEmptyHint.setVisibility(View.GONE);
        }
    }

    private void updateMenuItem()
    {
        // No menu yet, or no save item in it, means there is nothing to update.
        final Menu menu = this.menu;

        if(menu == null) return;

        final MenuItem item = menu.findItem(ViewIds.saveItem);

        if(item == null) return;

        // Save is enabled only after a load (or preset users) and when the model is valid.
        item.setEnabled(settingsLoaded && model.isValid());
    }

    // tints the backgrounds of the time buttons on the screen for
    // api versions < 21.
    private void tintButtonsForLegacy()
    {
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) return;

        // tintBackground reads colours through the context, so nothing is tinted without one.
        if(getContext() == null) return;

        tintBackground(startTimeButton);
        tintBackground(endTimeButton);
    }

    private void tintBackground(View view)
    {
        if(view == null) return;

        if(view.getBackground() == null) return;

        // mutate keeps the filter on this view's drawable instead of every drawable sharing its
        // state.
        view.getBackground().mutate().setColorFilter(getContext().getResources().getColor(ColorRes.timeButtonTint), PorterDuff.Mode.SRC_ATOP);
    }

    // refreshes the UI
    private void refreshUi()
    {
        // A null locale service means the screen is detached, and nothing is refreshed.
        if(getAppServices() == null) return;

        updateMenuItem();
        // Runs before the time texts, so a missing start is shown as now.
        updateTimeViews();

        if(model.hasDelegates())
        {
            for(AutoForwardDelegate delegate : model.getDelegates())
            {
                searchAdapter.showDelegate(delegate);
            }
        }

        updateWarning();

        startTimeText.setText(model.getStartTimeText(getContext(), getAppServices()));
        endTimeText.setText(model.getEndTimeText(getContext(), getAppServices()));


        // Setting the auto-forward switch to a new state fires its listener, which runs refreshUi
        // again once; that second pass sets the same state and fires nothing more. Because
        // setChecked can fire these listeners, the load handler clears the edit flag after calling
        // refreshUi.
        notificationsSwitch.setChecked(model.getTurnOffChatNotifications());
        autoForwardSwitch.setChecked(model.getActive());

        // Settings show only while the model is active.
        setSettingsVisible(model.getActive());
    }


    // gets the locale formatting
    private LocaleFormatting getAppServices()
    {
        // Returns null when there is no activity or application; refreshUi and parseDateFromIntent
        // treat null as a detached screen.
        if(getHaikuActivity() == null) return null;
        if(getHaikuActivity().getApplication() == null) return null;

        return ((HaikuApplication)getHaikuActivity().getApplication()).getLocaleSettings();
    }

    @Override
    public void onUserSelected(ChatSearchResult selected)
    {
        // Called by the results views when an entry is picked; it removes the matching delegate
        // from the model and refreshes the screen.
        model.removeDelegate(new AutoForwardDelegate(selected));

        refreshUi();
    }
}

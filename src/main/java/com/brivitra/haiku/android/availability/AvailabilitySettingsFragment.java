package com.brivitra.haiku.android.availability;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandState;
import com.brivitra.haiku.android.ColorRes;
import com.brivitra.haiku.android.ColorResources;
import com.brivitra.haiku.android.DrawableResources;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.MenuIds;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.availability.command.AvailabilityConfigurationSettings;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;
import com.brivitra.haiku.android.availability.command.AvailabilityStatus;
import com.brivitra.haiku.android.availability.command.LoadChatSettings;
import com.brivitra.haiku.android.availability.command.UpdateChatSettings;
import com.brivitra.haiku.android.availability.updater.AvailabilityUpdaterFragment;
import com.brivitra.haiku.android.availability.updater.AvailabilityUpdaterListener;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.fragments.DateTimePickerDialog;
import com.brivitra.haiku.android.infrastructure.fragments.DateTimeValidator;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationObserver;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.android.infrastructure.view.HaikuTextInputEditText;
import com.brivitra.haiku.android.settings.DeviceSettings;
import com.google.android.material.snackbar.Snackbar;

import design.branding.themes.ColorCompat;

import java.util.Calendar;
import java.util.Date;

// Displays the current user's current availability settings. If the user changes any of these then the updated
// availability info is sent to the server.
public class AvailabilitySettingsFragment extends SecureFragment
        implements AvailabilityUpdaterListener, DateTimeValidator, NavigationObserver, AvailabilityMenuHelper.AvailabilityStatusMenuListener
{
    protected boolean settingsLoaded = false; // Have the settings been loaded successfully?
    private AvailabilityInfo currentAvailability; // The availability info that was loaded from the server

    protected AvailabilitySettingsModel settingsModel;// The model that stores the settings which the user has entered or loaded in
    private MenuBuilder popupHelper;
    private MenuPopupHelper popupMenu;

    private Menu optionsMenu;

    // UI elements:
    private ImageView profileImage, iconImage;
    private TextView titleText, dateSummaryText;
    private View timeButton, dateButton, oneHourOption, twoHourOption, fourHourOption, eightHourOption, twelveHourOption, clearRow;
    private View progressView, startTimeError, endTimeError, optionalRowA, optionalRowB;
    private LinearLayout contentContainer;
    private HaikuTextInputEditText messageEditText;
    private TextWatcher messageTextWatcher;

    //#region DateTimeValidator Implementation
    @Override
    public boolean validate(DateTimePickerDialog dialog, Calendar selection, StringBuilder errorMessageOut)
    {
        // The picker is clearable, so a null selection is allowed; only a chosen time is checked.
        if(selection == null) return true;

        // A time equal to now also fails, so the end must be strictly in the future.
        if(selection.getTime().compareTo(new Date()) <= 0)
        {
            if(errorMessageOut != null)
            {
                errorMessageOut.append(getString(StringIds.endTimeMustBeInFuture));
            }

            return false;
        }

        return true;
    }
    //#endregion DateTimeValidator Implementation

    //#region AvailabilityStatusMenuListener Implementation
    @Override
    public boolean canApplyTypeChange(AvailabilityMenuHelper sender, AvailabilityStatus type)
    {
        //when changing to clear, only allow it if the loaded event type permits clearing
        if(type == AvailabilityStatus.Clear && currentAvailability != null && !AvailabilityUtils.allowsClear(currentAvailability.getEventType()))
        {
            // Clear is blocked only when loaded settings exist and their event type forbids it.
            // Before a load, currentAvailability is null and Clear is allowed.
            return false;
        }

        return true; // allow all other changes
    }
    //#endregion AvailabilityStatusMenuListener Implementation

    //#region AvailabilityUpdaterListener Implementation
    @Override
    public void onUpdaterAttached(AvailabilityUpdaterFragment updater)
    {

    }

    @Override
    @SuppressLint("Range")
    public void onUpdateResult(AvailabilityUpdaterFragment updater, boolean success, Command<UpdateChatSettings.Request, UpdateChatSettings.Response> command)
    {
        // The spinner is hidden first, so it also goes away on the early returns below.
        progressView.setVisibility(View.GONE);

        if(getActivity() == null) return;

        // With no command or response the screen stays open, and no toast is shown.
        if(command == null || command.getResponse() == null) return;

        if(!success)
        {
            // Alert the user to the failure:
            Toast.makeText(getActivity(), StringIds.availabilityUpdateFailed, Toast.LENGTH_LONG).show();
            return;
        }

        // Reached only on success; a failed update shows the toast and keeps the screen open.
        finishWithResult();
    }
    //#endregion AvailabilityUpdaterListener Implementation

    //#region AvailabilityStatusMenuListener Implementation
    @Override
    public void onStatusSelected(AvailabilityMenuHelper sender, AvailabilityStatus type)
    {
        if (getHaikuActivity() == null) return;
        // Once detached, the selection is ignored, because the model change would need the views
        // to redraw.
        if(isDetached()) return;

        settingsModel.setAvailabilityStatus(type);
        refreshUi();
    }
    //#endregion AvailabilityStatusMenuListener Implementation

    //#region Lifecycle
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        if(getActivity() != null)
        {
            ActionBar supportActionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
            if (supportActionBar != null)
            {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
                supportActionBar.setHomeAsUpIndicator(DrawableResources.AVAILABILITY_UP_INDICATOR);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Non-OK results leave the model unchanged.
        if(resultCode != Activity.RESULT_OK)
        {
            return;
        }

        // 59 is the request code given to setTargetFragment in showEndDatePicker.
        if(requestCode == 59)
        {
            //user picked a date for the end time
            onDatePicked(data);
        }
    }

    // This will be called when the availability settings have been loaded from server
    @CommandName(name = "Epic.Clinical.UnifiedCommunications.SecureChat.LoadChatSettings")
    @SuppressLint("Range")
    public void onAvailabilitySettingsLoaded(Command<LoadChatSettings.Request, LoadChatSettings.Response> cmd)
    {
        // Hidden before the activity check, so the spinner never stays up after a result arrives.
        progressView.setVisibility(View.GONE);

        // If the activity is gone, the result is dropped and settingsLoaded stays false, so the
        // next onStart loads again.
        if (getHaikuActivity() == null) return;

        if (cmd.getState() == CommandState.Succeeded)
        {
            // This is set before the null check, so a successful load with no stored settings
            // still counts as loaded and enables Save.
            settingsLoaded = true;
            AvailabilityConfigurationSettings loadedSettings = cmd.getResponse().getAvailabilityConfigurationSettings();

            //keep a copy of the loaded settings to detect later changes
            if(loadedSettings != null)
            {
                // This snapshot is what hasUnsavedChanges compares against. It stays null when the
                // server returns no settings, and then every save is sent.
                currentAvailability = new AvailabilityInfo();
                currentAvailability.setAvailabilityStatus(loadedSettings.getAvailabilityStatus());
                currentAvailability.setEndTime(loadedSettings.getEndTime());
                currentAvailability.setStatusMessage(loadedSettings.getStatusMessage());
                currentAvailability.setEventType(loadedSettings.getEventType());
            }

            applySettings(loadedSettings);
            refreshUi();
            // Runs after applySettings, so the picker opens on the loaded end time.
            handlePendingOpenTimeDialog();
        }
        else
        {
            // settingsLoaded stays false here, which keeps Save disabled and makes the next
            // onStart retry the load.
            getHaikuActivity().showStatusMessage(getString(StringIds.availabilityLoadFailed), Snackbar.LENGTH_INDEFINITE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        if(savedInstanceState != null)
        {
            //displaying the screen again, so use the saved model
            settingsModel = (AvailabilitySettingsModel)savedInstanceState.getSerializable("model");
            // Only the model and this flag are saved. currentAvailability is not, so after
            // recreation it is null and hasUnsavedChanges reports a change.
            settingsLoaded = savedInstanceState.getBoolean("settingsSuccessfullyLoaded");
        }
        else
        {
            settingsModel = new AvailabilitySettingsModel();
        }

        // Set on both paths, including a model restored from the bundle.
        settingsModel.setContext(getContext());
        // Start is reset to now on every creation, even for a restored model.
        settingsModel.setStartNow(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Kept for the save-item updaters, which do nothing while it is null.
        this.optionsMenu = menu;

        inflater.inflate(MenuIds.availabilitySettingsMenu, menu);

        //enable the save item only if the settings were loaded
        updateMenuSaveEnabled();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //inflate the xml layout
        View ui = inflater.inflate(ResourceIds2.availabilitySettingsLayout, container, false);

        contentContainer = ui.findViewById(ViewIds.AVAILABILITY_CONTENT);

        // Initialize UI elements:
        profileImage = ui.findViewById(ViewIds.AVAILABILITY_PROFILE_IMAGE);
        ColorCompat.tintDrawable(profileImage.getBackground(), getContext(), ColorRes.profileImageBackgroundTint);

        timeButton = ui.findViewById(ViewIds.AVAILABILITY_STATUS_BUTTON);
        iconImage = ui.findViewById(ViewIds.AVAILABILITY_STATUS_ICON);
        titleText = ui.findViewById(ViewIds.AVAILABILITY_STATUS_TITLE);
        clearRow = ui.findViewById(ViewIds.availabilityClearRow);

        optionalRowA = ui.findViewById(ViewIds.J);
        optionalRowB = ui.findViewById(ViewIds.I);
        // Hidden until refreshUi decides from the status whether they show.
        optionalRowA.setVisibility(View.GONE);
        optionalRowB.setVisibility(View.GONE);

        dateSummaryText = ui.findViewById(ViewIds.availabilityEndTimeSummary);
        endTimeError = ui.findViewById(ViewIds.availabilityEndTimeError);
        startTimeError = ui.findViewById(ViewIds.availabilityStartTimeError);
        dateButton = ui.findViewById(ViewIds.AVAILABILITY_END_DATE_BUTTON);
        messageEditText = ui.findViewById(ViewIds.AVAILABILITY_MESSAGE);
        progressView = ui.findViewById(ViewIds.AVAILABILITY_PROGRESS);

        progressView.setVisibility(View.GONE);

        oneHourOption = ui.findViewById(ViewIds.AVAILABILITY_ONE_HOUR);
        twoHourOption = ui.findViewById(ViewIds.AVAILABILITY_TWO_HOURS);
        fourHourOption = ui.findViewById(ViewIds.AVAILABILITY_FOUR_HOURS);
        eightHourOption = ui.findViewById(ViewIds.AVAILABILITY_EIGHT_HOURS);
        twelveHourOption = ui.findViewById(ViewIds.AVAILABILITY_TWELVE_HOURS);

        tintBackgrounds();

        // initialize the availability updater child fragment now (will do nothing if already initialized)
        getUpdaterFragment();

        return ui;
    }

    @Override
    @SuppressLint("Range")
    public boolean onNavigationChangeRequested(NavigationState state)
    {
        // Only deep-link navigation is refused here, with a message and a shake; any other request
        // goes to the base handling.
        if(state != null &&
                state.getScreen() != null &&
                state.getScreen().getType() == MenuEntry.NavigationTrigger.DeepLink)
        {
            //block deep links while this screen is shown
            getHaikuActivity().showStatusMessage(getString(StringIds.DEEP_LINK_BLOCKED_MESSAGE), Snackbar.LENGTH_SHORT);

            shakeWindow();

            return true;
        }

        return super.onNavigationChangeRequested(state);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Save is handled here, but the item is still passed to super, and the result of
        // onSaveClicked is not used.
        if(item.getItemId() == ViewIds.AVAILABILITY_SAVE)
        {
            onSaveClicked();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        //clear edit box (hiding cursor) when putting app into background
        clearEditFocus();

        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle state)
    {
        super.onSaveInstanceState(state);

        // These keys must match the ones read back in onCreate.
        state.putSerializable("model", settingsModel);
        state.putBoolean("settingsSuccessfullyLoaded", settingsLoaded);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        //set up event listeners
        bindClickListeners();
        bindTextListeners();

        //load the current user's online availability settings from the server
        if (!settingsLoaded)
        {
            loadSettings();
        }
        else
        {
            refreshUi();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Popups are closed on stop so none stays anchored to a view that is no longer shown.
        dismissPopups();
    }
    //#endregion Lifecycle

    // region -----------------------------------------------------------------------------------------------------------------------
    // Helper functions
    private static int visibilityFor(boolean shouldShow)
    {
        return (shouldShow)?View.VISIBLE:View.GONE;
    }

    @SuppressLint("RestrictedApi")
    private void dismissPopups()
    {
        // Both references are cleared, so repeated calls do nothing and showPopupMenu starts from
        // a clean state.
        if (popupHelper != null)
        {
            popupHelper.close();
            popupHelper = null;
        }
        if (popupMenu != null)
        {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    private void finishWithResult()
    {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    private AvailabilityUpdaterFragment getUpdaterFragment()
    {
        if(getChildFragmentManager() == null) return null;

        // The tag is the lookup key, so the child fragment that the fragment manager restores is
        // reused instead of a second one being added.
        AvailabilityUpdaterFragment updater = (AvailabilityUpdaterFragment)getChildFragmentManager().findFragmentByTag("availabilityUpdater");
        if(updater == null)
        {
            updater = new AvailabilityUpdaterFragment();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(updater, "availabilityUpdater");
            transaction.commit();
        }

        return updater;
    }

    private boolean isUpdaterReady()
    {
        return  getUpdaterFragment() != null && !getUpdaterFragment().isDetached();
    }

    // Check whether we need to open the time dialog right away, if so then do so
    private void handlePendingOpenTimeDialog()
    {
        if(getHaikuActivity() == null) return;

        Intent intent = getHaikuActivity().getIntent();
        if(intent == null) return;
        // Only reached after a successful load, so the dialog opens on the loaded values.
        if(intent.getBooleanExtra(AvailabilitySettingsActivity.OPEN_TIME_DIALOG_EXTRA, false))
        {
            // reset the extra to false now so it isn't triggered again
            intent.putExtra(AvailabilitySettingsActivity.OPEN_TIME_DIALOG_EXTRA, false);
            showEndDatePicker();
        }
    }

    //initiate loading the user's current availability settings from the server
    private void loadSettings()
    {
        LoadChatSettings.Request request = new LoadChatSettings.Request();
        request.setEmpID(getEpicSettings().getUserID());

        // Uses the same command name as the @CommandName on onAvailabilitySettingsLoaded, the
        // handler that receives the result.
        Command<LoadChatSettings.Request, LoadChatSettings.Response> loadCommand =
                new Command<>(
                        getEpicConnection(),
                        "Epic.Clinical.UnifiedCommunications.SecureChat.LoadChatSettings",
                        request,
                        LoadChatSettings.Response.class);

        // Hidden again in onAvailabilitySettingsLoaded.
        progressView.setVisibility(View.VISIBLE);

        loadCommand.beginExecuteWithEvents(this);
    }

    //region Click Listeners
    private void setupDurationOption(View button, final int minutes)
    {
        if(button == null) return;

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // minutes is captured per button, so each option keeps its own duration.
                applyDurationMinutes(minutes);
            }
        });
    }

    /**
     * End time = now + minutes * 60000 ms; for example, 120 gives now + 7,200,000 ms. The product
     * is int arithmetic, which holds up to 35,791 minutes.
     */
    private void applyDurationMinutes(int minutes)
    {
        //get the current time as a date object
        Date datePlusDuration = new Date();

        //add the duration as milliseconds
        datePlusDuration.setTime(datePlusDuration.getTime() + (minutes * 60000));

        // Start is forced back to now so the duration counts from the present.
        settingsModel.setStartNow(true);
        settingsModel.setEndTime(datePlusDuration);
        settingsModel.setEndTimeEdited(true);

        //display the new end time
        refreshUi();
    }
    //endregion Click Listeners

    //region Content Rendering
    private Calendar toCalendar(Date date)
    {
        // A null date gives a null Calendar.
        if (date == null)
        {
            return null;
        }

        Calendar r = Calendar.getInstance();
        r.setTime(date);

        return r;
    }

    /**
     * Displays the End Date Time picker dialog box.
     */
    private void showEndDatePicker()
    {
        //do not attempt to double-display the date picker dialog
        if(this.getFragmentManager().findFragmentByTag("DatePickerDialog") != null)
        {
            return;
        }

        //create the dialog
        DateTimePickerDialog dialog = new DateTimePickerDialog();

        DateTimePickerDialog.DateTimePickerBuilder builder = new DateTimePickerDialog.DateTimePickerBuilder();

        // Despite the name, this holds the current end time, so the picker opens on it, or on now
        // when none is set.
        Date startDate = settingsModel.getEndTime();

        if (startDate == null)
        {
            //if no date was set, preload current time
            startDate = new Date();
        }

        builder.setTitle(this.getString(StringIds.END_TIME_PICKER_TITLE));
        builder.setDateTime(toCalendar(startDate));
        builder.set24Hour(DeviceSettings.uses24HourTime());

        // Clearable, so the result may carry no date; onDatePicked then sets the end time to null.
        builder.setClearable(true);

        //allow setting of precise time
        builder.setShowTime(true);

        Calendar currentDate = toCalendar(new Date());
        // The minimum is fixed when the dialog is built; validate separately rejects any time not
        // after the moment of checking.
        builder.setMinimumDate(currentDate);

        dialog.setArguments(builder.build());
        dialog.setTargetFragment(this, 59);
        // This tag must match the lookup at the top, which prevents a second dialog.
        dialog.show(getFragmentManager(), "DatePickerDialog");
    }

    private void onDatePicked(Intent data)
    {
        // Without app data, refreshUi draws nothing, so the result is dropped here.
        if(this.getAppData() == null)
        {
            return;
        }

        if(data == null)
        {
            return;
        }

        //get the data back from the dialog
        DateTimePickerDialog.DateTimeResult result = new DateTimePickerDialog.DateTimeResult(data);
        // A quick button takes priority over any picked date.
        DateTimePickerDialog.QuickButton quickButton = result.getQuickButton();

        if(quickButton != null)
        {
            //get the start time
            Date datePlusDuration = settingsModel.getStartTime();

            //add to the time that duration
            datePlusDuration.setTime(datePlusDuration.getTime() + (quickButton.getValue() * 60000));

            // The quick-button value is added as minutes to the model's start time; for example,
            // 30 adds 1,800,000 ms.
            settingsModel.setEndTime(datePlusDuration);
            settingsModel.setEndTimeEdited(true);
        }
        else if(result.getDate() != null)
        {
            //get the time from the user
            settingsModel.setEndTime(result.getDate());
            settingsModel.setEndTimeEdited(true);
        }
        else
        {
            //user left date time blank
            settingsModel.setEndTime(null);
        }

        //redraw the end time on the fragment
        refreshUi();
    }

    /**
     * Displays the availability status menu.
     */
    private void showTimeMenu()
    {
        //get the popup menu helper that will handle the menu
        AvailabilityMenuHelper statusMenu = new AvailabilityMenuHelper(this.getContext(), this);

        //show the popup
        this.showPopupMenu(statusMenu, timeButton, true);
    }

    /**
     * Shows the given popup menu anchored over the given view.
     * @param popup The popup to be displayed.
     * @param anchor The view to use as the popup's anchor.
     */
    @SuppressLint("RestrictedApi")
    private void showPopupMenu(MenuBuilder popup, View anchor, boolean forceShowIcons)
    {
        if(this.getContext() == null)
        {
            return;
        }

        if(this.isDetached())
        {
            return;
        }

        //dismiss any popups that are already on the screen
        this.dismissPopups();

        //if the popup is null then just don't display a menu
        if(popup == null)
        {
            return;
        }

        //keep a reference to the popup helper and popup menu so that they
        //can be dismissed later if they have not gone away already
        popupHelper = popup;
        // forceShowIcons is passed by the caller; the status menu passes true.
        popupMenu = new MenuPopupHelper(this.getContext(), popup, anchor);
        popupMenu.setForceShowIcon(forceShowIcons);

        popupMenu.show();
    }
    //endregion Content Rendering

    //region Save
    /**
     * Executed when the menu save button is clicked.
     * Validates the settings; if valid, sends the availability
     * data via the updater, otherwise displays the error message.
     */
    @SuppressLint("Range")
    private boolean onSaveClicked()
    {
        // Without an updater nothing is sent and the screen stays open.
        if(!isUpdaterReady())
        {
            return false;
        }


        String message = "";

        //validate the settings stored in the model
        AvailabilitySettingsModel.ValidationResult valid = this.settingsModel.validate();

        //if no errors were found, proceed
        if(valid == AvailabilitySettingsModel.ValidationResult.EverythingLooksGood)
        {
            // With no changes, the screen closes with RESULT_OK and nothing is sent.
            if(!this.hasUnsavedChanges())
            {
                finishWithResult();
                return true;
            }

            //populate the object
            AvailabilityInfo result = new AvailabilityInfo();

            result.setAvailabilityStatus(this.settingsModel.getAvailabilityStatus());

            //set the start time either to now or to the value stored in the model
            if (settingsModel.isStartNow())
            {
                //indicate the start date is now
                result.setStartTime(new Date());
            }
            else
            {
                //indicate the start date as the value stored in the model
                result.setStartTime(settingsModel.getStartTime());
            }


            result.setEndTime(this.settingsModel.getEndTime());

            //get the message entered by the user
            String trimmedMessage = settingsModel.getStatusMessage();

            //only send the trimmed version of text
            if (trimmedMessage != null)
            {
                // Only the copy being sent is trimmed. The model keeps the typed text, so
                // hasUnsavedChanges compares the untrimmed text.
                trimmedMessage = trimmedMessage.trim();
            }

            result.setStatusMessage(trimmedMessage);

            //send the availability via the updater
            this.getUpdaterFragment().sendAvailabilityUpdate(result, settingsModel.getUpdateOptions());

            //do not do anything after calling updater
            return true;
        }
        else
        {
            // Only EndTimeIsRequired moves focus. Any unlisted result leaves the message empty,
            // and it is still passed to showStatusMessage.
            switch (valid)
            {
                case EndTimeIsRequired:
                    //request focus for appropriate UI element:
                    dateSummaryText.requestFocus();
                    message = this.getString(StringIds.END_TIME_REQUIRED_MESSAGE);
                    break;
                case EndTimeShouldBeAfterStartTime:
                    message = this.getString(StringIds.END_TIME_NOT_AFTER_START_MESSAGE);
                    break;
                case EndTimeIsInPast:
                    message = this.getString(StringIds.END_TIME_IN_PAST_MESSAGE);
                    break;
                default:
                    message = "";
                    break;
            }
        }

        //if data was not valid, display an error message
        if (getHaikuActivity() != null)
        {
            getHaikuActivity().showStatusMessage(message, Snackbar.LENGTH_INDEFINITE);
        }

        // Also true on validation failure; false is returned only when the updater is not ready.
        return true;
    }
    //endregion Save

    /**
     * Scrolls to the edit text field so that it stays visible (even when the keyboard appears).
     */
    private void scrollToEditor()
    {
        if(getView() == null)
        {
            return;
        }

        final ScrollView scroll = getView().findViewById(ViewIds.AVAILABILITY_SCROLL);

        // Runs 200 ms later and only if the editor still has focus; a fling by the screen height
        // scrolls toward the end of the ScrollView.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                if(messageEditText.hasFocus())
                {

                    scroll.fling(getResources().getDisplayMetrics().heightPixels);
                }
            }
        }, 200);
    }

    /**
     * Shows or hides the optional rows and the status icon depending on whether there is
     * a status to show; the clear row is shown only when there is none.
     */
    private void setSectionVisibility(boolean hasStatus)
    {
        int visibility = visibilityFor(hasStatus);

        iconImage.setVisibility(visibility);
        optionalRowA.setVisibility(visibility);
        optionalRowB.setVisibility(visibility);

        // The clear row is the inverse of the status sections; exactly one of them shows.
        if(hasStatus)
        {
            clearRow.setVisibility(View.GONE);
        }
        else
        {
            clearRow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets up event listeners for button clicks
     */
    private void bindClickListeners()
    {
        //when clicked, show the status menu
        timeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showTimeMenu();
            }
        });

        //when date button is clicked, show the end date picker
        dateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showEndDatePicker();
            }
        });

        //when one hour is clicked, set the end time to 1 hour from now
        setupDurationOption(oneHourOption, 60);

        setupDurationOption(twoHourOption, 120);

        //when 4 hours is clicked, set the end time to 4 hours from now
        setupDurationOption(fourHourOption, 240);

        //when 8 hours is clicked, set the end time to 8 hours from now
        setupDurationOption(eightHourOption, 480);

        //when 12 hours is clicked, set the end time to 12 hours from now
        setupDurationOption(twelveHourOption, 720);
    }

    /**
     * Binds listeners for text entry, such as "on text changed" events
     */
    private void bindTextListeners()
    {
        //when message text is changed, store it in the model and update the save menu option
        if(messageTextWatcher != null)
        {
            messageEditText.removeTextChangedListener(messageTextWatcher);
        }
        messageTextWatcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // refreshUi's setText also fires this, writing the same text back to the model.
                settingsModel.setStatusMessage(messageEditText.getText().toString());

                updateSaveMenuItem();
            }
        };
        messageEditText.addTextChangedListener(messageTextWatcher);

        //Scroll the view when edit box is selected, so that focus rectangle is always visible:
        messageEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                if(view == messageEditText && hasFocus)
                {
                    scrollToEditor();
                }
            }
        });
        messageEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (v == messageEditText)
                {
                    scrollToEditor();
                }
            }
        });

        //reject line breaks in the message
        CharacterInputFilter.CharacterRule lineBreakRule = new CharacterInputFilter.CharacterRule() {
            @Override
            public boolean isAllowed(char unicodeChar) {
                // Both LF and CR are rejected, so the message stays on one line, including when
                // pasted.
                return unicodeChar != '\n' && unicodeChar != '\r';
            }
        };

        CharacterInputFilter printableCharFilter = new CharacterInputFilter(lineBreakRule);

        // Filters run in array order: the 140-character cap applies before line breaks are
        // stripped.
        messageEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140), printableCharFilter });
    }

    //region Error Display
    // Performs an abbreviated "shake" animation to alert the user to some condition.
    private void shakeWindow()
    {
        if(getHaikuActivity() == null)
        {
            return;
        }

        if(getHaikuActivity().getWindow() == null)
        {
            return;
        }

        if(getHaikuActivity().getWindow().getDecorView() == null)
        {
            return;
        }

        // Offsets are in pixels, shrinking from 100 toward 0 over 250 ms and ending at 0 so the
        // window returns to place.
        ObjectAnimator.ofFloat(
                getHaikuActivity().getWindow().getDecorView(),
                "translationX",
                new float[]{0, 100, -100, 95, -95, 80, -80, 60, -60, 30, -30, 0})
                .setDuration(250)
                .start();
    }
    //endregion Error Display

    // Checks whether any changes have been entered by the user since the initial loading of settings
    private boolean hasUnsavedChanges()
    {
        if(currentAvailability == null)
        {
            // the settings never loaded, so always save whatever they're doing
            return true;
        }
        // check for differences between the current (saved) availability and the current model:
        if(settingsModel.getAvailabilityStatus() != currentAvailability.getAvailabilityStatus())
        {
            return true;
        }
        // A null end time equals only null. Non-null times compare by Date.equals, so a
        // one-millisecond difference counts as a change.
        if(settingsModel.getEndTime() == null)
        {
            if(currentAvailability.getEndTime() != null)
            {
                return true;
            }
        }
        else if(!settingsModel.getEndTime().equals(currentAvailability.getEndTime()))
        {
            return true;
        }
        // Same null rule for the message; the comparison is exact, so case or spacing differences
        // count.
        if(settingsModel.getStatusMessage() == null)
        {
            if(currentAvailability.getStatusMessage() != null)
            {
                return true;
            }
        }
        else if(!settingsModel.getStatusMessage().equals(currentAvailability.getStatusMessage()))
        {
            return true;
        }

        // If hit this point, then settings were not changed:
        return false;
    }

    /**
     * Clears focus from the edit box.
     */
    private void clearEditFocus()
    {
        if(messageEditText != null)
        {
            messageEditText.clearFocus();
        }
    }

    /**
     * Updates UI elements to match model
     */
    private void refreshUi()
    {
        // Without app data nothing is redrawn, not even the save items.
        if(this.getAppData() == null)
        {
            return;
        }

        //enable or disable the save button as availability status changes
        updateSaveMenuItem();
        // There are two save checks: ViewIds.availabilitySaveItem follows canSave, and ViewIds.AVAILABILITY_SAVE follows
        // settingsLoaded.
        updateMenuSaveEnabled();

        // Update the end time summary:
        dateSummaryText.setText(settingsModel.getEndTimeSummary(getContext(), getAppData()));

        AvailabilityStatus status = settingsModel.getAvailabilityStatus();
        // A null status is treated like Clear.
        boolean statusIsNotClear = status != null && status != AvailabilityStatus.Clear;

        setSectionVisibility(statusIsNotClear);

        // Update the status:
        if(statusIsNotClear)
        {
            boolean endTimeNotification = false;
            boolean startTimeNotification = false;

            AvailabilitySettingsModel.ValidationResult valid = settingsModel.validate();

            switch (valid)
            {
                case EndTimeIsRequired:
                    endTimeNotification = true;
                    break;
                case EndTimeShouldBeAfterStartTime:
                // Both ordering and past-time failures flag the start-time row; only a missing end
                // time flags the end-time row.
                case EndTimeIsInPast:
                    startTimeNotification = true;
                    break;
                default:
                    //all other cases should have no UI notification
                    break;
            }

            endTimeError.setVisibility(visibilityFor(endTimeNotification));
            startTimeError.setVisibility(visibilityFor(startTimeNotification));

            // Update the icon and title:
            iconImage.setImageDrawable(status.getIconDrawable(getContext()));
            titleText.setText(status.getTitle(getContext()));
        }
        else
        {
            iconImage.setImageDrawable(null);

            // With no active status, the title depends on whether the model holds any active
            // events.
            if( settingsModel.getActiveEvents() != null &&
                    settingsModel.getActiveEvents().size() > 0)
            {
                titleText.setText(getString(StringIds.noStatusActiveEventsTitle));
            }
            else
            {
                titleText.setText(getString(StringIds.NO_STATUS_TITLE));
            }
        }

        // Update the message / status
        messageEditText.setText(settingsModel.getStatusMessage());

        //hide the settings while the model is locked
        contentContainer.setVisibility(settingsModel.isLocked() ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns the application-level {@link LocaleFormatting} object.
     * @return The application-level {@link LocaleFormatting} object, or null if unavailable.
     */
    private LocaleFormatting getAppData()
    {
        if(getHaikuActivity() == null)
        {
            return null;
        }

        if(getHaikuActivity().getApplication() == null)
        {
            return null;
        }

        // The application must be a HaikuApplication; any other class fails this cast.
        return ((HaikuApplication)getHaikuActivity().getApplication()).getLocaleSettings();
    }

    /**
     * Checks to see if the save menu item should be enabled or not based on whether all required fields of the user-entered data are valid
     */
    private void updateSaveMenuItem()
    {
        if(optionsMenu != null)
        {
            MenuItem saveItem = optionsMenu.findItem(ViewIds.availabilitySaveItem);

            if(saveItem != null)
            {
                if (settingsModel.canSave())
                {
                    saveItem.setEnabled(true);
                }
                else
                {
                    saveItem.setEnabled(false);
                }
            }
        }
    }

    /**
     * Copies the settings loaded from the server into the model so that the user can view/change them
     * @param settingsFromServer The loaded settings
     */
    private void applySettings(AvailabilityConfigurationSettings settingsFromServer)
    {
        //if there are no settings on the server, keep the default config
        if (settingsFromServer == null) return;

        settingsModel.applySettings(settingsFromServer);
        // Loaded values are not user edits, so the edited flag is reset after copying them.
        settingsModel.setEndTimeEdited(false);
    }

    /**
     * Updates whether the save menu option is enabled or disabled based on whether settings were loaded successfully.
     * If settings were not successfully loaded, do not allow user to select save to avoid potential overwrite of
     * online settings.
     */
    private void updateMenuSaveEnabled()
    {
        if(optionsMenu == null)
        {
            return;
        }

        MenuItem saveMenuItem = optionsMenu.findItem(ViewIds.AVAILABILITY_SAVE);
        if(saveMenuItem == null)
        {
            return;
        }

        saveMenuItem.setEnabled(settingsLoaded);
    }

    private void tintView(View v)
    {
        if(v == null) return;

        if(v.getBackground() == null) return;

        // mutate() gives this view its own drawable state, so the tint does not spread to other
        // views sharing the same background resource.
        v.getBackground().mutate().setColorFilter(getContext().getResources().getColor(ColorResources.BUTTON_BACKGROUND_TINT), PorterDuff.Mode.SRC_ATOP);
    }

    // Tints background drawables on pre-lollipop platforms
    private void tintBackgrounds()
    {
        // Tints only on API levels up to KITKAT_WATCH; newer platforms return here.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) return;
        if(getContext() == null) return;

        tintView(timeButton);
        tintView(dateButton);
    }
}

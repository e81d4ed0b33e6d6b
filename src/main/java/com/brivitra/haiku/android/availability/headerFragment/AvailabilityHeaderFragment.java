/*
 * Shows the current user's availability status, end time and status message, and lets the user
 * change the status or duration from popup menus. Each button click builds a MenuBuilder and shows
 * it in a MenuPopupHelper anchored to that button. A selection copies the current
 * AvailabilityInfo, changes its status or times, and passes it to a child
 * AvailabilityUpdaterFragment, which reports back through onUpdateResult. On success the info is
 * reloaded from settings, the views are redrawn and the host is told; on failure the host gets the
 * command. The open menu and its popup are held in fields so closeMenus can dismiss them on pause
 * and on configuration change.
 */
package com.brivitra.haiku.android.availability.headerFragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.communication.Command;
import com.brivitra.haiku.android.LayoutIds;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.availability.AvailabilityDuration;
import com.brivitra.haiku.android.availability.AvailabilityMenuHelper;
import com.brivitra.haiku.android.availability.AvailabilitySettingsActivity;
import com.brivitra.haiku.android.availability.AvailabilityUtils;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;
import com.brivitra.haiku.android.availability.command.AvailabilityStatus;
import com.brivitra.haiku.android.availability.command.UpdateChatSettings;
import com.brivitra.haiku.android.availability.updater.AvailabilityUpdaterFragment;
import com.brivitra.haiku.android.availability.updater.AvailabilityUpdaterListener;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.util.RelativeDates;
import com.brivitra.haiku.android.util.StringUtilsKt;

import java.util.Date;

public class AvailabilityHeaderFragment extends HaikuFragment<Object, HeaderFragmentHost> implements AvailabilityUpdaterListener, AvailabilityMenuHelper.AvailabilityStatusMenuListener {

    /**
     * The last info given to setAvailabilityInfo; null means no status is shown, and status and
     * duration changes copy this as their starting point.
     */
    private AvailabilityInfo availabilityInfo;

    private ImageView iconView;
    private TextView titleView;
    private TextView timeView;
    private View statusMenuButton;
    private View durationMenuButton;
    private View messageContainer;
    private ImageView messageBackgroundView;
    private TextView messageView;

    /**
     * Set together with contextMenu in showMenu and cleared together in closeMenus, so at most one
     * popup is tracked at a time.
     */
    private MenuPopupHelper popupMenu;
    private MenuBuilder contextMenu;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //Close any open menus before the configuration changes
        closeMenus();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a host no view is inflated and the view fields stay null; refreshViews checks
        // the same condition before it touches them.
        if(getFragmentHost() == null) {
            return null;
        }

        View v = inflater.inflate(LayoutIds.availability_header_fragment, container, false);
        if(v == null) { return null; }

        iconView = v.findViewById(ViewIds.availability_status_icon);
        titleView = v.findViewById(ViewIds.availability_status_title);
        timeView = v.findViewById(ViewIds.availability_end_time);

        statusMenuButton = v.findViewById(ViewIds.availability_status_button);
        // The status menu forces its icons to show; the duration menu below does not.
        statusMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(createStatusMenu(), v, true);
            }
        });

        durationMenuButton = v.findViewById(ViewIds.availability_duration_button);
        durationMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(createDurationMenu(), v, false);
            }
        });

        messageContainer = v.findViewById(ViewIds.availability_message_container);
        messageBackgroundView = v.findViewById(ViewIds.availability_message_background);
        messageView = v.findViewById(ViewIds.availability_message_text);

        // Tapping the message opens settings without the time dialog.
        messageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings(false);
            }
        });

        //Create AvailabilityUpdaterFragment
        if(AvailabilityUtils.isAvailabilityEnabled(getEpicSettings())) {
            // The updater is added here, before any menu action, because
            // FragmentTransaction.commit is asynchronous; adding it only when an item is picked
            // would leave hasAvailabilityUpdater false on that first pick.
            getAvailabilityUpdater();
        }

        return v;
    }

    @Override
    public void onPause() {
        //Close the options menu if it is open
        if (getHaikuActivity() != null) {
            // The activity's options menu is closed as well as this fragment's own popups.
            getHaikuActivity().closeOptionsMenu();
        }

        closeMenus();
        super.onPause();
    }

    @SuppressLint("RestrictedApi")
    private void closeMenus() {
        if(contextMenu != null) {
            contextMenu.close();
            contextMenu = null;
        }

        if(popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    /**
     * Finds the headless updater by its tag and adds one when missing, so later calls reuse the
     * same instance instead of adding another. A newly added fragment is returned before the
     * commit runs, so it may not be added yet.
     */
    private AvailabilityUpdaterFragment getAvailabilityUpdater() {
        if(getChildFragmentManager() == null) {
            return null;
        }

        AvailabilityUpdaterFragment f =
            (AvailabilityUpdaterFragment)getChildFragmentManager().findFragmentByTag("availabilityUpdater");

        //Create one if missing
        if(f == null) {
            f = new AvailabilityUpdaterFragment();
            FragmentTransaction trans = getChildFragmentManager().beginTransaction();
            trans.add(f, "availabilityUpdater");
            trans.commit();
        }

        return f;
    }

    private boolean hasAvailabilityUpdater() {
        // getAvailabilityUpdater creates the updater if it is missing. So this is false only when
        // there is no child fragment manager or the updater is not attached yet or is detached.
        AvailabilityUpdaterFragment f = getAvailabilityUpdater();
        return f != null && f.isAdded() && !f.isDetached();
    }

    @SuppressLint("RestrictedApi")
    private MenuBuilder createDurationMenu() {

        MenuBuilder menu = new MenuBuilder(getContext());

        for(AvailabilityDuration duration : AvailabilityDuration.values()) {
            addDurationItem(menu, duration);
        }

        return menu;
    }

    @SuppressLint("RestrictedApi")
    private MenuItem addDurationItem(MenuBuilder menu, final AvailabilityDuration duration) {
        MenuItem item = menu.add(duration.getTitle(getContext()));
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                applyDuration(duration.getRelativeMinutes());
                return true;
            }
        });

        return item;
    }

    private MenuBuilder createStatusMenu() {
        // The helper itself is the menu, and it gets this fragment as its
        // AvailabilityStatusMenuListener.
        return new AvailabilityMenuHelper(getContext(), this);
    }

    /**
     * Empty with no info; the no-end-time text when there is no end time or the info is not
     * current; otherwise the end time relative to now, always with the time.
     */
    private String getEndTimeText() {
        if(availabilityInfo == null) {
            return "";
        } else if(availabilityInfo.getEndTime() == null || !availabilityInfo.isCurrent()) {
            return getString(StringIds.availability_no_end_time);
        } else {
            String endTime = RelativeDates.formatRelativeToNow(
                    availabilityInfo.getEndTime(),
                    getContext(),
                    RelativeDates.TimeDisplayMode.AlwaysIncludeTime,
                    getHaikuApplication().getLocaleSettings());

            //Use the same-day format if the availability ends today
            if(RelativeDates.isSameDay(availabilityInfo.getEndTime(), new Date())) {
                // For an end time later today, the relative text is placed into the same-day
                // format string.
                endTime = String.format(getString(StringIds.availability_end_today_format), endTime);
            }

            return endTime;
        }
    }

    private String getStatusText() {
        // The status title is shown only for current info; otherwise it is empty.
        if(availabilityInfo == null) {
            return "";
        } else if (!availabilityInfo.isCurrent()) {
            return "";
        } else {
            return availabilityInfo.getAvailabilityStatus().getTitle(getContext());
        }
    }

    /**
     * Replaces the shown info and redraws at once.
     */
    public void setAvailabilityInfo(AvailabilityInfo info) {
        this.availabilityInfo = info;
        refreshViews();
    }

    /**
     * Returns without changes when there is no host or context. Null or non-current info hides the
     * icon, the duration button and the message and shows the no-status title. Current info shows
     * the status title, an icon for the status at this moment and the end time.
     */
    public void refreshViews() {
        if(getFragmentHost() == null) { return; }
        if (getContext() == null) { return; }
        if(availabilityInfo == null || !availabilityInfo.isCurrent()) {
            iconView.setVisibility(View.GONE);
            durationMenuButton.setVisibility(View.GONE);
            titleView.setText(StringIds.availability_no_status);
            messageContainer.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            durationMenuButton.setVisibility(View.VISIBLE);

            titleView.setText(getStatusText());
            iconView.setImageDrawable(
                    AvailabilityUtils.getStatusDrawable(availabilityInfo, new Date(), getContext()));

            timeView.setText(getEndTimeText());

            // The message container is shown only when the status message is not blank.
            if(StringUtilsKt.isBlankText(availabilityInfo.getStatusMessage(), false)) {
                messageContainer.setVisibility(View.GONE);
            } else {
                messageBackgroundView.setBackground(
                        AvailabilityUtils.getMessageBackground(availabilityInfo, getContext()));

                messageView.setText(availabilityInfo.getStatusMessage());
                messageContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A negative minute count comes from the duration item that opens the settings activity with
     * its time dialog. Otherwise the copy starts now and ends that many minutes later, for example
     * 30 minutes gives an end 1,800,000 ms after now.
     */
    private void applyDuration(int minutes) {
        //This means open settings
        if(minutes < 0) {
            openSettings(true);
            return;
        }

        // Does nothing until the child updater is added and attached.
        if(!hasAvailabilityUpdater()) { return; }

        AvailabilityInfo info = new AvailabilityInfo(availabilityInfo);

        Date now = new Date();
        Date end = new Date(now.getTime() + minutes * 60000);

        info.setStartTime(new Date());
        info.setEndTime(end);
        // Event types that do not allow clearing lose their status message.
        if(!AvailabilityUtils.allowsClear(info.getEventType())) {
            info.setStatusMessage("");
        }

        getAvailabilityUpdater().sendAvailabilityUpdate(info, null);
    }

    /**
     * Returns quietly without a host or an attached updater.
     */
    private void applyStatus(AvailabilityStatus status) {
        if(getFragmentHost() == null) { return; }

        if(!hasAvailabilityUpdater()) { return; }

        AvailabilityInfo info = new AvailabilityInfo(availabilityInfo);

        // Choosing Clear sends a null status rather than the Clear value.
        if(status == AvailabilityStatus.Clear) {
            info.setAvailabilityStatus(null);
        } else {
            info.setAvailabilityStatus(status);
        }

        //Clear the times and message when a new status is selected
        info.setStartTime(new Date());
        info.setEndTime(null);
        info.setStatusMessage("");

        getAvailabilityUpdater().sendAvailabilityUpdate(info, null);
    }

    /**
     * Needs an activity with settings. SINGLE_TOP reuses the settings activity if it is already on
     * top, and the extra says whether it should open the time dialog.
     */
    private void openSettings(boolean openTimeDialog) {
        if(getHaikuActivity() == null) { return; }
        if(getHaikuActivity().getEpicSettings() == null) { return; }

        Intent intent = new Intent(getContext(), AvailabilitySettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(AvailabilitySettingsActivity.OPEN_TIME_DIALOG_EXTRA, openTimeDialog);
        getHaikuActivity().startActivity(intent);
    }

    @SuppressLint("RestrictedApi")
    private void showMenu(MenuBuilder menu, View anchor, boolean forceShowIcon) {
        if (getContext() == null) {
            return;
        }

        // No popup is shown without a context or once the fragment is detached.
        if(isDetached()) {
            return;
        }

        // Any earlier popup is closed first, so the fields only ever refer to the newest one.
        closeMenus();

        if(menu == null) { return; }

        contextMenu = menu;

        popupMenu = new MenuPopupHelper(getContext(), menu, anchor);
        popupMenu.setForceShowIcon(forceShowIcon);
        popupMenu.show();
    }

    @Override
    public boolean canApplyTypeChange(AvailabilityMenuHelper availabilityMenuHelper, AvailabilityStatus status) {
        // Every status except Clear can always be chosen.
        if(status != AvailabilityStatus.Clear) {
            return true;
        }

        //Clear is only offered when there is an existing status of an editable event type.
        return availabilityInfo != null && availabilityInfo.getAvailabilityStatus() != null &&
            AvailabilityUtils.allowsClear(availabilityInfo.getEventType());
    }

    @Override
    public void onStatusSelected(AvailabilityMenuHelper availabilityMenuHelper, AvailabilityStatus status) {
        applyStatus(status);
    }

    @Override
    public void onUpdaterAttached(AvailabilityUpdaterFragment f) {
    }

    @Override
    public void onUpdateResult(AvailabilityUpdaterFragment updater, boolean succeeded, Command<UpdateChatSettings.Request, UpdateChatSettings.Response> command) {
        // Success also needs a request that carries availability settings. The updater has already
        // saved the new availability, so it is read back from settings rather than taken from the
        // command.
        if (succeeded && command.getRequest() != null && command.getRequest().getAvailabilityConfigurationSettings() != null) {
            //Refresh the fragment
            AvailabilityInfo info = AvailabilityUtils.getAvailability(getEpicSettings());
            setAvailabilityInfo(info);
            if (getFragmentHost() != null) {
                getFragmentHost().onAvailabilityChanged(this, info);
            }
        } else if (getFragmentHost() != null) {
            getFragmentHost().onUpdateFailed(this, command);
        }
    }
}

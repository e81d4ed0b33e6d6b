/*
 * Builds the chat settings screen as a column of tappable rows, one for each feature that the
 * settings' capabilities and security points enable, and each row opens another activity for a
 * result. onCreate reads the read-only state and the launch extras, onCreateView assembles the
 * rows, and refreshStatus rewrites the status text of the availability and auto-forwarding rows
 * from the current settings. Refreshes come from onResume, from a broadcast receiver registered in
 * onStart and unregistered in onStop, from the availability notifier's callback, and from a
 * successful child result, which can also finish the host when it was launched to close on return.
 */
package com.brivitra.haiku.android.profile.settings.chatsettings;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.android.EpicActivity;
import com.brivitra.haiku.android.ColorRes;
import com.brivitra.haiku.android.DrawableResources;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.availability.AvailabilityNotifier;
import com.brivitra.haiku.android.availability.AvailabilitySettingsActivity;
import com.brivitra.haiku.android.availability.AvailabilityUpdateCallback;
import com.brivitra.haiku.android.availability.AvailabilityUtils;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.notifications.preferences.NotificationPreferencesActivity;
import com.brivitra.haiku.android.profile.autoforwarding.AutoForwardingHelper;
import com.brivitra.haiku.android.profile.command.LoadUserProfile;
import com.brivitra.haiku.android.util.IntentReceiver;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.util.Accessibility;

import design.branding.themes.ColorCompat;

import java.util.Date;

/**
 * Fragment that shows the Chat Settings.
 */
public class ChatSettingsFragment extends HaikuFragment implements AvailabilityUpdateCallback {

    /**
     * These are kept so refreshStatus can update the two rows. They stay null when the feature is
     * off, and refreshStatus skips any row that is null.
     */
    private View availabilityView, autoForwardView;

    /**
     * True when there is no connection or the server reports read-only; onCreateView then returns
     * no view.
     */
    private boolean readOnly;
    /**
     * Set to the inverse of readOnly at the end of onCreate. It stays false if onCreate returns
     * early because the host has no intent.
     */
    private boolean showSettingsForOthers;

    /**
     * Both flags come from the launch extras and default to false when an extra is absent.
     */
    private boolean closeWhenReturned;
    private boolean showNotificationSettings;

    /**
     * Null when onCreate returned early without settings, which is why onStart and onStop check it
     * before use.
     */
    private AvailabilityNotifier availabilityNotifier;
    /**
     * A new receiver is created on every onStart and unregistered in the matching onStop.
     */
    private IntentReceiver intentReceiver;

    /**
     * Resolves the theme's selectable-item background attribute to a resource id; the TypedArray
     * has to be recycled after the read. If the attribute is not defined, the id is 0, and
     * setBackgroundResource(0) leaves the view with no background.
     */
    private void applySelectableBackground(View v) {
        TypedArray styledAttr = getActivity().obtainStyledAttributes(new int[]{ColorRes.selectableItemBackground});
        int mSelectableItemBackgroundResource = styledAttr.getResourceId(0, 0);
        styledAttr.recycle();
        v.setBackgroundResource(mSelectableItemBackgroundResource);
    }

    /**
     * Re-reads availability and auto-forwarding info from the settings on every call, so calling
     * it repeatedly only overwrites the row text and icon with current values.
     */
    private void refreshStatus() {
        AvailabilityInfo availabilityInfo = AvailabilityUtils.getAvailabilityInfo(getEpicSettings());

        if (availabilityView != null) {
            Drawable statusDrawable = AvailabilityUtils.getStatusDrawable(availabilityInfo, new Date(), getContext());
            String statusText = AvailabilityUtils.getStatusText(AvailabilityUtils.AvailabilityDisplayMode.StatusAndEndTimeAndMessage,
                    availabilityInfo, getContext(), getHaikuApplication().getLocaleSettings(), new Date(), true);
            // An empty computed status falls back to the generic availability description.
            if (StringUtilsKt.isEmptyString(statusText)) statusText = getString(StringIds.availabilitySettingStatus);

            TextView availabilityText = (TextView) availabilityView.findViewById(ViewIds.settingRowStatus);
            availabilityText.setText(statusText);
            // Availability that is not current gets the default icon, tinted.
            if (AvailabilityUtils.getAvailabilityState(availabilityInfo, new Date()) != AvailabilityUtils.AvailabilityState.Current) {
                // This replaces the status drawable computed above, so only current availability
                // keeps its own status icon.
                statusDrawable = getContext().getResources().getDrawable(DrawableResources.availabilityIcon);
                ColorCompat.applyTint(statusDrawable, getContext(), ColorRes.settingIconTint);
            }
            ImageView availabilityIcon = (ImageView) availabilityView.findViewById(ViewIds.settingRowIcon);
            availabilityIcon.setImageDrawable(statusDrawable);
        }

        // The info is read even when the auto-forwarding row is absent; only the view update is
        // skipped.
        LoadUserProfile.AutoForwardInfo autoForwardInfo = AutoForwardingHelper.getAutoForwardingInfo(getEpicSettings());

        if (autoForwardView != null) {
            String statusText = AutoForwardingHelper.buildAutoForwardingMessage(getHaikuApplication().getLocaleSettings(), autoForwardInfo,
                    getContext(), getEpicSettings().getUserID(), false);
            // A forwarding period whose end time is already before now also shows the generic
            // status instead of the stale message.
            if (StringUtilsKt.isEmptyString(statusText) || autoForwardInfo.getEndTime().before(new Date())) {
                statusText = getString(StringIds.autoForwardingSettingStatus);
            }

            TextView autoForwardText = (TextView) autoForwardView.findViewById(ViewIds.settingRowStatus);
            autoForwardText.setText(statusText);
        }
    }

    /**
     * Refreshes the status rows when the intent receiver gets a broadcast.
     *
     * @param intent unused.
     */
    private void onRefreshSignal(Intent intent) {
        refreshStatus();
    }

    /**
     * Inflates one row with a title, a status text and a tinted icon, and wires a click to open
     * cls. It returns null when there is no activity or no settings yet.
     */
    private View createSettingRow(String title, String status, final int iconId, final Class<?> cls) {
        final Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        if (getEpicSettings() == null) {
            return null;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Inflated without a parent, so the row is not attached until the caller's addView.
        final View view = inflater.inflate(ResourceIds2.settingRow, null);

        applySelectableBackground(view);

        TextView title_text = (TextView) view.findViewById(ViewIds.settingRowTitle);
        title_text.setText(title);

        TextView status_text = (TextView) view.findViewById(ViewIds.settingRowStatus);
        status_text.setText(status);

        Drawable statusDrawable = getContext().getResources().getDrawable(iconId);
        ColorCompat.applyTint(statusDrawable, getContext(), ColorRes.settingIconTint);
        ImageView statusIcon = (ImageView) view.findViewById(ViewIds.settingRowIcon);
        statusIcon.setImageDrawable(statusDrawable);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), cls);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Every row uses request code 15, so an OK result from any of them can close the
                // host in onActivityResult.
                ChatSettingsFragment.this.startActivityForResult(intent, 15);
            }
        });

        return view;
    }

    /**
     * Implements AvailabilityUpdateCallback.onAvailabilityUpdate(String, AvailabilityInfo)
     */
    @Override
    public void onAvailabilityUpdate(String userId, AvailabilityInfo info) {
        // The userId and info arguments are ignored; refreshStatus reads availability from the
        // settings again.
        refreshStatus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        // Any result other than RESULT_OK returns without refreshing. An OK result for request 15
        // with closeWhenReturned finishes the host, and the rows are still refreshed afterwards.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == 15 && closeWhenReturned) {
                    getActivity().finish();
                }
                break;
            default:
                return;
        }
        refreshStatus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without settings nothing else is initialised: readOnly stays false and the notifier
        // stays null.
        if (getEpicSettings() == null) return;

        setTitle(getResources().getString(StringIds.chatSettingsTitle));
        setSubtitle("");

        if (getEpicConnection() != null) {
            // A missing connection is treated as read-only.
            readOnly = getEpicConnection().getServerInfo().isReadOnly();
        } else {
            readOnly = true;
        }

        // The host activity must be an EpicActivity; otherwise the cast throws ClassCastException.
        availabilityNotifier = new AvailabilityNotifier((EpicActivity) getActivity(), this);

        Intent intent = getHaikuActivity().getIntent();
        // Returning here leaves both launch flags and showSettingsForOthers false.
        if (intent == null) return;

        closeWhenReturned = intent.getBooleanExtra("CloseWhenReturnedTo", false);

        showNotificationSettings =intent.getBooleanExtra("ShowNotificationSettings", false);
        this.showSettingsForOthers = !readOnly;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        if (activity == null) return null;
        if (getEpicSettings() == null) return null;
        // In read-only mode the fragment shows nothing at all.
        if (readOnly) return null;

        // The layout is inflated against the container for its layout params, but it is not
        // attached; the framework attaches the returned view.
        LinearLayout chatSettingsFragment = (LinearLayout) inflater.inflate(ResourceIds2.chatSettings, container, false);

        // Only show availability settings if they are enabled.
        if (AvailabilityUtils.isAvailabilityEnabled(getEpicSettings())) {
            availabilityView = createSettingRow(
                    getString(StringIds.availabilitySettingTitle),
                    getString(StringIds.availabilitySettingStatus),
                    DrawableResources.availabilityIcon,
                    AvailabilitySettingsActivity.class);
            chatSettingsFragment.addView(availabilityView);
        }

        // Only show auto-forwarding settings if they are enabled.
        if (AutoForwardingHelper.hasAutoForwardingCapability(getEpicSettings())) {
            Class<?> forwardingClass;
            try {
                // The activity class is looked up by name at run time. If it is missing,
                // UnsupportedOperationException aborts view creation instead of dropping the row.
                forwardingClass = Class.forName("com.brivitra.clinical.securechat.autoforwarding.AutoForwardingSettingsActivity");
            } catch (ClassNotFoundException e) {
                throw new UnsupportedOperationException("Could not load Secure Chat module");
            }
            autoForwardView = createSettingRow(
                    getString(StringIds.autoForwardingSettingTitle),
                    getString(StringIds.autoForwardingSettingStatus),
                    DrawableResources.autoForwardingIcon,
                    forwardingClass);
            chatSettingsFragment.addView(autoForwardView);
        }

        // This row is not kept in a field, so refreshStatus never updates it and it keeps its
        // fixed status text.
        if (getEpicSettings().hasCapability(HaikuCapability.UC_OPT_IN_GROUPS)) {
            Class<?> optInGroupsClass;
            try {
                optInGroupsClass = Class.forName("com.brivitra.clinical.securechat.mygroups.MyGroupsActivity");
            } catch (ClassNotFoundException e) {
                throw new UnsupportedOperationException("Could not load Secure Chat module");
            }
            chatSettingsFragment.addView(createSettingRow(
                    getString(StringIds.myGroupsSettingTitle),
                    getString(StringIds.myGroupsSettingStatus),
                    DrawableResources.myGroupsIcon,
                    optInGroupsClass));
        }

        // The notification row needs both the ShowNotificationSettings launch extra and push
        // notifications enabled at the security point.
        if (showNotificationSettings && getEpicSettings().getAccessibility(HaikuSecurityPoint.PushNotifications) == Accessibility.Enabled) {
            chatSettingsFragment.addView(createSettingRow(
                    getString(StringIds.notificationSettingTitle),
                    getString(StringIds.notificationSettingStatus),
                    DrawableResources.notificationSettingsIcon,
                    NotificationPreferencesActivity.class));
        }

        // Needs write access through showSettingsForOthers, the server capability and the security
        // point enabled. All three must hold, and the class name is resolved only when they do.
        if (showSettingsForOthers && getEpicSettings().hasCapability(HaikuCapability.UC_CHAT_SETTINGS_FOR_OTHERS) &&
                getEpicSettings().getAccessibility(HaikuSecurityPoint.SecureChatSettingsForOthers) == Accessibility.Enabled) {
            Class<?> settingsForOthersClass;
            try {
                settingsForOthersClass = Class.forName("com.brivitra.clinical.securechat.settingsforothers.ChatSettingsForOthersActivity");
            } catch (ClassNotFoundException e) {
                throw new UnsupportedOperationException("Could not load Secure Chat module");
            }
            chatSettingsFragment.addView(createSettingRow(
                    getString(StringIds.settingsForOthersTitle),
                    getString(StringIds.settingsForOthersStatus),
                    DrawableResources.settingsForOthersIcon,
                    settingsForOthersClass));
        }
        // Replaces the placeholder statuses passed to createSettingRow with live values straight
        // away.
        refreshStatus();
        return chatSettingsFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming picks up changes made while another activity was in front, including results
        // that returned non-OK.
        refreshStatus();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The lambda forwards each received broadcast to refreshStatus.
        intentReceiver = new IntentReceiver(intent -> onRefreshSignal(intent));

        if (availabilityNotifier != null) {
            // The notifier is bound before it subscribes to the current user's availability, and
            // the receiver is registered in between.
            availabilityNotifier.bind();
        }
        intentReceiver.register(getActivity());
        if (availabilityNotifier != null) {
            availabilityNotifier.subscribe(getEpicSettings().getUserID());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (availabilityNotifier != null) {
            // Paired with the subscribe in onStart. The receiver is unregistered here so that no
            // broadcast refreshes the rows while the fragment is stopped.
            availabilityNotifier.refreshSubscriptions();
        }
        intentReceiver.unregister(getActivity());
    }
}

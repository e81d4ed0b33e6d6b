/*
 * Detail screen for one notification type, found by the ID in its arguments. onActivityCreated
 * resolves the type, and a default tone taken from the host's selected type. onCreateView caches
 * the rows, and onResume binds the send switch, sound row, reminder row and override summary.
 * Edits are written into the shared TypePreference and go through refreshAll, which rebinds the
 * sound and reminder rows and reports the type ID with updateSelection. The sound chooser and the
 * reminder time dialog return their choices through onActivityResult and onTimeSelected.
 */
package com.brivitra.haiku.android.notifications.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brivitra.haiku.android.ColorRes;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.notifications.preferences.command.ReminderThreshold;
import com.brivitra.haiku.android.notifications.preferences.command.TypePreference;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.pushnotifications.sounds.SoundManager;
import com.brivitra.pushnotifications.sounds.StoredFile;

import design.branding.themes.ColorCompat;

public class TypeDetailFragment
        extends HaikuFragment
        implements TimeChoiceDialogFragment.TimeSelectionListener
{
    /**
     * Taken from PreferenceState by findType, so it is the same instance as the list entry there
     * and edits change it directly.
     */
    private TypePreference type;

    /**
     * The tone of the state's selected type, used when this type has no tone of its own.
     */
    private String defaultTone;

    private TextView footerText;

    PreferenceState.PreferenceController controller;

    private TextView toneText;

    private View soundRow;

    private TextView overrideToneText;

    private TextView reminderText;

    private LinearLayout reminderRow;

    private TextView overrideText;

    private View overrideRow;

    /**
     * Pairs with onActivityCreated, which reads the ID back under the same key; a missing ID makes
     * findType return null.
     */
    public static Bundle createArguments(String typeID)
    {
        Bundle args = new Bundle();
        args.putString(TYPE_ID_KEY, typeID);
        return args;
    }

    private static final String TYPE_ID_KEY = "TypeFragment.TypeID";

    @Override
    public void onTimeSelected(ReminderThreshold t)
    {
        type.setReminderThreshold(t);
        refreshAll(type);
    }

    private void refreshAll(TypePreference type)
    {
        // Rebinds the sound and reminder rows from the field, then reports the ID so the host can
        // react to the change.
        bindSoundRow(this.type, toneText, defaultTone, overrideToneText);
        bindReminder(this.type, reminderText);

        controller.updateSelection(type.getID());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // getArguments must be non-null, so the fragment has to be created with createArguments.
        // This callback runs after onCreateView but before onResume, so type is set by the time
        // binding starts.
        String typeId = getArguments().getString(TYPE_ID_KEY);
        controller = FragmentUtils.getHost(this);
        type = controller.getPreferenceState().findType(typeId);
        defaultTone = controller.getPreferenceState().getSelectedType().getTone();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 4099 is the request code used when opening the sound chooser
        if (requestCode == 4099 && resultCode == 1) {
            // The chosen ID is stored exactly as returned, and then the rows are rebound.
            SoundSelection selection = new SoundSelection(data);
            if (selection.hasSelection()) {
                type.setTone(selection.getSelectedId());
                refreshAll(this.type);
            }
        }
    }

    private String resolveToneName(final String toneId, final String defaultTone)
    {

        SoundManager soundManager = SoundManager.getInstance(getEnvironmentGuid());
        FragmentActivity host = requireActivity();
        if (host == null) {
            return null;
        } else {
            // An empty tone ID falls back to the default tone, and an unresolved file to the
            // default sound. The default tone's file is also passed to getLabel.
            StoredFile file = !TextUtils.isEmpty(toneId) ? soundManager.getSound(host, toneId) : soundManager.getSound(host, defaultTone);

            if (file == null) {
                file = SoundManager.getDefaultSound(host);
            }

            return SoundManager.getLabel(host, file, soundManager.getSound(host, defaultTone));
        }

    }

    private void applyTextColor(TextView view)
    {
        view.setTextColor(ColorCompat.getColor(getContext(), ColorRes.section_header_text));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(ResourceIds2.type_detail_fragment, container, false);

        toneText = (TextView) view.findViewById(ViewIds.type_tone_text);
        overrideToneText = (TextView) view.findViewById(ViewIds.type_override_tone_text);
        soundRow = view.findViewById(ViewIds.sound_row);


        TextView tone = (TextView) view.findViewById(ViewIds.tone_header);
        applyTextColor(tone);

        reminderText = (TextView) view.findViewById(ViewIds.reminder_value_text);
        reminderRow = (LinearLayout) view.findViewById(ViewIds.reminder_section);

        tone = (TextView) view.findViewById(ViewIds.reminder_section_header);
        applyTextColor(tone);

        overrideRow = view.findViewById(ViewIds.override_row);
        overrideText = (TextView) view.findViewById(ViewIds.override_text);
        tone = (TextView) view.findViewById(ViewIds.override_header);
        applyTextColor(tone);

        if (!getEpicConnection().hasCapability(HaikuCapability.PN_SET_SOUND_BY_TYPE)) {
            soundRow.setVisibility(View.GONE);
        }

        footerText = (TextView) view.findViewById(ViewIds.footer_text);
        return view;
    }

    /**
     * True only for a type with push on that has either a tone on one of its priorities or an
     * override tone string. Example: push on and one priority with a tone gives true; push off
     * always gives false.
     */
    private boolean hasCustomTone(TypePreference type)
    {
        if (type == null) {
            return false;
        }

        if (!type.isSendPush()) {
            return false;
        }

        if (type.getPreferencesByPriority() != null) {
            for (TypePreference pref : type.getPreferencesByPriority().values()) {
                if (!StringUtilsKt.isEmptyString(pref.getTone())) {
                    return true;
                }
            }
        }

        return !StringUtilsKt.isEmptyString(type.getOverrideToneString());
    }

    private void bindSendPushSwitch(final TypePreference type, final CompoundButton compoundButton, TextView requiredText)
    {
        compoundButton.setChecked(type.isSendPush());

        // A required type stays on: its listener re-checks the switch, and the required label is
        // shown.
        if (type.getIsRequired()) {
            compoundButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // setChecked fires the listener only on a real change, so turning the switch
                    // back on fires once more with true and then stops.
                    compoundButton.setChecked(true);
                }
            });

            requiredText.setVisibility(View.VISIBLE);
        } else {
            compoundButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    type.setSendPush(isChecked);

                    // Turning push off resets the reminder threshold to five, and the override row
                    // is updated before the shared rebind.
                    if (!type.isSendPush()) {
                        type.setReminderThreshold(ReminderThreshold.five);
                    }

                    updateOverrideInfo(type);
                    refreshAll(type);
                }
            });
        }

        if (type.isReminderType()) {
            compoundButton.setText(getString(StringIds.reminder_switch_label));
        }
    }

    private void bindReminder(final TypePreference type, TextView reminderText)
    {
        // Visibility follows the push flag of the type field, and the row is always hidden for
        // types that are not reminder types.
        int reminderVisibility = this.type.isSendPush() ? View.VISIBLE : View.GONE;
        if (type.isReminderType()) {
            reminderRow.setVisibility(reminderVisibility);
            reminderText.setText(type.getReminderThreshold().toString(getContext()));
            reminderText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Shown as a child dialog; this fragment implements TimeSelectionListener,
                    // whose onTimeSelected stores the chosen threshold.
                    TimeChoiceDialogFragment.newInstance(type.getReminderThreshold()).show(getChildFragmentManager(), TypeDetailFragment.class.getSimpleName());
                }
            });
        } else {
            reminderRow.setVisibility(View.GONE);
        }
    }

    private void updateSoundVisibility()
    {
        // The sound row needs both the per-type sound capability and push on.
        int soundVisibility = type.isSendPush() ? View.VISIBLE : View.GONE;

        if (!getEpicConnection().hasCapability(HaikuCapability.PN_SET_SOUND_BY_TYPE)) {
            soundRow.setVisibility(View.GONE);
        } else {
            soundRow.setVisibility(soundVisibility);
        }
    }

    private void updateOverrideInfo(TypePreference type)
    {
        if (hasCustomTone(type)) {
            overrideRow.setVisibility(View.VISIBLE);
            // The overview lists each priority's tone and then the override string.
            overrideText.setText(PreferenceTextFormatter.buildOverviewText(this.type, getContext(), getEnvironmentGuid()));
        } else {
            overrideRow.setVisibility(View.GONE);
        }
    }

    private void bindSoundRow(final TypePreference type, TextView toneText, final String defaultTone, TextView overrideToneText)
    {
        updateSoundVisibility();
        toneText.setText(resolveToneName(type.getTone(), defaultTone));

        View.OnClickListener soundClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String defaultToneId;
                // An empty default tone is replaced by the default sound's ID, so the chooser
                // always receives a default.
                if (TextUtils.isEmpty(defaultTone)) {
                    defaultToneId = SoundManager.getDefaultSound(getContext()).getUId();
                } else {
                    defaultToneId = defaultTone;
                }

                startActivityForResult(ChooseNotificationSoundActivity.createIntentForType(requireActivity(), type.getTone(),
                        defaultToneId), 4099);
            }
        };

        soundRow.setOnClickListener(soundClickListener);
        toneText.setOnClickListener(soundClickListener);

        // getView must be non-null here, which holds in onResume and in the later callbacks.
        View divider = getView().findViewById(ViewIds.tone_divider);
        if (hasCustomTone(type)) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Binding on every resume shows any changes made while the screen was in the background.
        setSubtitle(type.getTitle());
        bindSendPushSwitch(type, (CompoundButton) getView().findViewById(ViewIds.type_send_push_switch), (TextView) getView().findViewById(ViewIds.required_text));
        bindSoundRow(type, toneText, defaultTone, overrideToneText);
        bindReminder(type, reminderText);
        updateOverrideInfo(type);

        // The footer is only ever made visible here, never hidden again.
        if (PreferenceTextFormatter.isSuppressed(type, getEpicSettings())) {
            footerText.setVisibility(View.VISIBLE);
        }
    }
}

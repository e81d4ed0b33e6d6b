/*
 * Main notification preferences screen: a ListView of type preferences under a large header. The
 * header holds the push switch, the silent, vibrate and light toggles, the tone rows, a
 * do-not-disturb row and a summary of the current type. All data comes from the PreferenceState
 * supplied by the host controller. Each toggle writes straight into that state and then calls
 * updateSelection(null). refreshViews recomputes which list is shown (all types or enabled types)
 * and which tone rows are visible, based on the selected type's push flag and on server
 * capabilities. The controller must be set in onAttach before onCreateView runs.
 */
package com.brivitra.haiku.android.notifications.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.brivitra.haiku.android.ColorRes;
import com.brivitra.haiku.android.ColorResources;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.notifications.NotificationOpenAppSettingsUtil;
import com.brivitra.haiku.android.notifications.NotificationSettingsViews;
import com.brivitra.haiku.android.notifications.preferences.command.TypePreference;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.pushnotifications.NotificationUtils;
import com.brivitra.pushnotifications.sounds.SoundManager;
import com.brivitra.pushnotifications.sounds.StoredFile;
import com.google.android.material.snackbar.Snackbar;

import app.platform.Platform2;
import design.branding.themes.ColorCompat;

import java.util.ArrayList;

public class PreferencesFragment
        extends HaikuFragment
{
    /**
     * The adapter's backing list. reloadItems refills it in place, so the same list object stays
     * attached and notifyDataSetChanged picks up the change.
     */
    private ArrayList<TypePreference> items;

    /**
     * Set in onAttach. Every state read goes through it, so the fragment keeps no PreferenceState
     * of its own.
     */
    private PreferenceState.PreferenceController controller;

    /**
     * Hidden when items is empty; the tone and override rows copy its visibility when they are
     * allowed to show.
     */
    private View listContainer;

    private TypeListAdapter adapter;

    /**
     * These row fields are cached by createHeaderView and used later by refreshViews.
     */
    private View toneRow;

    private View overrideToneRow;

    private TextView toneText;

    private TextView statusText;

    private View reminderRow;

    private TypePreference getSelectedType()
    {
        return getPreferenceState().getSelectedType();
    }

    /**
     * Looks up the selected type's tone. A null context, an unresolved tone or a missing file all
     * fall back to the default sound.
     */
    private StoredFile resolveSound(Context context)
    {
        StoredFile sound = context != null ? SoundManager.getInstance(getEnvironmentGuid()).getSound(context, getSelectedType().getTone()) : null;
        if (sound == null || !sound.fileExists(context)) {
            sound = SoundManager.getDefaultSound(context);
        }
        return sound;
    }

    private PreferenceState getPreferenceState()
    {
        return controller.getPreferenceState();
    }

    /**
     * Every setting change on this screen ends here. It passes null where TypeDetailFragment
     * passes the edited type's ID.
     */
    private void notifyPreferencesChanged()
    {
        controller.updateSelection(null);
    }

    /**
     * The tone is stored and the label updated only when the ID resolves to an existing file, so
     * an unusable pick keeps the previous tone. toneText is null-checked because it is set only
     * while the header is built.
     */
    private void applyTone(String toneId)
    {
        FragmentActivity host = requireActivity();
        StoredFile sound = SoundManager.getInstance(getEnvironmentGuid()).getSound(host, toneId);
        if (sound != null && sound.fileExists(host)) {
            getSelectedType().setTone(toneId);
            TextView textView = toneText;
            if (textView != null) {
                textView.setText(SoundManager.getLabel(host, sound, null));
            }
        }
    }

    /**
     * Push on shows every type, push off only the enabled ones. Example: 5 types, 2 of them
     * enabled, push off gives 2 rows. The chosen list must be non-null, since ArrayList.addAll
     * throws on null.
     */
    private void reloadItems()
    {
        items.clear();

        if (getPreferenceState().getSelectedType().isSendPush()) {
            items.addAll(getPreferenceState().getAllTypes());
        } else {
            items.addAll(getPreferenceState().getEnabledTypes());
        }
    }

    private void updateStatusText(boolean showHint)
    {
        // The hint shows only when requested and non-empty; otherwise the view is removed from the
        // layout, not just hidden.
        if (showHint && !TextUtils.isEmpty(getPreferenceState().getHint())) {
            statusText.setText(getPreferenceState().getHint());
            statusText.setVisibility(View.VISIBLE);
        } else {
            statusText.setVisibility(View.GONE);
        }
    }

    /**
     * Items must be reloaded before their count decides visibility, and the adapter is notified
     * only after the list changes. The tone row needs the configurable-tone capability, and the
     * override row needs a server at version 8.5 or later. When allowed, both rows follow the
     * list's visibility.
     */
    private void refreshViews()
    {
        updateStatusText(!getSelectedType().isSendPush());

        reloadItems();

        // Example: an empty list gives GONE for the container and for each allowed tone row, and
        // VISIBLE when there is at least one item.
        int visibility = items.size() == 0 ? View.GONE : View.VISIBLE;
        listContainer.setVisibility(visibility);

        adapter.notifyDataSetChanged();

        if (!getEpicConnection().hasCapability(HaikuCapability.PUSH_NOTIFICATIONS_CONFIGURABLE_TONE)) {
            toneRow.setVisibility(View.GONE);
        }else {
            toneRow.setVisibility(visibility);
        }

        if (!getEpicConnection().getServerInfo().versionIsAtLeast("8.5")) {
            overrideToneRow.setVisibility(View.GONE);
        } else {
            overrideToneRow.setVisibility(visibility);
        }
    }

    /**
     * Inflates the list header, caches the row views used by refreshViews, colors the section
     * headers and wires each control to PreferenceState. It must run before refreshViews, which
     * dereferences the cached fields.
     */
    private View createHeaderView(LayoutInflater inflater)
    {
        // Inflated without a parent because addHeaderView attaches it to the list.
        final View view = inflater.inflate(ResourceIds2.preferences_header, null, false);

        view.findViewById(ViewIds.header_item);

        listContainer = view.findViewById(ViewIds.list_container);
        toneRow = view.findViewById(ViewIds.tone_row);
        overrideToneRow = view.findViewById(ViewIds.override_tone_row);
        reminderRow = view.findViewById(ViewIds.reminder_row);
        statusText = (TextView) view.findViewById(ViewIds.status_text);

        TextView tw = (TextView) view.findViewById(ViewIds.push_header);
        tw.setTextColor(ColorCompat.getColor(getContext(), ColorRes.section_header_text));

        tw = (TextView) view.findViewById(ViewIds.list_header);
        tw.setTextColor(ColorCompat.getColor(getContext(), ColorRes.section_header_text));

        tw = (TextView) view.findViewById(ViewIds.tone_header);
        tw.setTextColor(ColorCompat.getColor(getContext(), ColorRes.section_header_text));

        String appName = Platform2.getAppInfo().getName();
        tw = (TextView) view.findViewById(ViewIds.app_name_label);
        tw.setTextColor(ColorCompat.getColor(getContext(), ColorRes.section_header_text));

        tw.setText(getString(StringIds.app_name_format, appName));

        tw = (TextView) view.findViewById(ViewIds.reminder_header);
        tw.setTextColor(ColorCompat.getColor(getContext(), ColorRes.section_header_text));

        final CompoundButton sendPush = (CompoundButton) view.findViewById(ViewIds.send_push_switch);
        sendPush.setChecked(getSelectedType().isSendPush());
        sendPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Push changes which list is shown, so unlike the other toggles this one also
                // refreshes the views after notifying the host.
                getSelectedType().setSendPush(isChecked);
                notifyPreferencesChanged();
                refreshViews();
            }
        });

        // The row becomes clickable only on API 23 or higher, and only when both NotificationUtils
        // checks pass; otherwise the whole section is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && NotificationUtils.isNotSilenced(getContext()) && NotificationUtils.isBypassNotificationConfigured(getContext())) {
            RelativeLayout layout = (RelativeLayout) view.findViewById(ViewIds.do_not_disturb_row);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    NotificationOpenAppSettingsUtil.openDoNotDisturbSettings(getHaikuActivity());
                }
            });
        } else {
            RelativeLayout layout = (RelativeLayout) view.findViewById(ViewIds.do_not_disturb_section);
            layout.setVisibility(View.GONE);
        }

        final CheckedTextView enablePushWhenMuted = (CheckedTextView) view.findViewById(ViewIds.push_when_muted_toggle);
        // The toggle reads as enabled when not silent, so its checked state is the inverse of the
        // silent flag.
        enablePushWhenMuted.setChecked(!getPreferenceState().isSilent());
        enablePushWhenMuted.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // CheckedTextView does not toggle on click by itself. The listener therefore
                // toggles first, then reads the new state.
                enablePushWhenMuted.toggle();
                getPreferenceState().setSilent(!enablePushWhenMuted.isChecked());
                notifyPreferencesChanged();
            }
        });

        CheckedTextView enableVibration = (CheckedTextView) view.findViewById(ViewIds.vibrate_toggle);
        enableVibration.setChecked(getPreferenceState().isVibrate());
        enableVibration.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                enableVibration.toggle();
                getPreferenceState().setVibrate(enableVibration.isChecked());
                notifyPreferencesChanged();
            }
        });

        final CheckedTextView enableLight = (CheckedTextView) view.findViewById(ViewIds.light_toggle);
        enableLight.setChecked(getPreferenceState().isLightEnabled());
        enableLight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                enableLight.toggle();
                getPreferenceState().setLightEnabled(enableLight.isChecked());
                notifyPreferencesChanged();
            }
        });

        if (!((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).hasVibrator()) {
            enableLight.setVisibility(View.GONE);
        }

        toneText = (TextView) view.findViewById(ViewIds.tone_text);
        // Shows the resolved sound, so a missing or unresolved tone reads as the default sound.
        toneText.setText(SoundManager.getLabel(getContext(), resolveSound(getContext()), null));

        toneText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The chooser receives the current tone and the default sound's ID; its result
                // comes back in onActivityResult.
                startActivityForResult(ChooseNotificationSoundActivity.createIntentForType(requireActivity(), getSelectedType().getTone(),
                        SoundManager.getDefaultSound(getContext()).getUId()), 4099);
            }
        });

        // Re-applies the stored tone. If that tone has no existing file, the label set above stays
        // on the default sound.
        applyTone(getSelectedType().getTone());

        TypePreference type = getPreferenceState().getCurrentType();

        // Without a current type, no summary is bound and the reminder row is hidden.
        if (type != null) {
            TextView tx = (TextView) view.findViewById(ViewIds.current_type_text);
            tx.setText(PreferenceTextFormatter.buildDescription(type, true, getContext(), getEpicSettings(), getEnvironmentGuid()));
            tx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The current type is read again at click time rather than captured when the
                    // header was built.
                    controller.openType(getPreferenceState().getCurrentType().getID());
                }
            });
        } else {
            reminderRow.setVisibility(View.GONE);
        }

        return view;
    }

    private void showHint()
    {
        HaikuActivity hostActivity = getHaikuActivity();
        View root = getView();
        if (hostActivity != null && root != null) {
            // Runs from onStart, and only once both the host activity and the root view exist.
            NotificationSettingsViews.bindSoundRow(hostActivity, root, getEnvironmentGuid());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 4099 is the request code used when opening the sound chooser
        if (requestCode == 4099 && resultCode == 1) {
            // The host is notified and the views refreshed on every accepted result, but the tone
            // changes only when the pick resolves to an existing file; any other result goes to
            // super.
            SoundSelection selection = new SoundSelection(data);
            if (selection.hasSelection()) {
                applyTone(selection.getSelectedId());
            }

            notifyPreferencesChanged();
            refreshViews();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The host must supply the controller; onCreateView dereferences it.
        controller = FragmentUtils.getHost(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // With no state, an indefinite message is shown and no view is returned, so items, adapter
        // and the row fields stay unset.
        if (controller.getPreferenceState() == null) {
            getHaikuActivity().showMessage(getString(StringIds.preferences_unavailable), Snackbar.LENGTH_INDEFINITE);
            return null;
        }

        final View view = inflater.inflate(ResourceIds2.preferences_fragment, container, false);

        view.findViewById(ViewIds.preferences_content);

        final ListView listView = (ListView) view.findViewById(ViewIds.type_list);

        // items and adapter must exist before createHeaderView and refreshViews, which reload the
        // list and notify the adapter.
        items = new ArrayList<>();
        adapter = new TypeListAdapter(items);
        reloadItems();

        listView.setAdapter(adapter);
        listView.setBackgroundColor(ContextCompat.getColor(requireActivity(), ColorResources.list_background));
        listView.addHeaderView(createHeaderView(inflater));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                // Positions count the header rows, so they are shifted by the header count, and
                // header clicks give a negative index that is ignored. Example: with one header,
                // position 3 maps to item 2.
                int i = position - listView.getHeaderViewsCount();
                if (i >= 0) {

                    final TypePreference type = adapter.getItem(i);
                    if (type != null) {
                        controller.openType(type.getID());
                    }
                }

            }
        });

        // Sets the initial visibility now that the header fields exist.
        refreshViews();
        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        showHint();
    }

    /**
     * Passes resource ID 0 because getView inflates its own row layout. Each row shows the type
     * title and a summary without the reminder threshold.
     */
    private class TypeListAdapter
            extends ArrayAdapter<TypePreference>
    {

        TypeListAdapter(ArrayList<TypePreference> items)
        {
            super(PreferencesFragment.this.requireActivity(), 0, items);
        }

        @Override
        public int getCount()
        {
            return super.getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            TypePreference type = getItem(position);

            // Recycled rows are rebound on every call, but a null item leaves the texts from the
            // row's earlier use.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(ResourceIds2.type_list_item, parent, false);
            }

            final TextView title = (TextView) convertView.findViewById(ViewIds.type_title);
            final TextView description = (TextView) convertView.findViewById(ViewIds.type_description);

            if (type != null) {
                title.setText(type.getTitle());
                description.setText(PreferenceTextFormatter.buildDescription(type, false, getContext(), getEpicSettings(), getEnvironmentGuid()));
            }
            return convertView;
        }
    }
}

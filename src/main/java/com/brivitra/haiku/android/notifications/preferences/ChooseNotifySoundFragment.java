/*
 * Shows a list of notification sounds for one environment so the user can pick one, and reports
 * the sound sync status in a tappable action row. onCreateView builds the rows: removable items
 * come from getUserSoundIds, and non-removable items from getSoundIds go under one section header.
 * The shared SoundListAdapter turns clicks into either playback plus selection or a dialog.
 * getSelection later reads the chosen id back out of the adapter. The SoundSelection field carries
 * the selected id, default id and read-only flag from the arguments or saved state, and is written
 * back when state is saved.
 */
package com.brivitra.haiku.android.notifications.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.pushnotifications.DialogHelper;
import com.brivitra.pushnotifications.sounds.StoredFile;
import com.brivitra.pushnotifications.sounds.SoundManager;
import com.brivitra.pushnotifications.sounds.SoundManager2;
import com.brivitra.pushnotifications.StringResources2;

import java.util.ArrayList;
import java.util.List;

public class ChooseNotifySoundFragment extends HaikuFragment
{
    //region FIELDS
    private SoundSelection selection;

    /**
     * Set in onCreateView; selectItem scrolls this list to the chosen row.
     */
    private ListView listView;
    /**
     * Created in onCreateView, so it is null until the view exists; getSelection checks for that
     * before using it.
     */
    private SoundListAdapter adapter;
    /**
     * Shows the status text from getStatusText, or is hidden when there is none; tapping it forces
     * a sound refresh.
     */
    private View actionRow;
    //endregion

    //region INITIALIZATION
    private static List<ListItem> createItems(String environmentGuid, String[] soundIds, String defaultSoundId, boolean removable)
    {
        // A missing environment or an empty id array gives an empty list, so no header or rows are
        // added for that group.
        if (TextUtils.isEmpty(environmentGuid) || (soundIds == null) || (soundIds.length == 0))
            return new ArrayList<>();

        List<ListItem> items = new ArrayList<>();
        for (String id : soundIds)
        {
            // Every item in one call shares the same default id and removable flag.
            ListItem item = new SoundItem(environmentGuid, id, defaultSoundId, removable);
            items.add(item);
        }
        return items;
    }
    private static String[] getSoundIds(Context context, String environmentGuid)
    {
        String[] ids = SoundManager.getInstance(environmentGuid).getHiddenSoundNames(context);
        return ids;
    }
    private String getStatusText(Context context)
    {
        // With no context no string can be loaded, and null hides the action row.
        if (context == null)
            return null;
        SoundManager soundManager = SoundManager.getInstance(getEnvironmentGuid());
        // Checks run in priority order: an active auto-download wins, then errors or missing
        // files, and otherwise there is no message.
        if (soundManager.isAutoDownload())
            return context.getResources().getString(StringIds.soundSyncInProgress);
        if (soundManager.hasErrors() || soundManager.hasMissingFiles(context))
        {
            // With errors or missing files, the text depends only on whether getEpicConnection
            // returns null.
            if (getEpicConnection() == null)
                return context.getResources().getString(StringIds.soundSyncUnavailable);
            else
                return context.getResources().getString(StringIds.soundSyncAvailable);
        }
        return null;
    }
    private static String[] getUserSoundIds(Context context, String environmentGuid)
    {
        String[] ids = SoundManager.getInstance(environmentGuid).getVisibleSoundNamesPublic(context);
        return ids;
    }
    private void selectItem(ListItem item)
    {
        // Section headers and null are ignored, for example when findItemById finds no match.
        if ((item == null) || (item.getType() != ListItem.ItemType.ContentItem))
            return;
        int position = adapter.getPosition(item);
        // getPosition returns -1 for an item not in the adapter, so nothing is scrolled or chosen
        // in that case.
        if (position >= 0)
        {
            listView.setSelection(position);
            // Selection still goes through chooseSound, so a non-removable item or one without its
            // file is scrolled to but not selected.
            adapter.chooseItem(item);
        }
    }
    //endregion

    //region NESTED CONSTRUCTS
    private static class SectionHeaderItem implements ListItem
    {
        /**
         * A string resource id, resolved only when the header is bound so it follows the current
         * context's resources.
         */
        private final int titleRes;
        public SectionHeaderItem(int titleRes)
        {
            this.titleRes = titleRes;
        }
        public String getTitle(Context context)
        {
            return context.getResources().getString(titleRes);
        }
        public ItemType getType()
        {
            return ItemType.SectionItem;
        }
    }
    /**
     * A row for one sound id; it keeps only ids and looks the sound up again from the
     * environment's SoundManager on every call.
     */
    private static class SoundItem implements ListItem
    {
        private final String soundId;
        private final String defaultSoundId;
        /**
         * Decides whether the row shows a radio button and can become the selection.
         */
        private final boolean removable;
        private final String environmentGuid;

        public String getLabel(Context context, String defaultSoundId)
        {
            // When this item's sound can't be resolved there is no label, even if the default
            // sound exists.
            StoredFile sound = getSound(context);
            if (sound == null)
                return null;
            return SoundManager.getLabel(context, sound, resolveSound(context, defaultSoundId));
        }
        public String getTitle(Context context)
        {
            // The text shown in the confirm dialog comes from the sound manager's error message
            // for this id.
            return SoundManager.getInstance(environmentGuid).getErrorMessage(context, soundId);
        }
        public String getSoundId()
        {
            return soundId;
        }
        public String getDefaultLabel(Context context)
        {
            return getLabel(context, defaultSoundId);
        }
        public boolean isInstalled()
        {
            // Drives the indicator icon, whether a click opens the dialog, and which item
            // read-only mode preselects.
            return SoundManager.getInstance(environmentGuid).isSoundCached(soundId);
        }
        public boolean isFilePresent(Context context)
        {
            StoredFile file = getSound(context);
            return ((file != null) && file.fileExists(context));
        }
        public ItemType getType()
        {
            return ItemType.ContentItem;
        }
        public boolean isRemovable()
        {
            return removable;
        }
        private StoredFile getSound(Context context)
        {
            return resolveSound(context, soundId);
        }
        private StoredFile resolveSound(Context context, String soundId)
        {
            // A null context or empty id yields null, and every caller treats null as "no sound".
            if ((context == null) || TextUtils.isEmpty(soundId))
                return null;
            return SoundManager.getInstance(environmentGuid).getSound(context, soundId);
        }
        public void play(Context context)
        {
            StoredFile file = getSound(context);
            // Playback needs the file on disk; a resolved sound whose file is gone is silently
            // skipped.
            if ((file != null) && file.fileExists(context))
            {
                // Plays under this class's simple name as a tag, the same tag that
                // handleItemClick, onPause and onDestroy pass to stop.
                SoundManager2.getInstance().playDefault(context, file, true, false, ChooseNotifySoundFragment.class.getSimpleName());
            }
        }
        private SoundItem(String environmentGuid, String soundId, String defaultSoundId, boolean removable)
        {
            this.environmentGuid = environmentGuid;
            this.soundId = soundId;
            this.defaultSoundId = defaultSoundId;
            this.removable = removable;
        }
    }
    private static class SoundListAdapter extends ArrayAdapter<ListItem> implements AdapterView.OnItemClickListener
    {
        /**
         * Held by identity; bindSoundItem checks a row as selected only when its item is this same
         * object.
         */
        private ListItem selectedItem;
        /**
         * When false, getSelectedItem reports nothing and setSelectedItem ignores changes, while
         * the stored item stays as it was.
         */
        private boolean enabled = true;
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            Log.d("ChooseNotifySndFragment", "Item at position "+position+" CLICKED.");
            ListItem item = getItem(position);
            // Clicks on section headers are ignored; isEnabled already turns them off.
            if ((item != null) && (item.getType() == ListItem.ItemType.ContentItem))
            {
                SoundItem soundItem = (SoundItem)item;
                boolean itemSelected = handleItemClick(getContext(), soundItem);
                if (itemSelected)
                {
                    // Redraws only when the selection changed, so the radio buttons move to the
                    // new row.
                    notifyDataSetChanged();
                }
            }
        }
        private void bindSoundItem(Context context, SoundItem item, View cell)
        {
            // Cells are recycled across both item types, so the header part must be hidden again
            // here.
            cell.findViewById(ViewIds.sectionHeaderContainer).setVisibility(View.GONE);

            View soundContainer = cell.findViewById(ViewIds.soundItemContainer);
            String soundName = item.getDefaultLabel(context);
            TextView nameField = (TextView)soundContainer.findViewById(ViewIds.soundName);
            // A sound whose file is missing is shown greyed out but still listed.
            nameField.setEnabled(item.isFilePresent(context));
            nameField.setText(soundName);
            ImageView downloadIndicator = (ImageView)soundContainer.findViewById(ViewIds.soundIndicator);
            if (!item.isInstalled())
                downloadIndicator.setVisibility(View.GONE);
            else
                downloadIndicator.setVisibility(View.VISIBLE);
            RadioButton selectionCheck = (RadioButton)soundContainer.findViewById(ViewIds.soundRadioButton);
            // The radio button is off both for missing files and while the adapter is disabled in
            // read-only mode.
            selectionCheck.setEnabled(item.isFilePresent(context) && enabled);
            if (item.isRemovable())
            {
                selectionCheck.setVisibility(View.VISIBLE);
                // getSelectedItem is null while disabled, so no row is checked in read-only mode.
                boolean checked = (item == getSelectedItem());
                // setChecked is called only on a change, so a recycled button isn't reset for no
                // reason.
                if (checked != selectionCheck.isChecked())
                    selectionCheck.setChecked(checked);
            }
            else
            {
                // INVISIBLE rather than GONE keeps the space so labels line up with the removable
                // rows.
                selectionCheck.setVisibility(View.INVISIBLE);
            }
            soundContainer.setVisibility(View.VISIBLE);
        }
        private void bindSectionItem(Context context, SectionHeaderItem item, View cell)
        {
            // Hides the sound part that a recycled cell may still show from a sound row.
            cell.findViewById(ViewIds.soundItemContainer).setVisibility(View.GONE);

            View headerContainer = cell.findViewById(ViewIds.sectionHeaderContainer);
            String title = item.getTitle(context);
            ((TextView)headerContainer.findViewById(ViewIds.sectionHeaderTitle)).setText(title);

            headerContainer.setVisibility(View.VISIBLE);
        }
        private ListItem getSelectedItem()
        {
            if (enabled)
                return selectedItem;
            return null;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ListItem item = getItem(position);
            Context context = getContext();
            View cell = convertView;
            // Reuses the recycled view when the list passes one, and inflates a new one otherwise.
            if (cell == null)
                cell = LayoutInflater.from(context).inflate(ResourceIds2.soundListItem, parent, false);

            // A null item or context leaves the cell hidden instead of showing stale content.
            boolean anySet = false;
            if ((item != null) && (context != null))
            {
                if (item.getType() == ListItem.ItemType.ContentItem)
                {
                    anySet = true;
                    bindSoundItem(context, (SoundItem)item, cell);
                }
                else if (item.getType() == ListItem.ItemType.SectionItem)
                {
                    anySet = true;
                    bindSectionItem(context, (SectionHeaderItem)item, cell);
                }
            }
            if (!anySet)
                cell.setVisibility(View.GONE);
            else
                cell.setVisibility(View.VISIBLE);
            return cell;
        }
        @Override
        public boolean isEnabled(int position)
        {
            ListItem item = getItem(position);
            if (item == null)
                return false;
            // Headers can't be clicked or focused.
            if (item.getType() == ListItem.ItemType.SectionItem)
                return false;
            SoundItem sound = (SoundItem)item;
            // Installed sounds stay clickable so they can open the dialog; other sounds need both
            // their file and the removable flag.
            if (!sound.isInstalled())
                if (!sound.isFilePresent(getContext()) || !sound.isRemovable())
                    return false;
            return super.isEnabled(position);
        }
        private boolean handleItemClick(Context context, SoundItem item)
        {
            // Any sound already playing is stopped first, also when the click is then ignored.
            SoundManager2.getInstance().stop(ChooseNotifySoundFragment.class.getSimpleName());
            boolean itemSelected = false;
            if (context == null)
                return false;
            // Installed sounds are never selected here; they only show the confirm dialog, so the
            // result stays false.
            if (item.isInstalled())
            {
                showConfirmDialog(context, item.getTitle(context));
            }
            else
            {
                if (item.isRemovable() && item.isFilePresent(context))
                {
                    // The sound is played as a preview and selected in the same click.
                    item.play(context);
                    itemSelected = chooseSound(context, item);
                }
            }
            ((HaikuApplication)context.getApplicationContext()).notifyUserInteraction();
            return itemSelected;
        }
        private boolean chooseSound(Context context, ListItem item)
        {
            boolean itemSelected = false;
            if ((item != null) && (item.getType() == ListItem.ItemType.ContentItem))
            {
                SoundItem soundItem = (SoundItem)item;
                // Same rule as in handleItemClick: only removable sounds with their file present
                // can be selected.
                if (soundItem.isRemovable() && soundItem.isFilePresent(context))
                {
                    setSelectedItem(soundItem);
                    itemSelected = true;
                }
            }
            return itemSelected;
        }
        public String getSelectedId()
        {
            ListItem selectedItem = getSelectedItem();
            // Returns null while disabled, because getSelectedItem then hides the stored item.
            if ((selectedItem == null) || (selectedItem.getType() != ListItem.ItemType.ContentItem))
                return null;
            SoundItem selectedSound = (SoundItem)getSelectedItem();
            return selectedSound.getSoundId();
        }
        public boolean hasSelection()
        {
            return (getSelectedItem() != null);
        }
        private void setSelectedItem(ListItem item)
        {
            // Calls while disabled are dropped, so onCreateView must choose its item before
            // calling setEnabled(false).
            if (enabled)
                this.selectedItem = item;
        }
        public ListItem findItemById(String soundId)
        {
            // A linear scan that returns the first sound row with an equal id; headers are skipped
            // and an empty id matches nothing.
            if (TextUtils.isEmpty(soundId))
                return null;
            for (int i = 0, count = getCount(); i < count; i++)
            {
                ListItem item = getItem(i);
                if (item.getType() != ListItem.ItemType.ContentItem)
                    continue;
                SoundItem soundItem = (SoundItem)item;
                if (soundItem.getSoundId().equals(soundId))
                    return soundItem;
            }
            return null;
        }
        public void setEnabled(boolean enabled)
        {
            this.enabled = enabled;
            // Redraws so the radio buttons pick up the new enabled state.
            notifyDataSetChanged();
        }
        public void chooseItem(ListItem item)
        {
            chooseSound(getContext(), item);
        }
        public SoundListAdapter(Context context, List<ListItem> items)
        {
            super(context, ResourceIds2.soundListItem, items);
        }
    }
    /**
     * Lets one adapter hold both headers and sounds; callers use getType to decide how to cast.
     */
    private interface ListItem
    {
        enum ItemType
        {
            ContentItem,
            SectionItem
        }
        ItemType getType();
    }
    //endregion

    //region PRIVATE ACTION HANDLERS
    private static void showConfirmDialog(final Context context, final String soundName)
    {
        // The message is the sound's title from getTitle. Cancel only dismisses; confirm passes
        // that title to DialogHelper.copyToClipboard.
        new AlertDialog.Builder(context).setTitle(StringResources2.soundDialogTitle).setMessage(soundName)
                .setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                }).setPositiveButton(StringResources2.soundDialogConfirm, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                DialogHelper.copyToClipboard(context, soundName);
            }
        }).create().show();
    }
    private void refreshStatus(Context context)
    {
        // Called from onStart, onResume and after the action row is tapped, so the row follows the
        // manager's current state.
        setStatusMessage(getStatusText(context));
    }
    private void setStatusMessage(String message)
    {
        // Null or empty text hides the whole row.
        if (TextUtils.isEmpty(message))
        {
            actionRow.setVisibility(View.GONE);
        }
        else
        {
            TextView statusTextField = (TextView)actionRow.findViewById(ViewIds.actionRowText);
            // A layout without the text field hides the row rather than showing it empty.
            if (statusTextField == null)
            {
                actionRow.setVisibility(View.GONE);
                return;
            }

            statusTextField.setText(message);
            actionRow.setVisibility(View.VISIBLE);
        }
    }
    //endregion

    //region PUBLIC METHODS
    public SoundSelection getSelection()
    {
        // The adapter reports no selection while disabled, so in read-only mode the stored
        // selection is returned unchanged.
        if ((adapter != null) && adapter.hasSelection())
        {
            String newSelectedId = adapter.getSelectedId();
            String currentSelectedId = selection.getSelectedId();
            // A new object is made only when the id changed; the two-argument constructor keeps
            // the default id and sets read-only to false, e.g. selected "a", default "b", user
            // picks "c" gives ("c", "b", false).
            if (!newSelectedId.equals(currentSelectedId))
            {
                selection = new SoundSelection(adapter.getSelectedId(), selection.getDefaultId());
            }
        }
        return selection;
    }
    //endregion

    //region OVERRIDES __ INITIALIZATION
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The selection was already read in onCreate, and it is read again here from the same
        // saved state or arguments.
        super.onCreateView(inflater, container, savedInstanceState);

        if (savedInstanceState != null)
        {
            selection = new SoundSelection(savedInstanceState);
        }
        else
        {
            selection = new SoundSelection(getArguments());
        }

        // The action row's icon is always hidden; only its text is used.
        View layout = inflater.inflate(ResourceIds2.chooseSoundFragment, container, false);
        ((ImageView)layout.findViewById(ViewIds.actionRowIcon)).setVisibility(View.GONE);

        actionRow = layout.findViewById(ViewIds.actionRow);
        actionRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SoundManager manager = SoundManager.getInstance(getEnvironmentGuid());
                Context context = getContext();
                // A forced refresh is skipped while an auto-download is already running; the
                // status and list are refreshed either way.
                if (!manager.isAutoDownload())
                    manager.forceRefresh(context);
                refreshStatus(context);
                adapter.notifyDataSetChanged();
            }
        });

        Context context = getContext();
        // Without a context the list isn't built, so listView and adapter stay null.
        if (context == null)
            return layout;

        String[] removableItemIds = getUserSoundIds(getContext(), getEnvironmentGuid());
        String[] nonRemovableItemIds = getSoundIds(getContext(), getEnvironmentGuid());
        List<ListItem> removableItems = createItems(getEnvironmentGuid(), removableItemIds, selection.getDefaultId(), true);
        List<ListItem> nonRemovableItems = createItems(getEnvironmentGuid(), nonRemovableItemIds, selection.getDefaultId(), false);
        // Removable sounds come first; the header and the other sounds are added only when that
        // group is not empty.
        List<ListItem> items = new ArrayList<>(removableItems);

        if (nonRemovableItems.size() > 0)
        {
            items.add(new SectionHeaderItem(StringIds.otherSoundsHeader));
            items.addAll(nonRemovableItems);
        }

        listView = (ListView)layout.findViewById(ViewIds.soundList);
        adapter = new SoundListAdapter(context, items);
        listView.setAdapter(adapter);
        // The adapter is also the click listener, so click handling and selection state live in
        // one object.
        listView.setOnItemClickListener(adapter);

        if (selection.isReadOnly())
        {
            // In read-only mode select the first installed sound item:
            for (ListItem item : items)
            {
                if (item.getType() != ListItem.ItemType.ContentItem)
                    continue;
                SoundItem sound = (SoundItem)item;
                // Only the first installed sound found is passed to selectItem; the scan stops
                // there.
                if (sound.isInstalled())
                {
                    selectItem(sound);
                    break;
                }
            }
        }
        else
        {
            // Restores the stored id; if it matches no row, findItemById returns null and
            // selectItem does nothing.
            selectItem(adapter.findItemById(selection.getSelectedId()));
        }

        // Must come after selectItem, because setSelectedItem ignores changes once the adapter is
        // disabled.
        adapter.setEnabled(!selection.isReadOnly());

        return layout;
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the fragment arguments, so a recreated fragment keeps
        // the user's last choice.
        selection = new SoundSelection((savedInstanceState != null) ? savedInstanceState : getArguments());
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Stops preview playback started by this screen, found by its class-name tag.
        SoundManager2.getInstance().stop(ChooseNotifySoundFragment.class.getSimpleName());
    }
    @Override
    public void onPause()
    {
        super.onPause();

        // Preview sound does not keep playing after the screen leaves the foreground.
        SoundManager2.getInstance().stop(ChooseNotifySoundFragment.class.getSimpleName());
    }
    @Override
    public void onResume()
    {
        super.onResume();

        // Skips the status refresh when the host activity is finishing.
        if (getHostActivity().isFinishing())
            return;

        refreshStatus(getContext());
    }
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // getSelection folds the adapter's current choice into the saved state, not just the id
        // the screen started with.
        SoundSelection.writeToBundle(getSelection(), outState);
    }
    @Override
    public void onStart()
    {
        super.onStart();
        refreshStatus(getContext());
    }
    //endregion
}

/*
 * Holds one immutable sound choice: a selected id, a default id and a read-only flag. It moves
 * between screens through Bundle or Intent extras under three fixed keys. Keys that are missing
 * read back as null ids and as not read-only. writeToBundle and the Bundle constructor are each
 * other's reverse, except that an empty selected id is written as the default id. equals and
 * hashCode use all three fields.
 */
package com.brivitra.haiku.android.notifications.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Objects;

public class SoundSelection
{
    //region CONSTANTS
    private static final String SELECTED_SOUND_ID = "SelectedSoundId";
    /**
     * Keys shared by the read helpers and writeToBundle; both sides must use the same strings.
     */
    private static final String DEFAULT_SOUND_ID = "DefaultSoundId";
    private static final String IS_READONLY = "IsReadOnly";
    //endregion

    //region FIELDS
    private final String selectedId;
    private final String defaultId;
    private final boolean readOnly;
    //endregion

    //region INITIALIZATION
    private static String readDefaultId(Bundle source)
    {
        // A null bundle or a missing key gives null, so a fresh screen with no arguments has no
        // ids.
        if ((source != null) && source.containsKey(DEFAULT_SOUND_ID))
            return source.getString(DEFAULT_SOUND_ID);
        return null;
    }
    private static String readSelectedId(Bundle source)
    {
        if ((source != null) && source.containsKey(SELECTED_SOUND_ID))
            return source.getString(SELECTED_SOUND_ID);
        return null;
    }
    private static boolean readReadOnly(Bundle source)
    {
        // A missing flag means the selection can be edited.
        if ((source != null) && source.containsKey(IS_READONLY))
            return source.getBoolean(IS_READONLY);
        return false;
    }
    public SoundSelection(Intent source)
    {
        this(source.getExtras());
    }
    /**
     * Accepts null and then yields (null, null, false).
     */
    public SoundSelection(Bundle source)
    {
        this(readSelectedId(source), readDefaultId(source), readReadOnly(source));
    }
    /**
     * Always editable; ChooseNotifySoundFragment.getSelection uses this to build the user's new
     * choice.
     */
    public SoundSelection(String selectedId, String defaultId)
    {
        this(selectedId, defaultId, false);
    }
    // Read-only selection without any sound ids
    public SoundSelection()
    {
        this(null, null, true);
    }
    private SoundSelection(String selectedId, String defaultId, boolean readOnly)
    {
        this.selectedId = selectedId;
        this.defaultId = defaultId;
        this.readOnly = readOnly;
    }
    public static Bundle writeToBundle(SoundSelection selection, Bundle destination)
    {
        String selectedId = selection.getSelectedId();
        String defaultId = selection.getDefaultId();
        // With no selected id the default is saved as the selection, e.g. selected null and
        // default "x" writes both keys as "x".
        if (!TextUtils.isEmpty(selectedId))
        {
            destination.putString(SELECTED_SOUND_ID, selectedId);
        }
        else if (!TextUtils.isEmpty(defaultId))
        {
            destination.putString(SELECTED_SOUND_ID, defaultId);
        }
        // An empty default id is not written, so it reads back as null.
        if (!TextUtils.isEmpty(defaultId))
        {
            destination.putString(DEFAULT_SOUND_ID, defaultId);
        }
        // The flag is always written, so it survives a round trip even when both ids are empty.
        destination.putBoolean(IS_READONLY, selection.isReadOnly());
        return destination;
    }
    public static Intent writeToIntent(SoundSelection selection, Intent destination)
    {
        // Merges into any existing extras instead of replacing them; earlier sound ids are cleared.
        destination.removeExtra(SELECTED_SOUND_ID);
        destination.removeExtra(DEFAULT_SOUND_ID);
        // The extras are read, filled by writeToBundle and merged back with putExtras; keys other
        // than the sound ids keep their values.
        Bundle destinationExtras = destination.getExtras();
        if (destinationExtras == null)
            destinationExtras = new Bundle();
        writeToBundle(selection, destinationExtras);
        destination.putExtras(destinationExtras);
        return destination;
    }
    //endregion

    //region PUBLIC METHODS
    public String describe()
    {
        // Null ids are printed as "(null)" so the text never contains a bare null.
        return SoundSelection.class.getSimpleName()+"[Selected:"+(getSelectedId() != null ? getSelectedId() : "(null)")+
                "--Default:"+(getDefaultId() != null ? getDefaultId() : "(null)")+
                "--ReadOnly:"+isReadOnly()+"]";
    }
    public String getDefaultId()
    {
        return defaultId;
    }
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof SoundSelection))
            return false;
        SoundSelection other = (SoundSelection)obj;
        // TextUtils.equals treats two nulls as equal; an empty string and null are not equal.
        if (isReadOnly() != other.isReadOnly())
            return false;
        if (!TextUtils.equals(getSelectedId(), other.getSelectedId()))
            return false;
        if (!TextUtils.equals(getDefaultId(), other.getDefaultId()))
            return false;
        return true;
    }
    public String getSelectedId()
    {
        return selectedId;
    }
    public boolean hasSelection()
    {
        return !TextUtils.isEmpty(selectedId);
    }
    @Override
    public int hashCode()
    {
        // Uses the same three fields as equals, so equal selections hash the same.
        return Objects.hash(selectedId, defaultId, readOnly);
    }
    public boolean isReadOnly()
    {
        return readOnly;
    }
    //endregion
}

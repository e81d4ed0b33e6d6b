/*
 * Holds the notification preference data shared by the preference screens: silent, vibrate and
 * light flags, a hint string, a list of all types and a list of enabled types, plus a selected
 * type and a current type. Fragments never copy it; they fetch it through the nested controller
 * interface. Through that interface they also ask the host to open a type by ID, and they call
 * updateSelection after each edit. Serialization of the two lists only works if TypePreference is
 * serializable as well.
 */
package com.brivitra.haiku.android.notifications.preferences;

import com.brivitra.haiku.android.notifications.preferences.command.TypePreference;

import java.io.Serializable;
import java.util.ArrayList;

class PreferenceState
        implements Serializable
{

    private boolean silent;
    private TypePreference selectedType;
    private boolean vibrate;
    private boolean lightEnabled;
    private TypePreference currentType;
    /**
     * Full type list, shown by PreferencesFragment while the selected type has push on; findType
     * returns null whenever this is null.
     */
    private ArrayList<TypePreference> allTypes;
    /**
     * Shown in place of allTypes while the selected type has push off.
     */
    private ArrayList<TypePreference> enabledTypes;
    /**
     * Displayed as status text only while the selected type has push off and the hint is
     * non-empty.
     */
    private String hint;


    /**
     * Checks the current type first and then scans allTypes in order, so the current type wins
     * even if it is not in the list. Among duplicate IDs, the first match is returned. Returns
     * null for a null ID, a null list or no match. Example: typeId "a" with a current type whose
     * ID is "a" returns at once, without touching the list.
     */
    public TypePreference findType(String typeId)
    {
        if (allTypes != null) {
            if (typeId != null) {
                TypePreference type = getCurrentType();
                if (type != null && typeId.equals(type.getID())) {
                    return type;
                } else {
                    for (TypePreference t : allTypes) {
                        if (typeId.equals(t.getID())) {
                            return t;
                        }
                    }
                }
            }
        }

        return null;
    }

    public TypePreference getSelectedType()
    {
        return selectedType;
    }

    public boolean isVibrate()
    {
        return vibrate;
    }

    public boolean isLightEnabled()
    {
        return lightEnabled;
    }

    public TypePreference getCurrentType()
    {
        return currentType;
    }

    public ArrayList<TypePreference> getEnabledTypes()
    {
        return enabledTypes;
    }

    public String getHint()
    {
        return hint;
    }

    public ArrayList<TypePreference> getAllTypes()
    {
        return allTypes;
    }

    public boolean isSilent()
    {
        return silent;
    }

    public void setSilent(boolean silent)
    {
        this.silent = silent;
    }

    public void setSelectedType(TypePreference selectedType)
    {
        this.selectedType = selectedType;
    }

    public void setVibrate(boolean vibrate)
    {
        this.vibrate = vibrate;
    }

    public void setLightEnabled(boolean lightEnabled)
    {
        this.lightEnabled = lightEnabled;
    }

    public void setCurrentType(TypePreference currentType)
    {
        this.currentType = currentType;
    }

    public void setEnabledTypes(ArrayList<TypePreference> enabledTypes)
    {
        this.enabledTypes = enabledTypes;
    }

    public void setHint(String hint)
    {
        this.hint = hint;
    }

    public void setAllTypes(ArrayList<TypePreference> allTypes)
    {
        this.allTypes = allTypes;
    }

    /**
     * The host of both fragments implements this. PreferencesFragment checks getPreferenceState
     * for null before building any view.
     */
    interface PreferenceController
    {
        PreferenceState getPreferenceState();

        void openType(String typeId);

        void updateSelection(String typeId);
    }

}

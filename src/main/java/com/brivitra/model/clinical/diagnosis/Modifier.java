/*
 * A serializable record for a diagnosis modifier with an id, a type, a name and a
 * default-selection flag. Equality and hashing use only the id and the type, so two modifiers that
 * differ only in name or default flag are equal.
 */
package com.brivitra.model.clinical.diagnosis;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.Clinical.Diagnosis.Modifier")
public final class Modifier implements Serializable {

    private String _ID;
    private String _modifierType;
    private String _name;
    private boolean _selectedByDefault;

    //region Methods

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final Modifier modifier = (Modifier) o;

        // This instance needs a non-null id and type or the comparison throws
        // NullPointerException; null fields on the other instance just give false.
        if (!_ID.equals(modifier._ID)) {
            return false;
        }
        if (!_modifierType.equals(modifier._modifierType)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, with the usual 31 multiplier. For example, id "a"
        // with type "b" gives 97*31+98 = 3105, and id "b" with type "a" gives 3135.
        int result = _ID.hashCode();
        result = 31 * result + _modifierType.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Prints the id and name but not the type, so two unequal modifiers of different types can
        // print alike.
        return "[Modifier {" + "ID='" + _ID + '\'' + ", name='" + _name + '\'' + '}' + ']';
    }

    //endregion

    //region Getters and Setters

    public String getID() {
        return _ID;
    }

    public String getModifierType() {
        return _modifierType;
    }

    public String getName() {
        return _name;
    }

    public boolean getSelectedByDefault() {
        return _selectedByDefault;
    }

    public void setID(String iD) {
        this._ID = iD;
    }

    public void setModifierType(String modifierType) {
        this._modifierType = modifierType;
    }

    public void setName(String name) {
        this._name = name;
    }

    public void setSelectedByDefault(boolean selectedByDefault) {
        this._selectedByDefault = selectedByDefault;
    }

    //endregion

}

/*
 * A serializable record for a modifier type with an id, a name and the Modifier array that belongs
 * to it. It can derive the set of those modifiers' ids and print all three fields.
 */
package com.brivitra.model.clinical.diagnosis;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RecordClass(name = "Epic.Mobile.Clinical.Diagnosis.ModifierType")
public final class ModifierType implements Serializable {

    private String _ID;
    private Modifier[] _modifiers;
    private String _name;

    //region Methods

    @Override
    public String toString() {
        // Uses the fully qualified class name. Arrays.toString calls each Modifier's toString and
        // prints "null" when no array is set.
        return ModifierType.class.getName() +
                " {" +
                "ID='" + _ID + '\'' +
                ", " +
                "name='" + _name + '\'' +
                ", " +
                "modifiers=" + Arrays.toString(_modifiers) +
                '}';
    }

    //endregion

    //region Getters and Setters

    public String getID() {
        return _ID;
    }

    public void setID(String iD) {
        this._ID = iD;
    }

    @RecordProperty(local = true)
    public Set<String> getModifierIdSet() {
        // Returns null rather than an empty set when no array is set; an empty array gives an
        // empty set.
        if (_modifiers == null) {
            return null;
        }
        // A new set is built on each call, so changes to it do not reach the array. Duplicate ids
        // collapse into one entry, and a null element throws NullPointerException.
        final Set<String> ids = new HashSet<>(_modifiers.length);
        for (final Modifier m : _modifiers) {
            ids.add(m.getID());
        }
        return ids;
    }

    public Modifier[] getModifiers() {
        return _modifiers;
    }

    public void setModifiers(Modifier[] modifiers) {
        this._modifiers = modifiers;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        this._name = name;
    }

    //endregion

}

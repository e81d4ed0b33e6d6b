/*
 * Serializable record for one preference list section, holding its name, owning list ID, nesting
 * level, user flag and item array. Identity rests on the section ID alone. A local loaded flag
 * records whether initalizeLoadedItems has matched the items against a day's pending charges.
 */
package com.brivitra.chargecapture.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.ChargeCapture.PrefListSection")
public class PrefListSection implements Serializable {
    private String _name;
    private String _preferenceListID;
    private PrefListItem[] _preferenceListItems;
    private String _sectionID;
    private int _sectionLevel;
    private boolean _userSection;
    /**
     * Starts false and is set to true by initalizeLoadedItems.
     */
    private boolean _itemsLoaded;

    /**
     * Two sections are equal when their section IDs match, whatever their other fields; this
     * side's _sectionID must be non-null or the call throws NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        PrefListSection other = (PrefListSection) obj;
        return _sectionID.equals(other.getSectionID());

    }
    public String getName() {
        return _name;
    }

    public String getPreferenceListID() {
        return _preferenceListID;
    }

    public PrefListItem[] getPreferenceListItems() {
        return _preferenceListItems;
    }

    public String getSectionID() {
        return _sectionID;
    }

    public int getSectionLevel() {
        return _sectionLevel;
    }

    public boolean getUserSection() {
        return _userSection;
    }

    /**
     * Hashes the section ID only, to agree with equals, so the ID must be set before the section
     * goes into a hash-based collection.
     */
    @Override
    public int hashCode() {
        return _sectionID.hashCode();
    }

    /**
     * Marks the section loaded even when it has no items, then selects each item the given day
     * holds as a pending charge. Items that are not pending keep their current state and are never
     * cleared. chargesDay must be non-null whenever items exist.
     */
    public void initalizeLoadedItems(CalendarDay chargesDay) {
        _itemsLoaded = true;
        if (_preferenceListItems == null) {
            return;
        }
        for (PrefListItem prefListItem : _preferenceListItems) {
            if (chargesDay.isPrefListItemInPendingCharges(prefListItem)) {
                prefListItem.setSelected(true);
            }
        }
    }

    @RecordProperty(local = true)
    public boolean isItemsLoaded() {
        return _itemsLoaded;
    }

    @RecordProperty(local = true)
    public void setItemsLoaded(boolean itemsLoaded) {
        _itemsLoaded = itemsLoaded;
    }

    public void setName(String name) {
        _name = name;
    }

    public void setPreferenceListID(String preferenceListID) {
        _preferenceListID = preferenceListID;
    }

    public void setPreferenceListItems(PrefListItem[] preferenceListItems) {
        _preferenceListItems = preferenceListItems;
    }

    public void setSectionID(String sectionID) {
        _sectionID = sectionID;
    }

    public void setSectionLevel(int sectionLevel) {
        _sectionLevel = sectionLevel;
    }

    public void setUserSection(boolean userSection) {
        _userSection = userSection;
    }

}

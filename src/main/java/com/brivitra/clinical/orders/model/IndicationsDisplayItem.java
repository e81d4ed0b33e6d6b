/*
 * Serializable model of indications display data: a display name and placeholder, a flag allowing
 * database search, a flag for linked diagnoses, free-text comments with a status code, a
 * requirement code, and the indications themselves as named groups plus a flat list of individual
 * ones. Indication and IndicationGroup are mutable beans nested inside it, and every field, here
 * and in them, is set and read through plain accessors with no validation.
 */
package com.brivitra.clinical.orders.model;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name="Epic.Mobile.OrderEntry.IndicationsDisplayItem")
public final class IndicationsDisplayItem implements Serializable {

    /**
     * Inner, not static, class: each instance is bound to an enclosing IndicationsDisplayItem, so
     * it is created as outer.new Indication() and holds a reference to that outer object.
     */
    @RecordClass(name="Epic.Mobile.OrderEntry.Indication")
    public final class Indication implements Serializable {
        public String getDisplayName() {
            return _displayName;
        }
        public String getIndicationID() {
            return _indicationID;
        }
        public int getIndicationStatus() {
            return _indicationStatus;
        }

        public void setDisplayName(String displayName) { _displayName = displayName; }
        public void setIndicationID(String indicationID) { _indicationID = indicationID; }
        public void setIndicationStatus(int indicationStatus) {_indicationStatus = indicationStatus; }

        private String _displayName;
        private String _indicationID;
        private int _indicationStatus;
    }

    /**
     * Also a non-static inner class; its Indication array is stored and returned as the same
     * reference, so edits to that array are seen by every holder of it.
     */
    @RecordClass(name="Epic.Mobile.OrderEntry.IndicationGroup")
    public final class IndicationGroup implements Serializable {
        public String getDisplayName() {
            return _displayName;
        }
        public String getGroupID() {
            return _groupID;
        }
        public Indication[] getIndications() {
            return _indications;
        }

        public void setDisplayName(String displayName) {_displayName = displayName;}
        public void setGroupID(String groupID) {_groupID = groupID;}
        public void setIndications(Indication[] indications) {_indications = indications;}

        private String _displayName;
        private String _groupID;
        private Indication[] _indications;
    }

    public boolean getAllowDatabaseSearch() { return _allowDatabaseSearch; }
    public String getDisplayItemName() { return _displayItemName; }
    public String getDisplayItemPlaceholder() { return _displayItemPlaceholder; }
    public boolean getHasLinkedDiagnoses() { return _hasLinkedDiagnoses; }
    public String getIndicationsComments() { return _indicationsComments; }
    public int getIndicationsCommentsStatus() { return _indicationsCommentsStatus; }
    public IndicationGroup[] getIndicationsGroups() { return _indicationsGroups; }
    public Indication[] getIndividualIndications() { return _individualIndications; }
    public int getRequirement() {return _requirement; }

    public void setAllowDatabaseSearch(boolean allowDatabaseSearch) { _allowDatabaseSearch = allowDatabaseSearch; }
    public void setDisplayItemName(String displayItemName) { _displayItemName = displayItemName; }
    public void setDisplayItemPlaceholder(String displayItemPlaceholder) { _displayItemPlaceholder = displayItemPlaceholder; }
    public void setHasLinkedDiagnoses(boolean hasLinkedDiagnoses) { _hasLinkedDiagnoses = hasLinkedDiagnoses; }
    public void setIndicationsComments(String indicationsComments) { _indicationsComments = indicationsComments; }
    public void setIndicationsCommentsStatus(int indicationsCommentsStatus) { _indicationsCommentsStatus = indicationsCommentsStatus; }
    /**
     * Setters store the given arrays by reference and getters return them as is; until set they
     * are null, and nothing here links the groups to the individual list.
     */
    public void setIndicationsGroups(IndicationGroup[] indicationsGroups) { _indicationsGroups = indicationsGroups; }
    public void setIndividualIndications(Indication[] individualIndications) { _individualIndications = individualIndications; }
    public void setRequirement(int requirement) { _requirement = requirement; }

    /**
     * Unset fields keep Java defaults: false for the flags, 0 for the status and requirement
     * codes, null for strings and arrays.
     */
    private boolean _allowDatabaseSearch;
    private String _displayItemName;
    private String _displayItemPlaceholder;
    private boolean _hasLinkedDiagnoses;
    private String _indicationsComments;
    private int _indicationsCommentsStatus;
    private IndicationGroup[] _indicationsGroups;
    private Indication[] _individualIndications;
    private int _requirement;
}

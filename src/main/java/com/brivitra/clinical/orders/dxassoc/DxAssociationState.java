/*
 * Holds the editable diagnosis list used to associate encounter diagnoses with items, and can be
 * parceled to survive recreation. Every diagnosis goes through addDiagnosis, which keeps the full
 * list, the visible sublist and the unique-ID map in step, and records the primary. The primary is
 * tracked both by unique ID and by its position in the visible list, and removals and primary
 * changes keep that position current. Only diagnoses recorded in diagnosisIdsByUniqueId may be
 * removed. Parceling writes just that map's keys and restores them by re-adding each diagnosis.
 */
package com.brivitra.clinical.orders.dxassoc;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.model.clinical.diagnosis.AssociableDiagnosisItem;
import com.brivitra.model.clinical.diagnosis.DxQuickListButton;
import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.platform.Platform2;

/**
 * Lists passed to the constructors are copied into new lists, so later changes to the caller's
 * lists do not show here. The diagnosis and item objects themselves are shared and are changed in
 * place by setPrimary and the association calls.
 */
public final class DxAssociationState<T extends AssociableDiagnosisItem> implements EncounterDxSource, Parcelable {
    /**
     * All encounter diagnoses
     */
    private final ArrayList<EncounterDiagnosis> encounterDiagnoses;
    /**
     * Visible encounter diagnoses
     */
    private final ArrayList<EncounterDiagnosis> visibleDiagnoses;
    /**
     * Map of diagnoses by unique ID.
     */
    private final HashMap<String, EncounterDiagnosis> diagnosesByUniqueId;
    /**
     * The unique ID of the primary diagnosis
     */
    private String primaryUniqueId;
    /**
     * The index of the primary diagnosis among the visible diagnoses
     */
    private int primaryIndex;
    /**
     * Diagnosis IDs by unique ID of the diagnoses added after load. Only these may be removed.
     */
    private final HashMap<String, String> diagnosisIdsByUniqueId;
    /**
     * Items that diagnoses can be associated with
     */
    private final ArrayList<T> associableItems;
    /**
     * Quick list buttons
     */
    private final ArrayList<DxQuickListButton> quickListButtons;
    /**
     * Favorite quick list buttons
     */
    private final ArrayList<DxQuickListButton> favoriteQuickListButtons;
    /**
     * Recently used quick list buttons
     */
    private final ArrayList<DxQuickListButton> recentQuickListButtons;

    /**
     * Blank or duplicate unique IDs are rejected before any collection changes, so those failures
     * leave the state untouched. Only diagnoses with getShowDx true enter the visible list. A
     * diagnosis marked primary becomes primary without replacement, so a second primary throws
     * IllegalStateException, and by then that second diagnosis is already in the lists.
     */
    private void addDiagnosis(EncounterDiagnosis diagnosis, boolean putId) {
        if (diagnosis.getUniqueID() == null || diagnosis.getUniqueID().trim().isEmpty()) {
            throw new IllegalArgumentException("Encounter diagnoses with null unique ID are not allowed");
        }
        if (diagnosesByUniqueId.containsKey(diagnosis.getUniqueID())) {
            throw new IllegalArgumentException("Cannot have multiple encounter diagnoses with the same unique ID");
        }
        this.encounterDiagnoses.add(diagnosis);
        this.diagnosesByUniqueId.put(diagnosis.getUniqueID(), diagnosis);
        if (putId) {
            putDiagnosisId(diagnosis);
        }
        if (diagnosis.getShowDx()) {
            this.visibleDiagnoses.add(diagnosis);
        }
        if (diagnosis.isPrimary()) {
            setPrimaryDiagnosis(diagnosis.getUniqueID(), false, false);
        }
    }

    /**
     * This is a probe object carrying only the unique ID, used with indexOf, so whether it matches
     * depends on how EncounterDiagnosis defines equality.
     */
    private static EncounterDiagnosis newDiagnosisWithUniqueId(String uniqueId) {
        EncounterDiagnosis encounterDiagnosis = new EncounterDiagnosis();
        encounterDiagnosis.setUniqueID(uniqueId);
        return encounterDiagnosis;
    }

    /**
     * Recording the unique ID here is what makes a diagnosis removable later.
     */
    private void putDiagnosisId(EncounterDiagnosis diagnosis) {
        this.diagnosisIdsByUniqueId.put(diagnosis.getUniqueID(), diagnosis.getDiagnosisID());
    }

    /**
     * replace decides whether an existing primary may be displaced, and its flag is cleared first.
     * requireVisible demands that the target be in the visible list. The index comes from indexOf,
     * so it is -1 when the primary is hidden. Example: with visible [A, B, C] and A primary,
     * making C primary clears A's flag and sets primaryIndex to 2.
     */
    private void setPrimaryDiagnosis(String uniqueId, boolean replace, boolean requireVisible) {
        EncounterDiagnosis encounterDiagnosis = this.diagnosesByUniqueId.get(uniqueId);
        if (requireVisible && !this.visibleDiagnoses.contains(encounterDiagnosis)) {
            throw new IllegalStateException(encounterDiagnosis + " is not a visible diagnosis");
        }
        if (this.primaryUniqueId != null) {
            if (!replace) {
                throw new IllegalStateException("Cannot set primary diagnosis when one is already set");
            }
            this.diagnosesByUniqueId.get(this.primaryUniqueId).setPrimary(false);
        }
        this.primaryUniqueId = uniqueId;
        encounterDiagnosis.setPrimary(true);
        this.primaryIndex = this.visibleDiagnoses.indexOf(newDiagnosisWithUniqueId(uniqueId));
    }

    @Override
    public int getDiagnosisCount() {
        return primaryIndex;
    }

    @Override
    public List<EncounterDiagnosis> getEncounterDiagnoses() {
        // This is a read-only view of the live visible list, so later adds and removals show
        // through it.
        return Collections.unmodifiableList(this.visibleDiagnoses);
    }

    /**
     * Only the unique IDs of removable diagnoses are written, and each diagnosis ID is taken again
     * from its diagnosis on reconstruction. Primary and visibility are rebuilt from each
     * diagnosis's own flags. The order of these writes must match the reads in CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Platform2.logDebug(
                "Parcel",
                toString() + " parceled");
        dest.writeSerializable(this.encounterDiagnoses);
        dest.writeSerializable(new HashSet<String>(diagnosisIdsByUniqueId.keySet()));
        dest.writeSerializable(this.associableItems);
        dest.writeSerializable(this.quickListButtons);
        dest.writeSerializable(this.favoriteQuickListButtons);
        dest.writeSerializable(this.recentQuickListButtons);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the six values in the order writeToParcel wrote them and passes the set to the private
     * constructor, so removable diagnoses stay removable after recreation.
     */
    public static final Creator<DxAssociationState> CREATOR = new Creator<DxAssociationState>() {
        public DxAssociationState createFromParcel(Parcel in) {
            Platform2.logDebug(
                    "Parcel",
                    toString() + " parcel created");
            return new DxAssociationState(
                    (List<EncounterDiagnosis>) in.readSerializable(),
                    (Set<String>) in.readSerializable(),
                    (List) in.readSerializable(),
                    (List<DxQuickListButton>) in.readSerializable(),
                    (List<DxQuickListButton>) in.readSerializable(),
                    (List<DxQuickListButton>) in.readSerializable());
        }

        public DxAssociationState[] newArray(int size) {
            return new DxAssociationState[size];
        }
    };

    /**
     * Constructs state in which none of the given diagnoses count as added after load.
     */
    public DxAssociationState(
            List<EncounterDiagnosis> encounterDiagnoses,
            List<T> diagnosisItems,
            List<DxQuickListButton> quickListButtons,
            List<DxQuickListButton> favoriteQuickListButtons,
            List<DxQuickListButton> recentQuickListButtons) {
        // Passing an empty set means nothing is removable until it is added through
        // addDiagnosisFromLoad.
        this(encounterDiagnoses, new HashSet<String>(), diagnosisItems, quickListButtons, favoriteQuickListButtons,
                recentQuickListButtons);
    }

    private DxAssociationState(
            List<EncounterDiagnosis> encounterDiagnoses,
            Set<String> loadedDiagnoses,
            List<T> diagnosisItems,
            List<DxQuickListButton> quickListButtons,
            List<DxQuickListButton> favoriteQuickListButtons,
            List<DxQuickListButton> recentQuickListButtons) {
        // The collections start empty and are filled by addDiagnosis, so loaded and unparceled
        // diagnoses pass the same checks, and any invalid diagnosis makes construction throw.
        this.encounterDiagnoses = new ArrayList<>(encounterDiagnoses.size());
        this.visibleDiagnoses = new ArrayList<>(encounterDiagnoses.size());
        this.diagnosesByUniqueId = new HashMap<>(encounterDiagnoses.size());
        this.primaryUniqueId = null;
        // A value of -1 means there is no visible primary.
        this.primaryIndex = -1;
        this.diagnosisIdsByUniqueId = new HashMap<>();
        this.associableItems = new ArrayList<>(diagnosisItems);
        this.quickListButtons = new ArrayList<>(quickListButtons);
        this.favoriteQuickListButtons = new ArrayList<>(favoriteQuickListButtons);
        this.recentQuickListButtons = new ArrayList<>(recentQuickListButtons);
        for (EncounterDiagnosis diagnosis : encounterDiagnoses) {
            // only track diagnosis IDs for the unique IDs given in the set
            boolean putId = loadedDiagnoses.contains(diagnosis.getUniqueID());
            addDiagnosis(diagnosis, putId);
        }
    }

    /**
     * @return unique IDs of the diagnoses added after load
     */
    public Set<String> getUniqueIds() {
        // A copy wrapped read-only, so it is a snapshot that later adds or removes do not change.
        return Collections.unmodifiableSet(new HashSet<>(diagnosisIdsByUniqueId.keySet()));
    }

    /**
     * @return diagnosis IDs of the diagnoses added after load
     */
    public Set<String> getDiagnosisIds() {
        // Two removable diagnoses that share a diagnosis ID appear here only once.
        return Collections.unmodifiableSet(new HashSet<>(diagnosisIdsByUniqueId.values()));
    }

    /**
     * @return diagnosis IDs of all encounter diagnoses in this state object, visible or not.
     */
    public Set<String> getDiagnosisIdSet() {
        // Unlike getDiagnosisIds, this covers every diagnosis, hidden ones included, and returns a
        // new mutable set.
        Set<String> idSet = new HashSet<>();
        for (EncounterDiagnosis dx : getAllEncounterDiagnoses()) {
            idSet.add(dx.getDiagnosisID());
        }
        return idSet;
    }

    public List<EncounterDiagnosis> getAllEncounterDiagnoses() {
        return Collections.unmodifiableList(encounterDiagnoses);
    }

    public List<T> getAssociableItems() {
        return Collections.unmodifiableList(associableItems);
    }

    /**
     * A linear search that returns the first item whose ID equals the argument. It throws rather
     * than returning null when nothing matches.
     */
    public T findAssociableItem(String procedureIdOfInterest) {
        for (T item: associableItems) {
            if (item.getID().equals(procedureIdOfInterest)) {
                return item;
            }
        }
        throw new IllegalArgumentException(
                "Associable diagnosis item with identifier " + procedureIdOfInterest + " not found");
    }

    /**
     * Passes through the same checks as construction and also marks the diagnosis removable.
     */
    public void addDiagnosisFromLoad(EncounterDiagnosis encounterDiagnosis) {
        addDiagnosis(encounterDiagnosis, true);
    }

    /**
     * Sets the primary diagnosis, replacing any previous one. The diagnosis with the given unique ID must be
     * visible.
     * @return the index of the primary diagnosis before and after the change
     */
    public int[] setPrimaryDiagnosisIndices(String uniqueId) {
        // Example: with no primary and the target at visible index 2, this returns [-1, 2]. It
        // throws if the target is not visible.
        int[] indices = new int[2];
        indices[0] = this.primaryIndex;
        setPrimaryDiagnosis(uniqueId, true, true);
        indices[1] = this.primaryIndex;
        return indices;
    }

    public void removeDiagnosis(EncounterDiagnosis diagnosis) {
        // Both checks run before any change: the diagnosis must be visible and removable.
        // Associations are dropped from every item first, then the primary position is fixed.
        // Removing the primary clears it, and removing one above it shifts it down. Example: with
        // visible [A, B, C] and C primary at 2, removing A leaves [B, C] with primaryIndex 1.
        int index = visibleDiagnoses.indexOf(diagnosis);
        if (index < 0) {
            throw new IllegalArgumentException("Must remove a visible diagnosis");
        }
        EncounterDiagnosis visibleDiagnosis = visibleDiagnoses.get(index);
        if (!diagnosisIdsByUniqueId.containsKey(visibleDiagnosis.getUniqueID())) {
            throw new IllegalArgumentException("Cannot remove diagnosis that was not added after load");
        }
        for (Object o: associableItems) {
            AssociableDiagnosisItem associableItem = (AssociableDiagnosisItem) o;
            if (associableItem.isDxAssociated(visibleDiagnosis)) {
                associableItem.removeDxAssociation(visibleDiagnosis);
            }
        }
        if (visibleDiagnosis.isPrimary()) {
            primaryUniqueId = null;
            primaryIndex = -1;
        } else if (index < primaryIndex) {
            primaryIndex--;
        }
        encounterDiagnoses.remove(visibleDiagnosis);
        visibleDiagnoses.remove(index);
        diagnosesByUniqueId.remove(visibleDiagnosis.getUniqueID());
        diagnosisIdsByUniqueId.remove(visibleDiagnosis.getUniqueID());
    }

    /**
     * Associates the visible diagnosis with all associable diagnosis items.
     */
    public void associateDiagnosis(EncounterDiagnosis diagnosis) {
        // Only visible diagnoses qualify. Items already associated are skipped, so no association
        // is added twice.
        if (!getEncounterDiagnoses().contains(diagnosis)) {
            throw new IllegalArgumentException("Encounter diagnosis could not be found");
        }
        for (Object o: associableItems) {
            AssociableDiagnosisItem associableDiagnosisItem = (AssociableDiagnosisItem) o;
            if (!associableDiagnosisItem.isDxAssociated(diagnosis)) {
                associableDiagnosisItem.addDxAssociation(diagnosis);
            }
        }
    }

    /**
     * Delegates to each item, leaving the diagnoses and the primary untouched.
     */
    public void clearAssociations() {
        for (Object o: associableItems) {
            AssociableDiagnosisItem associableDiagnosisItem = (AssociableDiagnosisItem) o;
            associableDiagnosisItem.clearAssociations();
        }
    }

    /**
     * Clears the primary diagnosis.
     * @return the index of the diagnosis that was cleared
     */
    public int clearPrimaryDiagnosis() {
        // The returned index is -1 when the cleared primary was not visible.
        if (primaryUniqueId == null) {
            throw new IllegalStateException("No primary diagnosis was set");
        }
        int oldIndex = primaryIndex;
        diagnosesByUniqueId.get(primaryUniqueId).setPrimary(false);
        primaryIndex = -1;
        primaryUniqueId = null;
        return oldIndex;
    }

    /**
     * These getters return the internal lists themselves, so changes by callers alter this state
     * and what gets parceled.
     */
    public List<DxQuickListButton> getQuickListButtons() {
        return this.quickListButtons;
    }

    public List<DxQuickListButton> getFavoriteQuickListButtons() {
        return this.favoriteQuickListButtons;
    }

    public List<DxQuickListButton> getRecentQuickListButtons() {
        return this.recentQuickListButtons;
    }
}

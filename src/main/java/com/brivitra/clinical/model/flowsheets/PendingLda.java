/*
 * Holds the state of one pending LDA choice: a selected flo ID and display name, a location type,
 * and two lists of suggested properties, alongside a vel ID, the vel IDs at the same position and
 * a location that are fixed by the constructor. generateLdaLocationInfo packs those constructor
 * values into an LdaLocationInfoEntity, deriving its force flag from the location type.
 * resetLdaSelection returns only the selection state to its defaults. The getters hand out the
 * stored lists themselves, so callers share them with this object.
 */
package com.brivitra.clinical.model.flowsheets;

import com.brivitra.haiku.resources.avatar.LocationEntity;
import com.brivitra.haiku.resources.flowsheets.LdaLocationInfoEntity;
import com.brivitra.haiku.resources.flowsheets.SuggestedLdaPropertyEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Model object for pending LDA information.
 */
public class PendingLda implements Serializable {

    /**
     * The type drives two derived flags: SpecifiedLocationAlways makes forceUsingSelectedVelID
     * true, LdaPropertiesAlways makes shouldSaveLdaLocation false, and Unspecified gives false and
     * true respectively.
     */
    public enum LocationType {
        Unspecified,
        SpecifiedLocationAlways,
        LdaPropertiesAlways
    }

    /**
     * Both start as empty strings, and resetLdaSelection sets them back to empty strings.
     */
    private String _ldaFloID = "";
    private String _ldaFloName = "";
    private LocationType _locationType = LocationType.Unspecified;
    private List<SuggestedLdaPropertyEntity> _suggestedProperties = new ArrayList<>();
    private List<SuggestedLdaPropertyEntity> _conflictedSuggestedProperties = new ArrayList<>();
    /**
     * These three have no setters, so they keep their constructor values through
     * resetLdaSelection.
     */
    private String _velID;
    private List<String> _allVelIDsAtPosition;
    private LocationEntity _location;

    public PendingLda(String velID, List<String> allVelIDsAtPosition, LocationEntity location) {
        _velID = velID;
        _allVelIDsAtPosition = allVelIDsAtPosition;
        _location = location;
    }

    private boolean shouldForceUsingSelectedVelID() {
        return getLocationType() == LocationType.SpecifiedLocationAlways;
    }

    /**
     * Builds a new list rather than editing the old one, so a list fetched earlier from
     * getSuggestedProperties is left unchanged. For rowIDs 700, 12, null, 701 it keeps 700 and
     * 701.
     */
    public void clearSuggestedPropertyValuesExceptPlacementDateAndTime() {
        List<SuggestedLdaPropertyEntity> keptProperties = new ArrayList<>();

        for (SuggestedLdaPropertyEntity property : getSuggestedProperties()) {
            // The null check runs first so that properties without a rowID are dropped instead of
            // throwing.
            if (property.rowID != null && (property.rowID.equals("700") || property.rowID.equals("701"))) {
                keptProperties.add(property);
            }
        }

        setSuggestedProperties(keptProperties);
        // Conflicted properties are always cleared, even those whose rowID is "700" or "701".
        setConflictedSuggestedProperties(new ArrayList<SuggestedLdaPropertyEntity>());
    }

    /**
     * The entity gets the same list object held here for allVelIDsAtPosition, not a copy.
     */
    public LdaLocationInfoEntity generateLdaLocationInfo() {
        LdaLocationInfoEntity ldaLocationInfo = new LdaLocationInfoEntity();
        ldaLocationInfo.selectedVelID = getVelID();
        ldaLocationInfo.allVelIDsAtPosition = getAllVelIDsAtPosition();
        ldaLocationInfo.forceUsingSelectedVelID = shouldForceUsingSelectedVelID();
        ldaLocationInfo.location = getLocation();
        return ldaLocationInfo;
    }

    public List<String> getAllVelIDsAtPosition() {
        return _allVelIDsAtPosition;
    }

    public List<SuggestedLdaPropertyEntity> getConflictedSuggestedProperties() {
        return _conflictedSuggestedProperties;
    }

    public String getDisplayName() {
        return _ldaFloName;
    }

    public String getLdaFloID() {
        return _ldaFloID;
    }

    public LocationEntity getLocation() {
        return _location;
    }

    public LocationType getLocationType() {
        return _locationType;
    }

    public List<SuggestedLdaPropertyEntity> getSuggestedProperties() {
        return _suggestedProperties;
    }

    public String getVelID() {
        return _velID;
    }

    /**
     * The constructor values are kept, and fresh empty lists replace the old ones.
     */
    public void resetLdaSelection() {
        setSelectedLdaFlo("", "");
        setSuggestedProperties(new ArrayList<SuggestedLdaPropertyEntity>());
        setConflictedSuggestedProperties(new ArrayList<SuggestedLdaPropertyEntity>());
        setLocationType(LocationType.Unspecified);
    }

    public void setConflictedSuggestedProperties(List<SuggestedLdaPropertyEntity> conflictedSuggestedProperties) {
        _conflictedSuggestedProperties = conflictedSuggestedProperties;
    }

    public void setLocationType(LocationType ldaLocationType) {
        _locationType = ldaLocationType;
    }

    public void setSelectedLdaFlo(String selectedLdaFloID, String selectedLdaFloDisplayName) {
        _ldaFloID = selectedLdaFloID;
        _ldaFloName = selectedLdaFloDisplayName;
    }

    public void setSuggestedProperties(List<SuggestedLdaPropertyEntity> newSuggestedProperties) {
        _suggestedProperties = newSuggestedProperties;
    }

    /**
     * Only LdaPropertiesAlways returns false; both other types save the location.
     */
    public boolean shouldSaveLdaLocation() {
        return getLocationType() != LocationType.LdaPropertiesAlways;
    }
}

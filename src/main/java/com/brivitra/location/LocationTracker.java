/*
 * Holds one tracking session, for either a patient encounter or a non-patient admin activity, and
 * turns raw GPS fixes into a pending list for upload. start reads the session from Intent extras,
 * starts LocationService with that same Intent and subscribes a resource client. The service then
 * feeds fixes to onLocation, which measures movement, enforces spacing and appends accepted
 * points. uploadAndReset, given the matching identifier, puts the list to the server and ends the
 * session. Session data sits in static fields behind the getInstance singleton, so every caller
 * sees the same state.
 */
package com.brivitra.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;

import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.resources.Location.LocationEntity;
import com.brivitra.haiku.resources.Location.LocationListEntity;
import com.brivitra.haiku.resources.Location.LocationListIdentifier;
import com.brivitra.haiku.resources.Location.NonPatientLocationListIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.schedule.NonPatientAdminIdentifier;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.resources.ResourceClient;
import com.brivitra.switchboard.resources.ResourceClientDelegate;
import com.brivitra.switchboard.resources.ResourceStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Controls internal location state. Coordinates GPS location updates from {@link LocationService}
 * and uploads them to the server when appropriate.
 */
public class LocationTracker implements ResourceClientDelegate<LocationListEntity> {
    /**
     * An identifier equal to its NULL_IDENTIFIER means that source is not tracked; isTracking is
     * true when either is set.
     */
    private static String sourceName;
    private static Location lastLocation;
    private static String loginName;
    private static String loginId;
    private static EncounterIdentifier encounterIdentifier;
    private static NonPatientAdminIdentifier adminIdentifier;
    private static float totalDistance;
    private static boolean saveAllCoordinates;
    private static boolean canSaveCoordinates;
    private static LocationTracker instance;
    /**
     * Instant of the last recorded point, set only by addLocation and read by shouldRecord for
     * spacing.
     */
    private Date lastInstant;
    /**
     * Largest accepted accuracy radius in metres, taken from the start extras or 50 when absent or
     * unparsable.
     */
    private float accuracyThreshold;
    private ResourceClient<LocationListEntity> resourceClient;
    /**
     * Points gathered since the last upload; null after clearState or an upload until addLocation
     * or a successful server update fills it.
     */
    private LocationListEntity pendingEntity;

    private LocationTracker() {
        super();
        clearState();
    }

    /**
     * Lazily creates the pending list tagged with the current encounter and admin identifiers,
     * appends the converted fix and records its instant for spacing.
     */
    private void addLocation(final Location location) {
        if (pendingEntity == null) {
            pendingEntity = new LocationListEntity();
            pendingEntity.encounter = encounterIdentifier;
            pendingEntity.nonPatientAdmin = adminIdentifier;
            pendingEntity.locations = new ArrayList<>();
        }

        // Build the new location entity
        final LocationEntity entity = LocationUtils.toEntity(location);
        pendingEntity.locations.add(entity);
        lastInstant = entity.instant;
    }

    public static LocationTracker getInstance() {
        if (instance == null) {
            instance = new LocationTracker();
        }

        return instance;
    }

    /**
     * Ends any session by zeroing distance and the movement anchor and dropping source,
     * identifiers and pending list; thresholds and flags are left for start to overwrite.
     */
    private void clearState() {
        totalDistance = 0;
        lastLocation = null;
        sourceName = null;
        encounterIdentifier = EncounterIdentifier.NULL_IDENTIFIER;
        adminIdentifier = NonPatientAdminIdentifier.NULL_IDENTIFIER;
        pendingEntity = null;
    }

    private boolean matchesEncounter(final EncounterIdentifier anEncounterIdentifier) {
        // never match on an empty encounter identifier
        if (encounterIdentifier != EncounterIdentifier.NULL_IDENTIFIER) {
            return anEncounterIdentifier.equals(encounterIdentifier);
        }
        return false;
    }

    /**
     * An admin identifier matches as long as the two are not null (not set), and the UUIDs match.
     * @param anAdminIdentifier Admin identifier to match
     * @return true if the identifier matches; otherwise false.
     */
    private boolean matchesAdmin(final NonPatientAdminIdentifier anAdminIdentifier) {
        if (!adminIdentifier.equals(NonPatientAdminIdentifier.NULL_IDENTIFIER)) {
            return anAdminIdentifier.adminUUID.equals(adminIdentifier.adminUUID);
        }
        return false;
    }

    /**
     * Chooses the encounter's location list when an encounter is tracked and the non-patient list
     * otherwise, then makes this tracker the delegate so server results reach updated; the
     * identifiers must be set first.
     */
    private void subscribeResource(final Context context) {
        final Identifier identifier;

        if (encounterIdentifier != EncounterIdentifier.NULL_IDENTIFIER) {
            identifier = new LocationListIdentifier(encounterIdentifier);
        } else {
            identifier = new NonPatientLocationListIdentifier(adminIdentifier);
        }
        resourceClient = ((HaikuApplication) context.getApplicationContext()).getResourceClient(identifier);
        resourceClient.setDelegate(this);
    }

    /**
     * Spacing alone decides: saveAllCoordinates allows a point every 5 seconds, canSaveCoordinates
     * every 30, and with neither nothing is recorded. Seconds are truncated, so under the
     * 30-second rule a fix 29,900 ms after lastInstant counts as 29 and is rejected, while 30,000
     * ms passes.
     */
    private boolean shouldRecord(final Location location) {
        // Minimum number of seconds between two recorded coordinates
        final int x;
        if (saveAllCoordinates) {
            x = 5;
        } else if (canSaveCoordinates) {
            x = 30;
        } else {
            return false;
        }

        final LocationEntity entity = LocationUtils.toEntity(location);

        // If no last time, the one we just got is the one
        if (lastInstant != null) {
            final long millis = entity.instant.getTime() - lastInstant.getTime();
            final int seconds = (int)TimeUnit.MILLISECONDS.toSeconds(millis);
            return seconds >= x;
        }
        return true;
    }

    /**
     * Acts only for an encounter equal to the tracked one or an admin with the same adminUUID;
     * anything else returns unchanged. The caller's Intent reaches LocationService first, and
     * subscription precedes the clearing because it reads the identifiers; afterwards isTracking
     * is false.
     */
    public void uploadAndReset(final Identifier identifier, final Intent intent, final Context context) {
        // Ensure we're uploading for correct resource
        if (identifier instanceof EncounterIdentifier) {
            if (!((EncounterIdentifier)identifier).equals(encounterIdentifier)) {
                return;
            }
        } else if (identifier instanceof NonPatientAdminIdentifier){
            if (!((NonPatientAdminIdentifier)identifier).adminUUID.equals(adminIdentifier.adminUUID)) {
                return;
            }
        } else {
            return;
        }

        context.startService(intent);
        subscribeResource(context);
        resourceClient.put(pendingEntity);
        //Clear the pending entity and the tracked source
        pendingEntity = null;
        encounterIdentifier = EncounterIdentifier.NULL_IDENTIFIER;
        adminIdentifier = NonPatientAdminIdentifier.NULL_IDENTIFIER;
        sourceName = null;
    }

    public boolean isTracking() {
        // If we have no encounter/admin then we are not tracking
        return !encounterIdentifier.equals(EncounterIdentifier.NULL_IDENTIFIER) || !adminIdentifier.equals(NonPatientAdminIdentifier.NULL_IDENTIFIER);
    }

    public boolean matchesIdentifier(Identifier identifier) {
        if (identifier instanceof EncounterIdentifier) {
            return matchesEncounter((EncounterIdentifier)identifier);
        }
        else if (identifier instanceof NonPatientAdminIdentifier) {
            return matchesAdmin((NonPatientAdminIdentifier)identifier);
        }
        return false;
    }

    public void reset() {
        clearState();
    }

    /**
     * Movement is measured before spacing on every fix, so the anchor and total distance advance
     * even for fixes not recorded; with only canSaveCoordinates, a spaced fix must also be an
     * accurate move.
     */
    public void onLocation(final Location location) {
        final boolean isMoved = isAccurateMove(location);

        // Make sure we need to save this interval
        if (!shouldRecord(location)) {
            return;
        }

        if (saveAllCoordinates) {
            addLocation(location);
            return;
        }

        if (canSaveCoordinates) {
            if (isMoved) {
                addLocation(location);
            }
            return;
        }
    }

    /**
     * Restarts distance tracking and empties the pending list in place, keeping its identifiers so
     * later points join the same upload.
     */
    public void clearLocations() {
        totalDistance = 0;
        lastLocation = null;

        if (pendingEntity != null) {
            pendingEntity.locations.clear();
        }
    }

    /**
     * The previous session is cleared first, so a null Intent or one without extras leaves nothing
     * tracked and starts no service.
     */
    public void start(final Intent intent, final Context context) {
        // Reset any current tracking state
        clearState();

        if (intent == null) {
            return;
        }

        final Bundle data = intent.getExtras();
        if (data == null) {
            return;
        }

        EncounterIdentifier encounter = EncounterIdentifier.NULL_IDENTIFIER;
        NonPatientAdminIdentifier admin = NonPatientAdminIdentifier.NULL_IDENTIFIER;
        String encounterSourceName = null;
        String nonPatientSourceName = null;
        // isEncounter picks the source: patientId and encounterDat with patientName, or adminUUID,
        // adminDate and adminEmpID with activityTypeTitle.
        final boolean isForEncounter = data.getBoolean("isEncounter");

        if (isForEncounter) {
            final String patientId = data.getString("patientId");
            final String encounterDat = data.getString("encounterDat");
            encounterSourceName = data.getString("patientName");
            encounter = new EncounterIdentifier(patientId, encounterDat);
        } else {
            final NonPatientAdminIdentifier.NonPatientAdminIdentifierBuilder builder = new NonPatientAdminIdentifier.NonPatientAdminIdentifierBuilder();
            builder.setAdminUUID(data.getString("adminUUID"));
            builder.setDate((Date)data.getSerializable("adminDate"));
            builder.setEmpId(data.getString("adminEmpID"));
            nonPatientSourceName = data.getString("activityTypeTitle");
            admin = builder.build();
        }

        LocationTracker.loginId = data.getString("loginId");
        LocationTracker.loginName = data.getString("loginName");

        // parseFloat throws on a null or non-numeric value such as "abc", and the threshold falls
        // back to 50.
        try {
            this.accuracyThreshold = Float.parseFloat(data.getString("accuracyThreshold"));
        } catch (final Exception e) {
            this.accuracyThreshold = 50;
        }

        LocationTracker.saveAllCoordinates = data.getBoolean("saveAllCoordinates", false);
        LocationTracker.canSaveCoordinates = data.getBoolean("canSaveCoordinates", false);

        // Location service is running as a sticky
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }

        LocationTracker.encounterIdentifier = encounter;
        LocationTracker.adminIdentifier = admin;
        LocationTracker.sourceName = (encounterSourceName != null) ? encounterSourceName : nonPatientSourceName;

        subscribeResource(context);
    }

    public void setSourceName(final NonPatientAdminIdentifier anAdminIdentifier, final String aSourceName) {
        if (matchesAdmin(anAdminIdentifier)) {
            sourceName = aSourceName;
        }
    }

    public float getTotalDistance() {
        return totalDistance;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getLoginName() {
        return loginName;
    }

    /**
     * A fix is refused without accuracy, with a radius above accuracyThreshold, or when over
     * 20,000 ms old; the first accepted fix becomes the anchor and counts as a 0 m move.
     */
    public boolean isAccurateMove(final Location location) {
        if (!location.hasAccuracy() || location.getAccuracy() > this.accuracyThreshold) {
            return false;
        }

        if (LocationUtils.ageMillis(location) > 20000) {
            return false;
        }

        float distance = 0f;
        boolean hasLocation = true;
        if (lastLocation == null) {
            hasLocation = false;
            lastLocation = location;
        }

        distance = lastLocation.distanceTo(location);

        // Moves under 4 m return false without moving the anchor: a fix 3 m away is refused, then
        // one 5 m away adds 5 to totalDistance and becomes the anchor.
        if (hasLocation && (distance < 4)) {
            return false;
        }
        totalDistance += distance;
        lastLocation = location;
        return true;
    }

    /**
     * Adopts a server result as the new, emptied pending list only when the entity is present, not
     * busy, has a blank error message and no pending list exists; otherwise nothing changes.
     */
    @Override
    public void updated(final LocationListEntity entity, final ResourceStatus status) {
        if (entity == null) {
        } else if  (status.isBusy()) {
        } else if (!StringUtilsKt.isBlankText(entity.errorMessage, true)) {
        } else if (pendingEntity != null) {
        } else {
            // A successful update... we can now accumulate more locations
            pendingEntity = entity;
            pendingEntity.locations.clear();
        }
    }
}

package com.brivitra.haiku.android.infrastructure;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.communication.serialization.RecordClass;
import app.command.TransportProperty;
import com.brivitra.util.EnumUtil;
import com.brivitra.util.ValueHolder;

import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The Encounter class holds the data necessary to define an encounter, as well as some display and read-only properties
 */

@RecordClass(name = "Epic.Mobile.Clinical.Encounter")
public final class Encounter implements Serializable {

    /**
     * Type code compared by exact string equality in both isUnconvertedHOV checks.
     */
    private static final String APPOINTMENT_TYPE = "50";
    /**
     * Normalized value for a missing or blank DAT. exists() compares against it.
     */
    private static final String EMPTY_DAT_STRING = "";
    /**
     * Shared with whoever supplied it: every setter writes straight through to this entity.
     */
    private final com.brivitra.haiku.resources.common.entity.Encounter _encounter;

    /**
     * Creates empty Encounter object
     */
    public Encounter() {
        this(new com.brivitra.haiku.resources.common.entity.Encounter());
    }

    /**
     * Creates an encounter containing no encounter information except for the specified DAT
     *
     * @param dat the DAT associated with this encounter
     */
    public Encounter(final String dat) {
        // Type and description are set to empty strings rather than left unset, so getType() on
        // this encounter is non-null.
        this(new com.brivitra.haiku.resources.common.entity.Encounter());
        setDAT(dat);
        setType("");
        setDescription("");
        setClosed(false);
        setFuture(Boolean.FALSE);
    }

    /**
     * Wraps the entity without copying it, so later changes on either side are visible to both.
     */
    public Encounter(final com.brivitra.haiku.resources.common.entity.Encounter entity) {
        this._encounter = entity;
    }

    /**
     * Determines if this encounter exists based on whether the DAT is empty or not
     *
     * @param encounter the encounter in question
     * @return true if this encounter exists; false otherwise
     */
    public static boolean exists(final Encounter encounter) {
        // False for a null encounter, a null DAT, or a whitespace-only DAT, because getDAT maps
        // all three to the empty string.
        return !getDAT(encounter).equals(EMPTY_DAT_STRING);
    }

    /**
     * Get the Case ID associated with the encounter
     *
     * @param encounter The encounter
     * @return The CaseID if it exists, or empty if it does not exist
     */
    public static String getCaseID(@Nullable final Encounter encounter) {
        // A non-blank value is returned as stored, untrimmed: " 12 " comes back as " 12 ".
        if ((encounter != null) && (encounter.getCaseID() != null) && !encounter.getCaseID().trim().isEmpty()) {
            return encounter.getCaseID();
        } else {
            return "";
        }
    }

    /**
     * Get the DAT associated with the encounter.
     *
     * @param encounter The encounter
     * @return the DAT if it exists, or an empty string if it does not exist
     */
    public static String getDAT(@Nullable final Encounter encounter) {
        if ((encounter != null) && (encounter.getDAT() != null) && !encounter.getDAT().trim().isEmpty()) {
            return encounter.getDAT();
        } else {
            return EMPTY_DAT_STRING;
        }
    }

    /**
     * Get the read only reason message associated with the specified encounter
     *
     * @param context                the context
     * @param encounter              the encounter
     * @param localizedStringPattern a string pattern to be used when combining multiple read only messages
     * @return the read only reason message associated with the encounter
     */
    public static CharSequence getEncounterReadOnlyMessage(
            @NonNull final Context context, @Nullable final Encounter encounter, @NonNull final String localizedStringPattern) {
        // The pattern is passed on as the separator between messages, with the shared checker
        // instance as the source.
        return getEncounterReadOnlyMessage(context, encounter, localizedStringPattern, ReadOnlyReasonChecker.Companion.getInstance());
    }

    private static CharSequence getEncounterReadOnlyMessage(
            @NonNull final Context context,
            @Nullable final Encounter encounter,
            @NonNull final String separator,
            @NonNull final ReadOnlyReasonSource readOnlyReasonSource) {
        return ReadOnlyReason.getMessageForReasons(
                context, encounter, getEncounterReadOnlyReasons(encounter, readOnlyReasonSource), separator);
    }

    private static Set<ReadOnlyReason> getEncounterReadOnlyReasons(@Nullable final Encounter encounter, @NonNull final ReadOnlyReasonSource readOnlyReasonSource) {
        return readOnlyReasonSource.getEncounterReadOnlyReasons(encounter);
    }

    /**
     * This method returns true if the encounter has any of the read-only reasons
     * that the default {@link ReadOnlyReasonSource} checks
     *
     * @return true if the encounter is read-only, false if not
     */
    @TransportProperty(local = true)
    @RecordProperty(local = true)
    public static boolean isEncounterReadOnly(@Nullable final Encounter encounter) {
        return isEncounterReadOnly(encounter, ReadOnlyReasonChecker.Companion.getInstance());
    }

    /**
     * Determine if the encounter is read only given a a {@link ReadOnlyReasonSource}
     *
     * @param encounter            The encounter in question
     * @param readOnlyReasonSource The source to use to determine if the encounter is read only
     * @return true if the encounter is read-only, false otherwise
     */
    public static boolean isEncounterReadOnly(@Nullable final Encounter encounter, final ReadOnlyReasonSource readOnlyReasonSource) {
        // Read-only when at least one reason from the source is also in its checked set. An empty
        // reason set gives false.
        return !Collections.disjoint(
                getEncounterReadOnlyReasons(encounter, readOnlyReasonSource), readOnlyReasonSource.getReasonsToCheck());
    }

    /**
     * Returns true if the encounter should be read only for the given reason
     *
     * @param encounter  the encounter context
     * @param checker    This client's {@link ReadOnlyReasonSource}
     * @param readOnlyReason the read only reason
     * @return true if the encounter should be read only for the given reason, false otherwise
     */
    public static boolean isEncounterReadOnlyForReason(
            @Nullable final Encounter encounter, final ReadOnlyReasonSource checker, final ReadOnlyReason readOnlyReason) {
        // Tests one reason directly, whether or not the source's checked set includes it.
        return getEncounterReadOnlyReasons(encounter, checker).contains(readOnlyReason);
    }

    /**
     * This method returns true if the encounter is an HOV Visit that has not been converted
     *
     * @param encounter the encounter to check
     * @return true if the encounter is an unconverted HOV visit; false otherwise
     */
    public static boolean isUnconvertedHOV(@Nullable final Encounter encounter) {
        // exists() short-circuits first, so a null or DAT-less encounter returns false before any
        // field is read.
        return exists(encounter) && encounter.isHOV() && APPOINTMENT_TYPE.equals(encounter.getType());
    }

    public boolean getClosed() {
        return _encounter.IsClosed;
    }

    /**
     * @return - The Case ID associated with this encounter
     */
    @TransportProperty(local = true)
    @RecordProperty(local = true)
    public String getCaseID() {
        return _encounter.CaseID;
    }

    public String getDAT() {
        return _encounter.DAT;
    }

    public String getDateLabel() {
        return _encounter.DateLabel;
    }

    public String getDescription() {
        return _encounter.Description;
    }

    public String getDescriptionLabel() {
        return _encounter.DescriptionLabel;
    }

    public String getInpID() {
        return _encounter.InpID;
    }

    public boolean getInpatient() {
        return _encounter.IsInpatient;
    }

    public String getLocationLabel() {
        return _encounter.LocationLabel;
    }

    public String getMTZMessage() {
        return _encounter.MTZMessage;
    }

    public String getMTZName() {
        return _encounter.MTZName;
    }

    public TimeZoneStatus getMTZStatus() {
        // Derived from the same field as isDifferentTimeZone; there is no separate stored status.
        return TimeZoneStatus.fromBooleanValue(_encounter.IsDifferentTimeZone);
    }

    public EncounterMode getMode() {
        // A stored Mode value with no matching constant reads back as Ambiguous.
        return EnumUtil.findByValueOrDefault(EncounterMode.class, _encounter.Mode, EncounterMode.Ambiguous);
    }

    public String getPatientMRN() {
        return _encounter.PatientMRN;
    }

    public String getProviderLabel() {
        return _encounter.ProviderLabel;
    }

    public String getReadOnlyReason() {
        return _encounter.ReadOnlyReason;
    }

    public String getRequestedEncounterDAT() {
        return _encounter.RequestedEncounterDAT;
    }

    public String getType() {
        return _encounter.Type;
    }

    @TransportProperty(local = true)
    @RecordProperty(local = true)
    public boolean isDifferentTimeZone() {
        return _encounter.IsDifferentTimeZone;
    }

    public boolean isFuture() {
        return _encounter.IsFuture;
    }

    public boolean isHOV() {
        return _encounter.IsHOV;
    }

    public boolean isUnconvertedHOV() {
        // Unlike the static variant, this does not check the DAT.
        return isHOV() && APPOINTMENT_TYPE.equals(getType());
    }

    public void setClosed(final boolean closed) {
        _encounter.IsClosed = closed;
    }

    public void setDAT(final String DAT) {
        _encounter.DAT = DAT;
    }

    public void setDateLabel(final String dateLabel) {
        _encounter.DateLabel = dateLabel;
    }

    public void setDescription(final String description) {
        _encounter.Description = description;
    }

    public void setDescriptionLabel(final String descriptionLabel) {
        _encounter.DescriptionLabel = descriptionLabel;
    }

    public void setFuture(final Boolean future) {
        // A null Boolean is stored as false.
        _encounter.IsFuture = ((future != null) && future);
    }

    public void setHOV(final Boolean hov) {
        _encounter.IsHOV = ((hov != null) && hov);
    }

    public void setInpID(final String value) {
        _encounter.InpID = value;
    }

    public void setInpatient(final boolean isInpatient) {
        _encounter.IsInpatient = isInpatient;
    }

    public void setLocationLabel(final String locationLabel) {
        _encounter.LocationLabel = locationLabel;
    }

    public void setMTZMessage(final String MTZMessage) {
        _encounter.MTZMessage = MTZMessage;
    }

    public void setMTZName(final String mtzName) {
        _encounter.MTZName = mtzName;
    }

    public void setMTZStatus(final TimeZoneStatus timeZoneStatus) {
        // Any status other than DifferentTimeZone, including null, is stored as false.
        _encounter.IsDifferentTimeZone = timeZoneStatus == TimeZoneStatus.DifferentTimeZone;
    }

    public void setMode(final EncounterMode mode) {
        // The mode must be non-null. Only its integer value is stored.
        _encounter.Mode = mode.getValue();
    }

    public void setPatientMRN(final String patientMRN) {
        _encounter.PatientMRN = patientMRN;
    }

    public void setProviderLabel(final String providerLabel) {
        _encounter.ProviderLabel = providerLabel;
    }

    public void setReadOnlyReason(final String readOnlyReason) {
        _encounter.ReadOnlyReason = readOnlyReason;
    }

    public void setRequestedEncounterDatDAT(final String requestedEncounterDAT) {
        _encounter.RequestedEncounterDAT = requestedEncounterDAT;
    }

    public void setType(final String type) {
        _encounter.Type = type;
    }

    /**
     * The integer values are what is stored in the entity's Mode field, so renumbering changes how
     * stored encounters read back.
     */
    public enum EncounterMode implements ValueHolder<Integer> {
        Ambiguous(1),
        PreCharting(2),
        Trusted(3),
        Review(4);

        private static final Set<EncounterMode> READ_ONLY_MODES =
                Collections.unmodifiableSet(EnumSet.of(EncounterMode.Review));

        private final int _value;

        EncounterMode(final int value) {
            this._value = value;
        }

        /**
         * A null mode counts as not read-only. Only Review is in the read-only set.
         */
        public static boolean isReadOnlyMode(@Nullable final EncounterMode mode) {
            return mode != null && READ_ONLY_MODES.contains(mode);
        }

        @Override
        public Integer getValue() {
            return _value;
        }
    }

    /**
     * fromBooleanValue and setMTZStatus convert between this enum and the entity's boolean, so the
     * integer values are not stored.
     */
    public enum TimeZoneStatus implements ValueHolder<Integer> {
        SameTimeZone(0),
        DifferentTimeZone(1);

        private final int _value;

        TimeZoneStatus(final int value) {
            this._value = value;
        }

        public static TimeZoneStatus fromBooleanValue(final boolean differentTimeZone) {
            return differentTimeZone ? DifferentTimeZone : SameTimeZone;
        }

        @Override
        public Integer getValue() {
            return _value;
        }
    }

}

package com.brivitra.clinical.model.mar;

import android.text.TextUtils;

import com.brivitra.clinical.model.measurables.MeasurableLocalizer;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.model.CategoryValue;

import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Defines the dosing parameters associated with a PCA pump.
 */
@RecordClass(name="Epic.Mobile.MAR.PCA.DosingParameter")
@TransportService(transportName="MARDosingParameter")
public final class DosingParameter implements Serializable {

    //////////////////////////////////////////////////////////////////////
    // MARK: - Properties

    /** The type of dosing parameter */
    private DosingParameterType _type;
    /**
     * Null until set. unitType and getAdminFieldType both dereference the type, so each throws
     * NullPointerException while it is unset.
     */
    public DosingParameterType getType() { return _type; }
    public void setType(DosingParameterType type) { _type = type; }

    /** Amount for given dosing parameter. */
    private String _amount;
    public String getAmount() { return _amount; }
    public void setAmount(String amount) { _amount = amount; }

    /** Unit for given dosing parameter. */
    private String _unit;
    public String getUnit() { return _unit; }
    public void setUnit(String unit) { _unit = unit; }

    /** Display name of the units for given dosing parameter. */
    private String _unitDisplayName;
    public String getUnitDisplayName() { return _unitDisplayName; }
    public void setUnitDisplayName(String unitDisplayName) { _unitDisplayName = unitDisplayName; }

    /** Simplified amount for given dosing parameter if IsSimplified. */
    private String _simplifiedAmount;
    public String getSimplifiedAmount() { return _simplifiedAmount; }
    public void setSimplifiedAmount(String simplifiedAmount) { _simplifiedAmount = simplifiedAmount; }

    /**  Simplified unit for given dosing parameter if IsSimplified. */
    private String _simplifiedUnit;
    public String getSimplifiedUnit() { return _simplifiedUnit; }
    public void setSimplifiedUnit(String simplifiedUnit) { _simplifiedUnit = simplifiedUnit; }

    /** Simplified unit display name for given dosing parameter if IsSimplified. */
    private String _simplifiedUnitDisplayName;
    public String getSimplifiedUnitDisplayName() { return _simplifiedUnitDisplayName; }
    public void setSimplifiedUnitDisplayName(String simplifiedUnitDisplayName) { _simplifiedUnitDisplayName = simplifiedUnitDisplayName; }

    /** Tells us if the given dosing parameter has been simplified. */
    private DosingParameterSimplificationStatus _isSimplified;
    public DosingParameterSimplificationStatus getIsSimplified() { return _isSimplified; }
    public void setIsSimplified(DosingParameterSimplificationStatus isSimplified) { _isSimplified = isSimplified; }

    /** Simplification string for given dosing parameter. */
    private String _simplificationString;
    public String getSimplificationString() { return _simplificationString; }
    public void setSimplificationString(String simplificationString) { _simplificationString = simplificationString; }

    /** Number of decimal places to display for given dosing parameter. */
    private int _numberOfDecimalPlaces;
    /**
     * A primitive, so an unset count reads as 0 decimal places.
     */
    public int getNumberOfDecimalPlaces() { return _numberOfDecimalPlaces; }
    public void setNumberOfDecimalPlaces(int numberOfDecimalPlaces) { _numberOfDecimalPlaces = numberOfDecimalPlaces; }

    /** Display name for given dosing parameter. */
    private String _displayName;
    public String getDisplayName() { return _displayName; }
    public void setDisplayName(String displayName) { _displayName = displayName; }

    /**
     * The user seen dosing parameter focus alerts status that prevent us
     * from re-displaying the same dosing parameter alert twice for the same errors.
     */
    private int _seenAlerts;
    @RecordProperty(local = true)
    @TransportProperty(local = true)
    public int getSeenAlerts() { return _seenAlerts; }
    /**
     * A primitive int, so it reads 0 until set.
     */
    public void setSeenAlerts(int seenAlerts) { _seenAlerts = seenAlerts; }

    //////////////////////////////////////////////////////////////////////
    // MARK: - Converted properties

    /** Whether the parameter is disabled */
    @RecordProperty(local = true)
    @TransportProperty(local = true)
    public boolean isDisabled() {
        // Disabled only when both the unit and the unit display name are null or empty. The amount
        // and the simplified unit fields are ignored. For example, unit "" with display name "mg"
        // still counts as enabled.
        return TextUtils.isEmpty(_unit) && TextUtils.isEmpty(_unitDisplayName);
    }

    /** The kind of unit used by this dosing parameter: None, Time or Dose */
    public DosingParameterUnitType unitType() {
        // A switch on a null type throws NullPointerException. DosesPerHour is unitless and
        // Lockout is a time. Every other type, including any added later, falls through to Dose.
        switch (_type) {
            case DosesPerHour:
                return DosingParameterUnitType.None;
            case Lockout:
                return DosingParameterUnitType.Time;
            default:
                return DosingParameterUnitType.Dose;
        }
    }

    //////////////////////////////////////////////////////////////////////
    // MARK: - Methods

    /**
     * The amount and unit to be displayed, using the simplified values when the
     * dosing parameter has been simplified.
     * @return the amount and unit to be displayed
     */
    @RecordProperty(local = true)
    @TransportProperty(local = true)
    public CategoryMeasurable getMeasurable() {
        // Only Simplified selects the simplified fields. NotSimplified, SimplifiedWithError and a
        // null status all use the raw amount and unit. A new object is built on every call.
        if (_isSimplified == DosingParameterSimplificationStatus.Simplified) {
            // CategoryValue takes the display name first and the unit second, matching the branch
            // below.
            return new CategoryMeasurable(
                    getSimplifiedAmount(),
                    new CategoryValue(getSimplifiedUnitDisplayName(),
                            getSimplifiedUnit())
            );
        } else {
            return new CategoryMeasurable(
                    getAmount(),
                    new CategoryValue(getUnitDisplayName(), getUnit())
            );
        }
    }

    /**
     * The localized amount and unit, optionally prefixed with the display name.
     * @param includeDisplayName whether to prefix the text with the display name
     * @param unitString the text to return when there is no localized amount
     * @param formatting the formatting used for localization
     * @return the string value of the amount and unit
     */
    @RecordProperty(local = true)
    @TransportProperty(local = true)
    public String getDisplayText(boolean includeDisplayName, String unitString,
                                 LocaleFormatting formatting) {

        // Goes through getMeasurable, so a simplified parameter is displayed with its simplified
        // amount and unit.
        CategoryMeasurable measurable = getMeasurable();
        MeasurableLocalizer localizer = new MeasurableLocalizer(formatting);
        String measurableString = localizer.getLocalization(measurable);

        // An empty localization falls back to unitString, and to "" when that is also null or
        // empty, so this method never returns null.
        if (TextUtils.isEmpty(measurableString)) {
            if (TextUtils.isEmpty(unitString)) {
                return "";
            }
            return unitString;
        }
        // A null display name would come out as "null: " before the value, because string
        // concatenation does not skip null.
        if (includeDisplayName) {
            return getDisplayName() + ": " + measurableString;
        }
        return measurableString;
    }

    /**
     * Delegates to the type enum, so it throws NullPointerException when no type has been set.
     */
    public AdminFieldType getAdminFieldType() {
        return getType().getAdminFieldType();
    }

    /**
     * Given a list of dosing parameters, return the dosing parameter of the specified [type] within that list
     * @param type the type of DosingParameter we are looking for
     * @param dosingParameters a list to search for a DosingParameter of the given [type]
     */
    @RecordProperty(local = true)
    @TransportProperty(local = true)
    public static DosingParameter getDosingParameterWithType(DosingParameterType type, ArrayList<DosingParameter> dosingParameters) {
        // Returns the first match in list order; later entries with the same type are ignored.
        // Returns null when nothing matches. A null list or a null element throws. An element with
        // a null type matches a null type argument.
        for (DosingParameter dosingParameter: dosingParameters) {
            if (type == dosingParameter.getType()) {
                return dosingParameter;
            }
        }
        return null;
    }
}

/*
 * Holds one start-time choice: when it starts, its dose and rate as text with unit categories and
 * unit names, whether it came from a pump, and how its button is displayed. getDoseMeasurable and
 * getRateMeasurable combine each text value with its unit category into a Dose or Rate object.
 * compareTo orders choices by start time.
 */
package com.brivitra.clinical.model.mar.devices.services;

import com.brivitra.clinical.model.mar.Dose;
import com.brivitra.clinical.model.mar.Rate;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.core.GenericCategory;
import com.brivitra.model.CategoryValue;

import java.io.Serializable;
import java.util.Date;

@RecordClass(name="Epic.Mobile.MAR.Devices.DeviceStartTimeInfo")
public class StartTimeInfo implements Serializable, Comparable<StartTimeInfo> {
    private Date startTime;
    public Date getStartTime() {
        return startTime;
    }
    public void setStartTime(Date value) {
        startTime = value;
    }

    private String dose;
    public String getDose() {
        return dose;
    }
    public void setDose(String value) {
        dose = value;
    }

    /**
     * Built anew on each call rather than stored. It returns null unless both dose and doseUnit
     * are set, and it uses the unit category, never doseUnitName.
     */
    @RecordProperty(local = true)
    public Dose getDoseMeasurable() {
        if (dose != null && doseUnit != null) {
            return new Dose(dose, CategoryValue.from(doseUnit));
        }
        return null;
    }

    private String doseUnitName;
    public String getDoseUnitName() {
        return doseUnitName;
    }
    public void setDoseUnitName(String value) {
        doseUnitName = value;
    }

    private GenericCategory doseUnit;
    public GenericCategory getDoseUnit() {
        return doseUnit;
    }
    public void setDoseUnit(GenericCategory value) {
        doseUnit = value;
    }

    private String rate;
    public String getRate() {
        return rate;
    }
    public void setRate(String value) {
        rate = value;
    }

    /**
     * Follows the same rule as getDoseMeasurable: rate text plus rateUnit becomes a Rate, and
     * otherwise the result is null. rateUnitName plays no part.
     */
    @RecordProperty(local = true)
    public Rate getRateMeasurable() {
        if (rate != null && rateUnit != null) {
            return new Rate(rate, CategoryValue.from(rateUnit));
        }
        return null;
    }

    private String rateUnitName;
    public String getRateUnitName() {
        return rateUnitName;
    }
    public void setRateUnitName(String value) {
        rateUnitName = value;
    }

    private GenericCategory rateUnit;
    public GenericCategory getRateUnit() {
        return rateUnit;
    }
    public void setRateUnit(GenericCategory value) {
        rateUnit = value;
    }

    /**
     * Stays false when never set.
     */
    private boolean fromPump;
    public boolean getFromPump() {
        return fromPump;
    }
    public void setFromPump(boolean value) {
        fromPump = value;
    }

    /**
     * Null when never set, as are buttonType and the text fields below.
     */
    private StartTimeDisplayFlag displayFlag;
    public StartTimeDisplayFlag getDisplayFlag() {
        return displayFlag;
    }
    public void setDisplayFlag(StartTimeDisplayFlag value) {
        displayFlag = value;
    }

    private String displayText;
    public String getDisplayText() {
        return displayText;
    }
    public void setDisplayText(String value) {
        displayText = value;
    }

    private String tooltipText;
    public String getTooltipText() {
        return tooltipText;
    }
    public void setTooltipText(String value) {
        tooltipText = value;
    }

    private StartTimeButtonType buttonType;
    public StartTimeButtonType getButtonType() {
        return buttonType;
    }
    public void setButtonType(StartTimeButtonType value) {
        buttonType = value;
    }

    private String displayDose;
    public String getDisplayDose() {
        return displayDose;
    }
    public void setDisplayDose(String value) {
        displayDose = value;
    }

    private String displayRate;
    public String getDisplayRate() {
        return displayRate;
    }
    public void setDisplayRate(String value) {
        displayRate = value;
    }

    /**
     * Orders by start time, earliest first: a choice at 08:00 compared with one at 09:30 gives a
     * negative result. A null other compares as equal and returns 0. Otherwise both start times
     * must be set, since the comparison calls compareTo on them.
     */
    @Override
    public int compareTo(StartTimeInfo another) {
        if (another != null) {
            return getStartTime().compareTo(another.getStartTime());
        }
        return 0;
    }
}

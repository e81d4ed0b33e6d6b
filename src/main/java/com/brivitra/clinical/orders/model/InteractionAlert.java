/*
 * Serializable record of one interaction alert: title, body and lines, a numeric importance and
 * dose type, the interaction type as a string, flags for blocking signing and forbidding override,
 * and an override comment, reason and requirement. Each field has a plain getter and setter; the
 * only derived value is getOverrideRequired, which turns the stored requirement string into an
 * Interaction.Requirement.
 */
package com.brivitra.clinical.orders.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;

@RecordClass(name="Epic.Mobile.OrderEntry.InteractionAlert")
public class InteractionAlert implements Serializable {

    /**
     * Fields have package access, so other classes in this package can read and write them without
     * the accessors.
     */
    String _title;
    String _body;
    String _lines;
    int _importance;
    int _doseType;
    String _importanceTitle;
    String _interactionType;
    boolean _preventsSign;
    boolean _cannotOverride;
    String _overrideComment;
    String _overrideReasonValue;
    String _overrideRequirement;

    public String getTitle() {
        return _title;
    }

    public String getBody() {
        return _body;
    }

    public String getLines() {
        return _lines;
    }

    public int getImportance() {
        return _importance;
    }

    public int getDoseType() {
        return _doseType;
    }

    public String getImportanceTitle() {
        return _importanceTitle;
    }

    public String getInteractionType() {
        return _interactionType;
    }

    public boolean getPreventsSign() {
        return _preventsSign;
    }

    public boolean getCannotOverride() {
        return _cannotOverride;
    }

    public String getOverrideComment() {
        return _overrideComment;
    }

    public String getOverrideReasonValue() {
        return _overrideReasonValue;
    }
    /**
     * Parses the stored string with Integer.valueOf, so it must hold a decimal integer; null or
     * text such as "abc" throws NumberFormatException. The number then goes through Requirement's
     * scan, e.g. "4" gives ReasonAndComment and "7" gives NotPossible.
     */
    @RecordProperty(local = true)
    public Interaction.Requirement getOverrideRequired() {
        return Interaction.Requirement.getRequirementForServerValue(Integer.valueOf(_overrideRequirement));
    }

    /**
     * Returns the raw string without parsing, so unlike getOverrideRequired it cannot throw.
     */
    public String getOverrideRequirement() {
        return _overrideRequirement;
    }

    public void setTitle(String title) {
        _title = title;
    }

    public void setBody(String body) {
        _body = body;
    }

    public void setLines(String lines) {
        _lines = lines;
    }

    public void setImportance(int importance) {
        _importance = importance;
    }

    public void setDoseType(int doseType) {
        _doseType = doseType;
    }

    public void setImportanceTitle(String importanceTitle) {
        _importanceTitle = importanceTitle;
    }

    public void setInteractionType(String interactionType) {
        _interactionType = interactionType;
    }

    public void setPreventsSign(boolean preventsSign) {
        _preventsSign = preventsSign;
    }

    public void setCannotOverride(boolean cannotOverride) {
        _cannotOverride = cannotOverride;
    }

    public void setOverrideComment(String overrideComment) {
        _overrideComment = overrideComment;
    }

    public void setOverrideReasonValue(String overrideReasonValue) {
        _overrideReasonValue = overrideReasonValue;
    }

    public void setOverrideRequirement(String overrideRequirement) {
        _overrideRequirement = overrideRequirement;
    }

}

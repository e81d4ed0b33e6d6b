/*
 * Holds one reason a user can give when acknowledging an advisory: a number, display text, an
 * optional comment, and flags for quick button, required comment and selection. Instances come
 * either from a server entity through fromEntity or from legacyUnableToTakeActionReason. That
 * second method is the only shown code that sets the unable-to-take-action flag; it takes the text
 * from a string resource and turns the quick-button flag on.
 */
package com.brivitra.clinical.bpa.services;

import android.content.Context;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.haiku.resources.bpa.BpasEntity.BestPracticeAdvisoryEntity;

import app.bpa.CheckableOrderMerger;

import java.io.Serializable;

@SuppressWarnings("WeakerAccess")
@RecordClass(name = "Epic.Mobile.BPA.AcknowledgementReason")
public final class AcknowledgementReason implements Serializable, Selectable {
    private boolean _isUnableToTakeActionReason, _quickButton, _commentRequired, _selected;
    private int _number;
    private String _displayText;
    private String _comment;

    public AcknowledgementReason() {
        super();
    }

    /**
     * Copies fields one to one. The unable-to-take-action flag stays false because this path never
     * sets it.
     */
    public static AcknowledgementReason fromEntity(BestPracticeAdvisoryEntity.AcknowledgementReasonModelEntity.AcknowledgementReasonEntity entity) {
        AcknowledgementReason obj = new AcknowledgementReason();

        obj.setNumber(entity.number);
        obj.setDisplayText(entity.displayText);
        obj.setQuickButton(entity.quickButton);
        obj.setCommentRequired(entity.commentRequired);
        obj.setSelected(entity.selected);
        obj.setComment(entity.comment);

        return obj;
    }

    /**
     * The result keeps the input's length and order; a null array throws.
     */
    public static AcknowledgementReason[] fromEntityArray(BestPracticeAdvisoryEntity.AcknowledgementReasonModelEntity.AcknowledgementReasonEntity[] entities) {
        AcknowledgementReason[] arr = new AcknowledgementReason[entities.length];
        for (int i = 0; i < entities.length; i++) {
            arr[i] = AcknowledgementReason.fromEntity(entities[i]);
        }
        return arr;
    }

    /**
     * Fields are set directly because there is no setter for the unable-to-take-action flag.
     * Number stays 0, comment stays null, and the reason is neither comment-required nor selected.
     */
    public static AcknowledgementReason legacyUnableToTakeActionReason(Context context) {
        AcknowledgementReason obj = new AcknowledgementReason();

        obj._isUnableToTakeActionReason = true;
        obj._displayText = context.getString(CheckableOrderMerger.unableToTakeActionReason);
        obj._quickButton = true;

        return obj;
    }

    public String getComment() {
        return _comment;
    }

    public boolean getCommentRequired() {
        return _commentRequired;
    }

    public String getDisplayText() {
        return _displayText;
    }

    public int getNumber() {
        return _number;
    }

    public boolean getQuickButton() {
        return _quickButton;
    }

    @Override
    public boolean getSelected() {
        return _selected;
    }

    //region "Local" properties
    @RecordProperty(local = true)
    public boolean isUnableToTakeActionReason() {
        return _isUnableToTakeActionReason;
    }
    //endregion

    public void setComment(String comment) {
        _comment = comment;
    }

    public void setCommentRequired(boolean commentRequired) {
        _commentRequired = commentRequired;
    }

    public void setDisplayText(String displayText) {
        _displayText = displayText;
    }

    public void setNumber(int number) {
        _number = number;
    }

    public void setQuickButton(boolean quickButton) {
        _quickButton = quickButton;
    }

    @Override
    public void setSelected(boolean selected) {
        this._selected = selected;
    }
}

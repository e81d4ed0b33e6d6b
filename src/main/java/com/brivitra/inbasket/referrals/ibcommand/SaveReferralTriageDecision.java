package com.brivitra.inbasket.referrals.ibcommand;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.core.GenericCategory;
import com.brivitra.inbasket.model.IBCommand;
import java.io.Serializable;
import com.brivitra.inbasket.model.Alertable;

/**
 * Transport records of the SaveReferralTriageDecision command.
 */
public final class SaveReferralTriageDecision
{
    private SaveReferralTriageDecision() {}

    @RecordClass(name = "Epic.Mobile.InBasket.SaveReferralTriageDecision.Request")
    public static final class Request implements Serializable {

      private String _messageID;

      private String _membership;

      private IBCommand _ibCommand;

      /**
       * Holds one entry per line of the typed comment.
       */
      private String[] _comment;

      /**
       * Stays null unless a real reason was picked; picking the hint entry clears it.
       */
      private GenericCategory _rejectReason;

      public Request() {}

      public String[] getComment() {
        return _comment;
      }

      public IBCommand getIBCommand() {
        return _ibCommand;
      }

      public String getMembership() {
        return _membership;
      }

      public String getMessageID() {
        return _messageID;
      }

      /**
       * nullable - only set when a reject reason was selected.
       */
      public GenericCategory getRejectReason() {
        // Set by submitDecision only when the fragment holds a selected reason.
        return _rejectReason;
      }

      public void setComment(String[] value) {
        this._comment = value;
      }

      public void setIBCommand(IBCommand value) {
        this._ibCommand = value;
      }

      public void setMembership(String value) {
        this._membership = value;
      }

      public void setMessageID(String value) {
        this._messageID = value;
      }

      public void setRejectReason(GenericCategory value) {
        this._rejectReason = value;
      }
    }

    @RecordClass(name = "Epic.Mobile.InBasket.SaveReferralTriageDecision.Response")
    public static final class Response implements Serializable {

      /***
       * Gets/Sets an {@link com.brivitra.inbasket.model.Alertable Alertable}. This
       * is used as a sentinel value to detect errors that occur during processing of the Command
       */
      private Alertable _error;

      public Response() {}

      /***
       * Gets/Sets an {@link com.brivitra.inbasket.model.Alertable Alertable}. This
       * is used as a sentinel value to detect errors that occur during processing of the Command
       */
      public Alertable getError() {
        // Null on success. A non-null error makes the decision fragment show an alert and keep the
        // screen open.
        return _error;
      }

      /**
       * Sets the {@link Alertable alertable} that details an error that occurred while completing this Command.
       */
      public void setError(Alertable value) {
        this._error = value;
      }
    }
}

package com.brivitra.inbasket.referrals.ibcommand;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.model.IBCommand;
import java.io.Serializable;
import com.brivitra.core.GenericCategory;
import com.brivitra.inbasket.model.Alertable;

/**
 * Transport records of the LoadReferralTriageData command.
 */
public final class LoadReferralTriageData
{
    private LoadReferralTriageData() {}

    /**
     * Plain holder for the load request. The loader sets message ID, membership and command before it
     * sends it.
     */
    @RecordClass(name = "Epic.Mobile.InBasket.LoadReferralTriageData.Request")
    public static final class Request implements Serializable {

      private String _messageID;

      private String _membership;

      private IBCommand _ibCommand;

      public Request() {}

      public IBCommand getIBCommand() {
        return _ibCommand;
      }

      public String getMembership() {
        return _membership;
      }

      public String getMessageID() {
        return _messageID;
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
    }

    /**
     * Triage data for a referral message: read-only comment lines to display and, for
     * rejections, the reasons that can be selected from.
     */
    @RecordClass(name = "Epic.Mobile.InBasket.LoadReferralTriageData.Response")
    public static final class Response implements Serializable {

      /***
       * Gets/Sets an {@link com.brivitra.inbasket.model.Alertable Alertable}. This
       * is used as a sentinel value to detect errors that occur during processing of the Command
       */
      private Alertable _error;

      /**
       * This is the field that we are going to display to the user. It's possible that some
       * triage commands don't have a read-only field and in that case it will be null or empty
       */
      private String[] _readOnlyComment;

      /**
       * Only read when the command is a reject. If null, the decision fragment never shows the reason
       * picker.
       */
      private GenericCategory[] _rejectReasons;

      public Response() {
      }

      /***
       * Gets/Sets an {@link com.brivitra.inbasket.model.Alertable Alertable}. This
       * is used as a sentinel value to detect errors that occur during processing of the Command
       */
      public Alertable getError() {
        // Non-null means failure. The loader then cancels the action and toasts this message instead
        // of opening triage input.
        return _error;
      }

      /**
       * This is the field that we are going to display to the user. It's possible that some
       * triage commands don't have a read-only field and in that case it will be null or empty
       */
      public String[] getReadOnlyComment() {
        // Lines are joined with newlines for display. If null or empty, the read-only view is left as
        // laid out.
        return _readOnlyComment;
      }

      public GenericCategory[] getRejectReasons() {
        // May be null; callers check it before building the reason list.
        return _rejectReasons;
      }

      /***
       * Sets the error for this response, which is shown to the user.
       */
      public void setError(Alertable value) {
        this._error = value;
      }

      /**
       * This is the field that we are going to display to the user. It's possible that some
       * triage commands don't have a read-only field and in that case it will be null or empty
       */
      public void setReadOnlyComment(String[] value) {
        this._readOnlyComment = value;
      }

      /**
       * Sets the values for the list of reject reasons that will be used in a dropdown box to
       *   accept the reason that the user wants to reject a message.
       * @param values The values that will be used to pupulate the dropdown list.
       */
      public void setRejectReasons(GenericCategory[] values) {
        this._rejectReasons = values;
      }
    }
}

/*
 * Carries the request and response records for looking up the recipients of a quick note. The
 * request names a membership and a message ID. The response returns the recipient array with the
 * note type, sharing setting, encounter description, sensitivity flags and an alert for an invalid
 * recipient. Both classes are plain holders: each setter stores its argument as given and each
 * getter returns it unchanged.
 */
package com.brivitra.inbasket.ibcommand.quicknote;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import com.brivitra.clinical.notes.model.NoteSharingSetting;
import com.brivitra.clinical.notes.model.NoteType;
import com.brivitra.inbasket.model.Alertable;
import com.brivitra.inbasket.model.Recipient;

/**
 * Transport records of the GetQuickNoteRecipient command.
 */
public final class GetQuickNoteRecipient
{
    /**
     * Private so the grouping class cannot be instantiated.
     */
    private GetQuickNoteRecipient() {}

    @RecordClass(name = "Epic.Mobile.InBasket.GetQuickNoteRecipient.Request")
    public static final class Request implements Serializable
    {
      public String getMembership()
      {
        return _membership;
      }

      public String getMessageID()
      {
        return _messageID;
      }

      public void setMembership(String value)
      {
        this._membership = value;
      }


      public void setMessageID(String value)
      {
        this._messageID = value;
      }


      /**
       * Both request fields are null until their setters run; no constructor takes them.
       */
      private String _membership;

      private String _messageID;
    }

    @RecordClass(name = "Epic.Mobile.InBasket.GetQuickNoteRecipient.Response")
    public static final class Response implements Serializable
    {
      public boolean getCanAssignResponsibility()
      {
        return _canAssignResponsibility;
      }


      public String getEncounterDescription()
      {
        return _encounterDescription;
      }


      /**
       * Returns null unless setInvalidRecipientAlert was called with an alert.
       */
      public Alertable getInvalidRecipientAlert()
      {
        return _invalidRecipientAlert;
      }


      public NoteSharingSetting getNoteSharingSetting()
      {
        return _noteSharingSetting;
      }



      public NoteType getNoteType()
      {
        return _noteType;
      }



      /**
       * Returns the stored array itself, not a copy, or null if it was never set.
       */
      public Recipient[] getRecipients()
      {
        return _recipients;
      }




      public boolean getSensitiveByDefault()
      {
        return _sensitiveByDefault;
      }




      public boolean getSensitivityEnabled()
      {
        return _sensitivityEnabled;
      }




      public boolean getSensitivityLocked()
      {
        return _sensitivityLocked;
      }



      public void setCanAssignResponsibility(boolean value)
      {
        this._canAssignResponsibility = value;
      }




      public void setEncounterDescription(String value)
      {
        this._encounterDescription = value;
      }



      public void setInvalidRecipientAlert(Alertable value)
      {
        this._invalidRecipientAlert = value;
      }




      public void setNoteSharingSetting(NoteSharingSetting value)
      {
        this._noteSharingSetting = value;
      }




      public void setNoteType(NoteType value)
      {
        this._noteType = value;
      }




      public void setRecipients(Recipient[] value)
      {
        this._recipients = value;
      }




      public void setSensitiveByDefault(boolean value)
      {
        this._sensitiveByDefault = value;
      }




      public void setSensitivityEnabled(boolean value)
      {
        this._sensitivityEnabled = value;
      }



      public void setSensitivityLocked(boolean value)
      {
        this._sensitivityLocked = value;
      }

      /**
       * Each boolean field starts false, so all four flag getters return false until their setters
       * run.
       */
      private boolean _canAssignResponsibility;

      private String _encounterDescription;

      private Alertable _invalidRecipientAlert;

      private NoteSharingSetting _noteSharingSetting;

      /**
       * The note type and sharing setting are null until set.
       */
      private NoteType _noteType;

      private Recipient[] _recipients;

      private boolean _sensitiveByDefault;

      private boolean _sensitivityEnabled;

      private boolean _sensitivityLocked;
    }
}

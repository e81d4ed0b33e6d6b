package com.brivitra.inbasket.model;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import java.util.HashMap;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.inbasket.ComposerPatientBanner;

/**
 * Transport records of the LoadFolderSummaries command.
 */
public final class LoadFolderSummaries
{
    private LoadFolderSummaries() {}

    /** Lists the inbasket folder summary info. */
    @RecordClass(name = "Epic.Mobile.InBasket.LoadFolderSummaries.Request")
    public static final class Request implements Serializable {
      /**
       * Null until set. The same array reference is stored and returned, so later changes by the
       * caller are visible here.
       */
      private String _messageTypes[];

      public Request() {}

      /** Gets the message type IDs that the client is requesting counts for. */
      public String[] getMessageTypes() {
        return _messageTypes;
      }

      /** Sets the message type IDs that the client is requesting counts for. */
      public void setMessageTypes(String[] value) {
        _messageTypes = value;
      }

    }

    /** Lists the inbasket folder summary info. */
    @RecordClass(name = "Epic.Mobile.InBasket.LoadFolderSummaries.Response")
    public static final class Response implements Serializable {
      /**
       * Arrays, maps and objects start null, so a response without them yields null rather than empty.
       */
      private LoadFolderSummaries.Notification _baseDeploymentWarning;
      private LoadFolderSummaries.FolderSummary[] _folderSummaries;
      /**
       * A HashMap is the type IBSummaryMetaData's constructor accepts. That constructor matches keys
       * ignoring case.
       */
      private HashMap<String, String> _legacyInBasketSettings;
      private HashMap<String, String> _legacyMessageTypeSettings;
      private LoadFolderSummaries.FolderSummarySettings _summarySettings;
      private boolean _supportBaton;
      private LoadFolderSummaries.FolderSummary[] _workstationOnlyFolderSummaries;

      /**
       * Stays 254 unless a payload or setSubjectLengthLimit overwrites it. The setter accepts any int,
       * including 0 or negatives.
       */
      private int _subjectLengthLimit = 254;

      public Response() {}

      /** Gets the most important notification, as evaluated by the server. */
      public LoadFolderSummaries.Notification getBaseDeploymentWarning() {
        return _baseDeploymentWarning;
      }

      /** Gets the folder summaries of all folders available on the device. */
      public LoadFolderSummaries.FolderSummary[] getFolderSummaries() {
        return _folderSummaries;
      }

      @Deprecated
      public HashMap<String, String> getLegacyInBasketSettings() {
        return _legacyInBasketSettings;
      }

      @Deprecated
      public HashMap<String, String> getLegacyMessageTypeSettings() {
        return _legacyMessageTypeSettings;
      }

      /** The max allowed message subject length; defaults to 254. */
      public int getSubjectLengthLimit() {
        return _subjectLengthLimit;
      }

      /** Gets various settings for the summary/landing page of the inbasket. */
      public LoadFolderSummaries.FolderSummarySettings getSummarySettings() {
        return _summarySettings;
      }

      /** Gets whether the server supports baton membership. */
      public boolean getSupportBaton() {
        return _supportBaton;
      }

      /**
       * Gets a collection of information for the folders that are available only on workstation.
       */
      public LoadFolderSummaries.FolderSummary[] getWorkstationOnlyFolderSummaries() {
        return _workstationOnlyFolderSummaries;
      }

      /** Set the most important notification, as evaluated by the server. */
      public void setBaseDeploymentWarning(LoadFolderSummaries.Notification value) {
        _baseDeploymentWarning = value;
      }

      /** Set the folder summaries of all folders available on the device. */
      public void setFolderSummaries(LoadFolderSummaries.FolderSummary[] value) {
        // The array is stored by reference, not copied.
        _folderSummaries = value;
      }

      @Deprecated
      public void setLegacyInBasketSettings(HashMap<String, String> value) {
        _legacyInBasketSettings = value;
      }

      @Deprecated
      public void setLegacyMessageTypeSettings(HashMap<String, String> value) {
        _legacyMessageTypeSettings = value;
      }

      /** See {@link #getSubjectLengthLimit()}. */
      public void setSubjectLengthLimit(int value) {
        _subjectLengthLimit = value;
      }

      /** Sets various settings for the summary/landing page of the inbasket. */
      public void setSummarySettings(LoadFolderSummaries.FolderSummarySettings value) {
        _summarySettings = value;
      }

      /** Sets whether the server supports baton membership. */
      public void setSupportBaton(boolean value) {
        _supportBaton = value;
      }

      /**
       * Sets a collection of information for the folders that are available only on workstation.
       */
      public void setWorkstationOnlyFolderSummaries(LoadFolderSummaries.FolderSummary[] value) {
        _workstationOnlyFolderSummaries = value;
      }

    }

    /**
     * All counts default to 0 when never set.
     */
    @RecordClass(name = "Epic.Mobile.InBasket.FolderSummary")
    public static final class FolderSummary implements Serializable {
      /**
       * Setters accept any int, including negatives. No relation between the counts is enforced, such
       * as high priority new not exceeding high priority total.
       */
      private int _deferredCount;
      private int _highPriorityMessageCount;
      private int _highPriorityNewMessageCount;
      private int _messageType;
      private String _messageTypeDef;
      private String _name;
      private int _newMessageCount;
      private int _totalMessageCount;

      /** Get the number of deferred messages in this folder. */
      public int getDeferredCount() {
        return _deferredCount;
      }

      /** Get the number of high priority messages in this folder. */
      public int getHighPriorityMessageCount() {
        return _highPriorityMessageCount;
      }

      /** Get the number of new high priority messages in this folder. */
      public int getHighPriorityNewMessageCount() {
        return _highPriorityNewMessageCount;
      }

      /**
       * Stored as an int but returned as its decimal string, for example 7 gives "7". The setter takes
       * an int, so the getter and setter types differ. Returns "0" until set.
       */
      @RecordProperty(local = true)
      public String getMessageType() {
        return Integer.toString(_messageType);
      }

      /** Get the string of the message type to be displayed. */
      public String getMessageTypeDef() {
        return _messageTypeDef;
      }

      /** Get the name of this folder. */
      public String getName() {
        return _name;
      }

      /** Get the number of new messages in this folder. */
      public int getNewMessageCount() {
        return _newMessageCount;
      }

      /** Get the total number of messages in this folder. */
      public int getTotalMessageCount() {
        return _totalMessageCount;
      }

      /** Set the number of deferred messages in this folder. */
      public void setDeferredCount(int value) {
        _deferredCount = value;
      }

      /** Set the number of high priority messages in this folder. */
      public void setHighPriorityMessageCount(int value) {
        _highPriorityMessageCount = value;
      }

      /** Set the number of new high priority messages in this folder. */
      public void setHighPriorityNewMessageCount(int value) {
        _highPriorityNewMessageCount = value;
      }

      /** Set the message type. */
      public void setMessageType(int value) {
        _messageType = value;
      }

      /** Set the string of the message type to be displayed. */
      public void setMessageTypeDef(String value) {
        _messageTypeDef = value;
      }

      /** Set the name of this folder. */
      public void setName(String value) {
        _name = value;
      }

      /** Set the number of new messages in this folder. */
      public void setNewMessageCount(int value) {
        _newMessageCount = value;
      }

      /** Set the total number of messages in this folder. */
      public void setTotalMessageCount(int value) {
        _totalMessageCount = value;
      }
    }

    @RecordClass(name = "Epic.Mobile.InBasket.FolderSummarySettings")
    public static final class FolderSummarySettings implements Serializable {
      private boolean _canComposeStaffMessage;
      private String _myChartBrandName;
      private int _incrementLoadCount;
      private ComposerPatientBanner _patientBanner;

      public FolderSummarySettings() {}

      /** Create a new settings object. */
      public FolderSummarySettings(boolean canComposeStaffMessage, int incrementLoadCount) {
        _canComposeStaffMessage = canComposeStaffMessage;
        _incrementLoadCount = incrementLoadCount;
      }

      public boolean getCanComposeStaffMessage() {
        return _canComposeStaffMessage;
      }

      public int getIncrementLoadCount() {
        return _incrementLoadCount;
      }

      /** The brand name the client displays for MyChart. */
      public String getMyChartBrandName() {
        return _myChartBrandName;
      }

      public ComposerPatientBanner getPatientBanner() {
        return _patientBanner;
      }

      /**
       * Returns "" rather than null when no banner exists.
       */
      public String getPatientBannerMessage() {
        return _patientBanner != null ? _patientBanner.getMessage() : "";
      }

      /**
       * Returns false when no banner exists.
       */
      public boolean getShowPatientBanner() {
        return _patientBanner != null && _patientBanner.getShowBanner();
      }

      public void setCanComposeStaffMessage(boolean value) {
        _canComposeStaffMessage = value;
      }

      public void setIncrementLoadCount(int value) {
        _incrementLoadCount = value;
      }

      /**
       * See {@link #getMyChartBrandName()}.
       *
       * @see #getMyChartBrandName()
       */
      public void setMyChartBrandName(String value) {
        _myChartBrandName = value;
      }

      public void setPatientBanner(ComposerPatientBanner value) {
        _patientBanner = value;
      }

      /**
       * The first call creates a type 0 banner, so setting only the message or only the flag still
       * yields a banner. A later setPatientBanner replaces it, and null removes both values.
       */
      public void setPatientBannerMessage(String value) {
        if (_patientBanner == null) {
          _patientBanner = new ComposerPatientBanner();
          _patientBanner.setType(0);
        }
        _patientBanner.setMessage(value);
      }

      public void setShowPatientBanner(boolean value) {
        if (_patientBanner == null) {
          _patientBanner = new ComposerPatientBanner();
          _patientBanner.setType(0);
        }
        _patientBanner.setShowBanner(value);
      }

    }

    /**
     * Type is a plain int. No set of allowed values is checked here, and it defaults to 0.
     */
    @RecordClass(name = "Epic.Mobile.InBasket.Notification")
    public static final class Notification implements Serializable {
      private String _message;
      private String _title;
      private int _type;

      public Notification() {}

      /** Get the message of this notification. */
      public String getMessage() {
        return _message;
      }

      /** Get the title of this notification. */
      public String getTitle() {
        return _title;
      }

      /** Get the type of this notification. */
      public int getType() {
        return _type;
      }

      /** Set the message of this notification. */
      public void setMessage(String value) {
        _message = value;
      }

      /** Set the title of this notification. */
      public void setTitle(String value) {
        _title = value;
      }

      /** Set the type of this notification. */
      public void setType(int value) {
        _type = value;
      }
    }
}

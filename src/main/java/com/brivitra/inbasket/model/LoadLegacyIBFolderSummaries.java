/*
 * Holds the request and response records for loading legacy inbasket folder counts. A Request
 * carries an int request type, a load-more value and last-message details. A Response gathers one
 * Count per transport element plus a meta data object. Its count list is created in the
 * constructor, and setCount, bound to the transport name "Count", appends to it, so counts build
 * up in arrival order instead of replacing each other. Count binds each transport-named property
 * to its own setter, and its image name is accepted but can never be read back.
 */
package com.brivitra.inbasket.model;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import app.command.TransportProperty;
import java.util.ArrayList;
import app.command.TransportService;

/**
 * Transport records of the LoadLegacyIBFolderSummaries command.
 */
public final class LoadLegacyIBFolderSummaries
{
    /**
     * Only serves as a namespace for the nested records, so it can never be instantiated.
     */
    private LoadLegacyIBFolderSummaries() {}

    /**
     * Shares its record name with LoadLegacyIBMessageList.Request, but here requestType is an int
     * rather than a String.
     */
    @RecordClass(
      name = "urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket.GetStaffMessages.Request"
    )
    public static class Request implements Serializable {

      private String _lastMsgDetails;
      private int _loadMore;
      /**
       * Is an int here, so a Request of the other command cannot be used in its place even though
       * the record name matches.
       */
      private int _requestType;

      public Request() {}

      public String getLastMsgDetails() {
        return _lastMsgDetails;
      }

      public int getLoadMore() {
        return _loadMore;
      }

      public int getRequestType() {
        return _requestType;
      }

      public void setLastMsgDetails(String lastMsgDetails) {
        _lastMsgDetails = lastMsgDetails;
      }

      public void setLoadMore(int loadMore) {
        _loadMore = loadMore;
      }

      public void setRequestType(int requestType) {
        _requestType = requestType;
      }

    }

    @RecordClass(
      name = "urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket.GetStaffMessages.Response"
    )
    public static class Response implements Serializable {

      /**
       * Starts as an empty list from the constructor, so getCounts returns an empty list rather
       * than null when no Count element arrived.
       */
      private ArrayList<LoadLegacyIBFolderSummaries.Count> _counts;
      private IBSummaryMetaData _metaData;
      /**
       * Fixed at 254. Unlike LoadFolderSummaries.Response, no setter can change it.
       */
      private static final int _subjectLengthLimit = 254;

      public Response() {
        _counts = new ArrayList<LoadLegacyIBFolderSummaries.Count>();
      }

      /** Gets all message types and their counts. */
      public ArrayList<LoadLegacyIBFolderSummaries.Count> getCounts() {
        // Returns the live list itself, so a caller's additions or removals change this response.
        return _counts;
      }

      /** Gets meta data used to present the initial view. */
      public IBSummaryMetaData getMetaData() {
        return _metaData;
      }

      /**
       * Appends rather than replaces: two Count elements give a list of size 2.
       */
      @TransportProperty(transportName = "Count")
      public void setCount(LoadLegacyIBFolderSummaries.Count count) {
        // Covers any path where the field is null without the constructor's list, so the append
        // below never meets a null list.
        if (_counts == null) {
          _counts = new ArrayList<LoadLegacyIBFolderSummaries.Count>();
        }

        // A null argument is stored as a null entry, since ArrayList accepts nulls.
        _counts.add(count);
      }

      @TransportProperty(transportName = "MetaData")
      public void setMetaData(IBSummaryMetaData metaData) {
        _metaData = metaData;
      }

      /** Gets the max allowed message subject length. */
      @TransportProperty(local = true)
      public int getSubjectLengthLimit() {
        // Returns the same value, 254, for every instance, because the field is a static constant.
        return _subjectLengthLimit;
      }

    }

    /**
     * Each element named "Count" becomes one instance, which
     * LoadLegacyIBFolderSummaries.Response.setCount appends.
     */
    @TransportService(transportName = "Count")
    public static class Count implements Serializable {

      private int _msgCount;
      private int _deferredCount;
      /**
       * Is kept apart from _messageType: MsgType and MessageType arrive under different transport
       * names, and each setter writes only its own field.
       */
      private String _msgType;
      private String _messageType;
      private int _msgTotal;
      private boolean _displayOverdue;
      private boolean _canSendMsg;
      private int _highPrtyTotal;
      private int _highPrtyUnread;

      public Count() {}

      /**
       * Is the reader for the CanSendMsg property and has no get prefix.
       */
      public boolean canSendMsg() {
        return _canSendMsg;
      }

      public int getDeferredCount() {
        return _deferredCount;
      }

      public int getHighPrtyTotal() {
        return _highPrtyTotal;
      }

      public int getHighPrtyUnread() {
        return _highPrtyUnread;
      }

      public String getImageName() {
        // Always throws, because setImageName discards its value and nothing is stored to return.
        throw new UnsupportedOperationException("Do not use image name");
      }

      public String getMessageType() {
        return _messageType;
      }

      public int getMsgCount() {
        return _msgCount;
      }

      public int getMsgTotal() {
        return _msgTotal;
      }

      public String getMsgType() {
        return _msgType;
      }

      public boolean isDisplayOverdue() {
        return _displayOverdue;
      }

      @TransportProperty(transportName = "CanSendMsg")
      public void setCanSendMsg(boolean canSendMsg) {
        _canSendMsg = canSendMsg;
      }

      @TransportProperty(transportName = "DeferredCount")
      public void setDeferredCount(int deferredCount) {
        _deferredCount = deferredCount;
      }

      @TransportProperty(transportName = "DisplayOverdue")
      public void setDisplayOverdue(boolean displayOverdue) {
        _displayOverdue = displayOverdue;
      }

      @TransportProperty(transportName = "HighPrtyTotal")
      public void setHighPrtyTotal(int highPrtyTotal) {
        _highPrtyTotal = highPrtyTotal;
      }

      @TransportProperty(transportName = "HighPrtyUnread")
      public void setHighPrtyUnread(int highPrtyUnread) {
        _highPrtyUnread = highPrtyUnread;
      }

      /** Accepted from the transport but ignored. */
      @TransportProperty(transportName = "ImageName")
      public void setImageName(String imageName) {}

      @TransportProperty(transportName = "MessageType")
      public void setMessageType(String messageType) {
        _messageType = messageType;
      }

      @TransportProperty(transportName = "MsgCount")
      public void setMsgCount(int msgCount) {
        _msgCount = msgCount;
      }

      @TransportProperty(transportName = "MsgTotal")
      public void setMsgTotal(int msgTotal) {
        _msgTotal = msgTotal;
      }

      /**
       * Writes only _msgType, so getMessageType is unaffected and still returns whatever
       * MessageType supplied.
       */
      @TransportProperty(transportName = "MsgType")
      public void setMsgType(String msgtype) {
        _msgType = msgtype;
      }

    }
}

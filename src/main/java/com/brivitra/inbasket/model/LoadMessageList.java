package com.brivitra.inbasket.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import java.io.Serializable;

/**
 * Transport records of the LoadMessageList command.
 */
public final class LoadMessageList
{
    private LoadMessageList() {}

    /**
     * A request to load in basket messages for a logged on user.
     */
    @RecordClass(name = "Epic.Mobile.InBasket.LoadMessageList.Request")
    public static class Request implements Serializable
    {
        /** The increment load count of this request. */
        private int _incrementLoadCount;
        /** Whether this request is for detailed message type settings */
        private boolean _loadMessageTypeSettings;
        /** The number of messages to skip in the list. */
        private int _messageOffset;
        /** The type of messages to load. */
        private int _messageType;

        public int getIncrementLoadCount()
        {
            return _incrementLoadCount;
        }

        public boolean getLoadMessageTypeSettings()
        {
            return this._loadMessageTypeSettings;
        }

        public int getMessageOffset()
        {
            return _messageOffset;
        }

        public int getMessageType()
        {
            return _messageType;
        }

        /**
         * @return true if this is the first load, false otherwise.
         */
        @RecordProperty(local = true)
        public boolean isFirstLoad()
        {
            // This is derived only from the offset and has no field of its own. An offset of 0 means
            // first load, and any other value, even a negative one, does not.
            return _messageOffset == 0;
        }

        public void setIncrementLoadCount(int incrementLoadCount)
        {
            this._incrementLoadCount = incrementLoadCount;
        }

        public void setLoadMessageTypeSettings(boolean loadMessageTypeSettings)
        {
            this._loadMessageTypeSettings = loadMessageTypeSettings;
        }

        public void setMessageOffset(int messageOffset)
        {
            // This is the number of messages to skip. Setting it to 0 makes isFirstLoad return true.
            this._messageOffset = messageOffset;
        }

        public void setMessageType(int messageType)
        {
            // This is the int form of the type. Nothing here checks it against known types.
            this._messageType = messageType;
        }
    }

    /**
     * A response containing the loaded in basket message list for a logged on user.
     *
     * @param <SummaryType> The type of messages to load.
     */
    @RecordClass(name = "Epic.Mobile.InBasket.LoadMessageList.Response")
    public static abstract class Response<SummaryType extends InBasketMessage> implements Serializable
    {
        /** A banner to be displayed in this view. */
        private IBBanner _banner;
        /** The number of deferred messages. */
        private int _deferredCount;
        /** The increment load count of this response. */
        @Deprecated
        private int _incrementLoadCount;
        /** The number of messages that meet the filters provided. */
        private int _messageCount;
        /** The number of messages skipped in the list. */
        private int _messageOffset;
        /** The summaries that could be loaded. */
        protected SummaryType[] _messageSummaries;
        /** The detailed message type settings */
        private MessageTypeSettings _messageTypeSettings;

        /**
         * The constructor is protected because each subclass fixes SummaryType and stores the array
         * itself, which is why setMessageSummaries is abstract.
         */
        protected Response()
        {

        }

        /**
         * Gets banner
         *
         * @return value of banner
         */
        public IBBanner getBanner()
        {
            return _banner;
        }

        /**
         * Gets deferredCount
         *
         * @return value of deferredCount
         */
        public int getDeferredCount()
        {
            return _deferredCount;
        }

        /**
         * Gets incrementLoadCount
         *
         * @return value of incrementLoadCount
         */
        @Deprecated
        public int getIncrementLoadCount()
        {
            return _incrementLoadCount;
        }

        /**
         * Gets messageCount
         *
         * @return value of messageCount
         */
        public int getMessageCount()
        {
            // This is the total that matches the filters, not the number of summaries in this
            // response.
            return _messageCount;
        }

        /**
         * Gets messageOffset
         *
         * @return value of messageOffset
         */
        public int getMessageOffset()
        {
            return _messageOffset;
        }

        /**
         * Gets messageSummaries
         *
         * @return value of messageSummaries
         */
        public SummaryType[] getMessageSummaries()
        {
            // This is the array held by the subclass, not a copy. It is null until setMessageSummaries
            // stores one.
            return _messageSummaries;
        }

        /**
         * Gets messageTypeSetting
         *
         * @return value of messageTypeSetting
         */
        public MessageTypeSettings getMessageTypeSettings() {  return _messageTypeSettings; }

        /**
         * @return true if the message offset is still below the total message count.
         */
        public boolean hasMoreMessages()
        {
            // Only the two stored numbers are compared, and the length of the summaries array plays no
            // part. For example, a count of 50 with an offset of 20 gives true, and an offset of 50 or
            // more gives false. A count of 0 always gives false for any non-negative offset.
            return _messageOffset < _messageCount;
        }

        /**
         * Sets banner
         *
         * @param banner value of banner
         */
        public void setBanner(IBBanner banner)
        {
            this._banner = banner;
        }

        /**
         * Sets deferredCount
         *
         * @param deferredCount value of deferredCount
         */
        public void setDeferredCount(int deferredCount)
        {
            this._deferredCount = deferredCount;
        }

        /**
         * Sets incrementLoadCount
         *
         * @param incrementLoadCount value of incrementLoadCount
         */
        @Deprecated
        public void setIncrementLoadCount(int incrementLoadCount)
        {
            this._incrementLoadCount = incrementLoadCount;
        }

        /**
         * Sets messageCount
         *
         * @param messageCount value of messageCount
         */
        public void setMessageCount(int messageCount)
        {
            this._messageCount = messageCount;
        }

        /**
         * Sets messageOffset
         *
         * @param messageOffset value of messageOffset
         */
        public void setMessageOffset(int messageOffset)
        {
            this._messageOffset = messageOffset;
        }

        /**
         * Sets messageSummaries; implemented by each concrete response type.
         *
         * @param messageSummaries value of messageSummaries
         */
        public abstract void setMessageSummaries(SummaryType[] messageSummaries);

        /**
         * Sets messageTypeSettings
         *
         * @param messageTypeSettings value of messageTypeSettings
         */
        public void setMessageTypeSettings(MessageTypeSettings messageTypeSettings){this._messageTypeSettings = messageTypeSettings;}
    }
}

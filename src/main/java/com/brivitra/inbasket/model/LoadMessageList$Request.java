package com.brivitra.inbasket.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;

/**
 * A request to load in basket messages for a logged on user.
 */
@RecordClass(name = "Epic.Mobile.InBasket.LoadMessageList.Request")
public class LoadMessageList$Request implements Serializable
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

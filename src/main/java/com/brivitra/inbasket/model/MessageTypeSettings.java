package com.brivitra.inbasket.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The definition for message types available in the inbasket.
 */
@RecordClass(name = "Epic.Mobile.InBasket.MessageTypeSettings")
public final class MessageTypeSettings implements Serializable
{
    /** The message's associated BTG view status. */
    private BtgViewStatus _btgView;
    /** Whether the message type be defer-able. */
    private boolean _canDefer;
    /** An array of commands allowed on this message type. May be null. */
    private IBCommand[] _commands;
    /** Whether this message type is composable. */
    private boolean _composable;
    /** The title of the defer link. */
    private String _deferCommandTitle;
    /** The formal message type definition as a integer. */
    private int _messageType;
    /** The formal message type definition as a string. */
    private String _messageTypeDef;
    /** The name of this message type. */
    private String _name;
    /** The report ID for showing messages of this type. */
    private String _reportID;
    /** Whether this message type has responsibility. */
    private boolean _responsibilityEnabled;
    /** Whether this message type is saved to chart. */
    private boolean _saveToChartEnabled;
    /**
     * This is read through getShowOverDue and set through setShowOverDue, and it is false until
     * set.
     */
    private boolean _showOverDue;
    /** Specific Settings. */
    private HashMap<String, String> _specificSettings;

    /**
     * Gets btgView
     *
     * @return value of btgView
     */
    @RecordProperty(local = true)
    public BtgViewStatus getBtgView()
    {
        // The getter and setter are both marked local, unlike the other properties. The value is
        // null until setBtgView is called, because the enum field has no default constant.
        return _btgView;
    }

    /**
     * Gets canDefer
     *
     * @return value of canDefer
     */
    public boolean getCanDefer()
    {
        return _canDefer;
    }

    /**
     * Gets commands
     *
     * @return value of commands
     */
    public IBCommand[] getCommands()
    {
        // This may be null. It is the array passed to setCommands, returned without a copy.
        return _commands;
    }

    /**
     * Gets deferCommandTitle
     *
     * @return value of deferCommandTitle
     */
    public String getDeferCommandTitle()
    {
        return _deferCommandTitle;
    }

    /**
     * Gets messageType
     *
     * @return value of messageType
     */
    public int getMessageType()
    {
        // The int form and the string form in messageTypeDef are set separately, and nothing here
        // keeps them in agreement.
        return _messageType;
    }

    /**
     * Gets messageTypeDef
     *
     * @return value of messageTypeDef
     */
    public String getMessageTypeDef()
    {
        return _messageTypeDef;
    }

    /**
     * Gets name
     *
     * @return value of name
     */
    public String getName()
    {
        return _name;
    }

    /**
     * Gets reportID
     *
     * @return value of reportID
     */
    public String getReportID()
    {
        return _reportID;
    }

    /**
     * Gets responsibilityEnabled
     *
     * @return value of responsibilityEnabled
     */
    public boolean getResponsibilityEnabled()
    {
        return _responsibilityEnabled;
    }

    /**
     * Gets _showOverDue
     *
     * @return value of showOverDue
     */
    public boolean getShowOverDue()
    {
        return _showOverDue;
    }


    /**
     * Gets specificSettings
     *
     * @return value of specificSettings
     */
    public HashMap<String, String> getSpecificSettings()
    {
        // This returns the stored HashMap itself, not a copy, and it is null until
        // setSpecificSettings is called.
        return _specificSettings;
    }

    /**
     * Gets composable
     *
     * @return value of composable
     */
    public boolean isComposable()
    {
        return _composable;
    }

    /**
     * Gets saveToChartEnabled
     *
     * @return value of saveToChartEnabled
     */
    public boolean isSaveToChartEnabled()
    {
        return _saveToChartEnabled;
    }

    /**
     * Sets btgView
     *
     * @param btgView value of btgView
     */
    @RecordProperty(local = true)
    public void setBtgView(BtgViewStatus btgView)
    {
        this._btgView = btgView;
    }

    /**
     * Sets canDefer
     *
     * @param canDefer value of canDefer
     */
    public void setCanDefer(boolean canDefer)
    {
        this._canDefer = canDefer;
    }

    /**
     * Sets commands
     *
     * @param commands value of commands
     */
    public void setCommands(IBCommand[] commands)
    {
        // The array is stored by reference, so later changes to the caller's array show through
        // getCommands.
        this._commands = commands;
    }

    /**
     * Sets composable
     *
     * @param composable value of composable
     */
    public void setComposable(boolean composable)
    {
        this._composable = composable;
    }

    /**
     * Sets deferCommandTitle
     *
     * @param deferCommandTitle value of deferCommandTitle
     */
    public void setDeferCommandTitle(String deferCommandTitle)
    {
        this._deferCommandTitle = deferCommandTitle;
    }

    /**
     * Sets messageType
     *
     * @param messageType value of messageType
     */
    public void setMessageType(int messageType)
    {
        this._messageType = messageType;
    }

    /**
     * Sets messageTypeDef
     *
     * @param messageTypeDef value of messageTypeDef
     */
    public void setMessageTypeDef(String messageTypeDef)
    {
        this._messageTypeDef = messageTypeDef;
    }

    /**
     * Sets name
     *
     * @param name value of name
     */
    public void setName(String name)
    {
        this._name = name;
    }

    /**
     * Sets reportID
     *
     * @param reportID value of reportID
     */
    public void setReportID(String reportID)
    {
        this._reportID = reportID;
    }

    /**
     * Sets responsibilityEnabled
     *
     * @param responsibilityEnabled value of responsibilityEnabled
     */
    public void setResponsibilityEnabled(boolean responsibilityEnabled)
    {
        this._responsibilityEnabled = responsibilityEnabled;
    }

    /**
     * Sets saveToChartEnabled
     *
     * @param saveToChartEnabled value of saveToChartEnabled
     */
    public void setSaveToChartEnabled(boolean saveToChartEnabled)
    {
        this._saveToChartEnabled = saveToChartEnabled;
    }

    /**
     * Sets setShowOverDue
     *
     * @param showOverDue value of showOverDue
     */
    public void setShowOverDue(boolean showOverDue)
    {
        this._showOverDue = showOverDue;
    }

    /**
     * Sets _specificSettings
     *
     * @param specificSettings value of specificSettings
     */
    public void setSpecificSettings(HashMap<String,String> specificSettings)
    {
        // The map is stored by reference, with no copy made.
        this._specificSettings = specificSettings;
    }

    /**
     * This is the two-state view status held by btgView.
     */
    public enum BtgViewStatus
    {
        /**
         * Renaming or reordering these constants changes their name() and ordinal() values.
         */
        None,
        Active
    }

}

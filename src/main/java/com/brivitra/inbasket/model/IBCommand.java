package com.brivitra.inbasket.model;

import android.content.Context;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.inbasket.InBasketCommand;

import java.io.Serializable;

/**
 * This will be representation of a class Command record.
 *
 */
@RecordClass(name = "Epic.Mobile.InBasket.Command")
public final class IBCommand implements Serializable {

    private String _commandID;
    private String _title;
    private String _parentCommandID;
    private boolean _isCompletingCommand;
    private int[] _disableContexts;
    /**
     * Final, so a command's parameters are fixed once it is constructed. Non-null values enter
     * only through createCommandWithParameters, and the copy constructor then shares the same
     * object.
     */
    private final Serializable _parameters;
    public IBCommand()
    {
        _parameters = null;
    }

    /**
     * Creates a new IBCommand with "parameters" that can be used to associate information with this command
     * such that it can be used to associate this command to the information to which it relates. This
     * should be used when you have a list of items and each item needs its own "personalized" command
     * even though the command is conceptually the same action on all items. The parameters can be inspected
     * when the command is executed. The parameters will NOT be serialized; they are local only.
     * @param command A command
     * @param parameters Serializeable parameters to attach to the command
     * @return A new command with the given parameters
     */
    public static IBCommand createCommandWithParameters(IBCommand command, Serializable parameters) {
        return new IBCommand(command, parameters);
    }

    /**
     * Identity rests on _commandID plus _parameters only; title, parent ID, completing flag and
     * disable contexts are ignored. Copies of one command made for different items therefore stay
     * distinct by their parameters. _commandID must be non-null here and in hashCode.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        IBCommand that = (IBCommand) o;

        return _commandID.equals(that._commandID)
            && ( (_parameters != null) ? _parameters.equals(that._parameters) : (that._parameters==null));
    }

    public String getCommandID() {
        return _commandID;
    }

    public int[] getDisableContexts() {
        return _disableContexts;
    }

    /**
     * Looks up by _parentCommandID, not _commandID, so every parameterised copy of a command
     * resolves to the same InBasketCommand.
     */
    @RecordProperty(local = true)
    public InBasketCommand getEpicCommand() {
        return InBasketCommand.getCommandByID(_parentCommandID);
    }

    public boolean getIsCompletingCommand() {
        return _isCompletingCommand;
    }

    /**
     * This is a non-serializeable parameter. It can only be retrieved locally. This is some piece of information
     * that is attached to this command which identifies which aspect of the parent command this command is for.
     * @return Any parameters that are populated. This will be null if nothing is populated
     */
    @RecordProperty(local = true)
    public Serializable getParameters() {
        return _parameters;
    }

    public String getParentCommandID() {
        return _parentCommandID;
    }

    public String getTitle() {
        return _title;
    }

    @Override
    public int hashCode() {

        // Uses the same two fields as equals. Example: with null parameters, the result is
        // _commandID.hashCode() * 31.
        int result = _commandID.hashCode();
        result = (31 * result) + ((_parameters != null) ? _parameters.hashCode() : 0);

        return result;
    }

    public void setCommandID(String commandID) {
        _commandID = commandID;
    }

    public void setDisableContexts(int[] disableContexts) {
        _disableContexts = disableContexts;
    }

    public void setIsCompletingCommand(boolean isCompletingCommand) {
        _isCompletingCommand = isCompletingCommand;
    }

    public void setParentCommandID(String parentCommandID) {
        _parentCommandID = parentCommandID;
    }

    public void setTitle(String title) {
        _title = title;
    }

    @Override
    public String toString()
    {
        //Add the parameters to the string rep for diagnostics
        if (_parameters == null)
        {
            return "IBCommand[" + _commandID + ":"  + getEpicCommand().name() + "]";
        }
        else
        {
            return "IBCommand[" + _commandID + ":"  + getEpicCommand().name() + ", params:" + _parameters.toString() + "]";
        }
    }

    public IBCommand(String commandID, String title, String parentCommandID, boolean isCompletingCommand, int[] disableContexts) {
        _commandID = commandID;
        _title = title;
        _parentCommandID = parentCommandID;
        _isCompletingCommand = isCompletingCommand;
        _disableContexts = disableContexts;
        _parameters = null;
    }

    public IBCommand(IBCommandItem command, Context androidContext)
    {
        // The title is resolved with the Android context at construction time. The item's command
        // ID becomes the parent ID, and disable contexts start as null.
        this(command.getCommandId(), command.getTitle(androidContext), command.getCommand().getID(), command.getCommand().isCompletingCommand(), null);
    }

    /**
     * Shallow copy: the disable-contexts array and the parameters object are shared with the
     * source command.
     */
    public IBCommand(IBCommand command)
    {
        this._commandID = command._commandID;
        this._title = command._title;
        this._parentCommandID = command._parentCommandID;
        this._isCompletingCommand = command._isCompletingCommand;
        this._disableContexts = command._disableContexts;
        this._parameters = command._parameters;
    }

    /**
     * Private, so parameters can only be attached through createCommandWithParameters. All other
     * fields come from the given command, including a shared reference to its array.
     */
    private IBCommand(IBCommand command, Serializable parameters)
    {
        this._commandID = command._commandID;
        this._title = command._title;
        this._parentCommandID = command._parentCommandID;
        this._isCompletingCommand = command._isCompletingCommand;
        this._disableContexts = command._disableContexts;
        this._parameters = parameters;
    }
}

/*
 * Pairs a command id and an InBasketCommand with an optional title override, and resolves the
 * display title against an Android Context.
 */
package com.brivitra.inbasket.model;

import android.content.Context;

import com.brivitra.inbasket.InBasketCommand;

import java.io.Serializable;

public class IBCommandItem implements Serializable {

    @Deprecated
    public static final IBCommandItem DEFAULT = new IBCommandItem(InBasketCommand.FakeHIMDefSignMultiple.getID(), InBasketCommand.FakeHIMDefSignMultiple, null);

    private String commandId;
    private String titleOverride;
    private InBasketCommand command;


    public IBCommandItem() {
    }

    public String getCommandId() {
        return commandId;
    }

    public String getTitle(final Context context) {
        // Without an override the command must be set, since it is dereferenced here. A title
        // string ID of 0 makes the method return null instead of looking up a resource.
        if (titleOverride == null) {
            return command.getTitleStringID() == 0 ? null : context.getString(command.getTitleStringID());
        }
        return titleOverride;
    }

    public InBasketCommand getCommand() {
        return command;
    }

    public void setCommandId(final String commandId) {
        this.commandId = commandId;
    }

    public void setTitleOverride(final String titleOverride) {
        this.titleOverride = titleOverride;
    }

    public void setCommand(final InBasketCommand command) {
        this.command = command;
    }

    public IBCommandItem(final String commandId, final InBasketCommand command, final String titleOverride) {
        this.commandId = commandId;
        this.command = command;
        this.titleOverride = titleOverride;
    }
}

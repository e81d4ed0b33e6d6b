/*
 * Tracks the commands a CommandOwner has started so they can be cancelled together.
 * Command.beginExecuteWithDelegate adds each command that has an owner, and completeAndNotify
 * removes it when it finishes. The owner itself is held only weakly. Commands flagged
 * AlwaysComplete are never cancelled from here.
 */
package com.brivitra.communication;

import app.platform.Platform2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;

public class CommandCollection
{
    /**
     * An ArrayList accepts the same command twice; remove drops only one occurrence.
     */
    private final Collection<Command<?, ?>> commands = new ArrayList<>();

    private WeakReference<CommandOwner> owner;

    public CommandCollection(CommandOwner owner)
    {
        this.owner = new WeakReference<>(owner);
    }

    public void addCommand(Command<?, ?> cmd)
    {
        // Commands without an owner skip the check. A mismatch throws only in internal debug
        // builds, shows an alert in other internal builds and is otherwise added without notice.
        if (cmd.getCommandOwner() != null && !cmd.getCommandOwner().equals(getOwner()))
        {
            if(Platform2.getAppInfo().isInternalBuild())
            {
                if(Platform2.getAppInfo().isDebugBuild())
                {
                    throw new RuntimeException("Programmer error: Unable to add command " + cmd.getName() + ". The command's owner (" + cmd.getCommandOwner() + ") does not match the command collection's owner (" + getOwner() + "). This exception is only thrown in Debug builds. Please fix or write a QAN.");
                }
                else
                {
                    cmd.getConnection().showAlert("Programmer error with " + cmd.getName(), "The command's owner does not match the command collection's owner. This is not safe and should be fixed. This message is only shown in internal builds.");
                }
            }
        }

        commands.add(cmd);
    }

    public void cancelAll()
    {
        // Command.cancel does not touch this list, so cancelling inside the loop does not disturb
        // the iteration.
        for (Command<?, ?> cmd : commands)
        {
            if (cmd.hasOption(CommandOption.AlwaysComplete))
            {
                continue;
            }
            cmd.cancel();
        }
        // AlwaysComplete commands are dropped from tracking too; they keep running, and their
        // later removeCommand finds nothing to remove.
        commands.clear();
    }

    protected Collection<Command<?, ?>> getCommands()
    {
        return commands;
    }

    protected CommandOwner getOwner()
    {
        return owner.get();
    }

    public boolean isEmpty()
    {
        return commands.isEmpty();
    }

    public void removeCommand(Command<?, ?> cmd)
    {
        // When called from completeAndNotify the command is no longer Executing, so this cancel
        // does nothing.
        if (!cmd.hasOption(CommandOption.AlwaysComplete))
        {
            cmd.cancel();
        }
        commands.remove(cmd);
    }

    @Override
    protected void finalize()
    {
        cancelAll();
    }

    public void setOwner(CommandOwner owner)
    {
        this.owner = new WeakReference<>(owner);
    }

    public int size()
    {
        return commands.size();
    }
}

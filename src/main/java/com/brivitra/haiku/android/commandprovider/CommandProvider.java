package com.brivitra.haiku.android.commandprovider;

import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.clinicalreview.CreateCamCommandProvider;
import com.brivitra.haiku.android.clinicalreview.OpenChildFragmentCommand;
import com.brivitra.haiku.android.clinicalreview.OpenPatientCommand;
import com.brivitra.util.ValueHolder;

import java.util.Map;

/**
 *  This abstract class provides a standard interface that can be used to attach
 *  executable features to app functionality and entities.
 */
public abstract class CommandProvider {
    /**
     * Whether or not this CommandProvider is in a state that it can execute.
     *
     * @param params Parameters that are potentially required for execution.
     * @param providerHost The host that owns this CommandProvider.
     * @return Whether or not this CommandProvider is in a state that it can execute.
     */
    public abstract boolean canExecute(Map<String, String> params, CommandProviderHost providerHost);

    /**
     * Executes the command provided by this CommandProvider.
     *
     * @param params Parameters that are potentially required for execution.
     * @param providerHost The host that owns this CommandProvider.
     */
	public abstract void execute(Map<String, String> params, CommandProviderHost providerHost);

    /**
     * A list of every supported command type along with its command name and
     * command provider.
     */
    public enum CommandType implements ValueHolder<String> {

         /**
          * Legacy has an empty name and a null provider, so callers of getCommandProvider must
          * handle null.
          */
         @Deprecated
        Legacy("", null),
        /**
         * Each provider is built once with the enum and shared by every call, so providers must
         * not keep per-call state.
         */
        Flowsheets("flowsheets", new MenuEntryProvider(MenuEntry.Flowsheets)),
        JumpTo("jumpto", new JumpToProvider()),
        /**
         * A reflective provider whose class fails to load still exists, but it never executes.
         */
        LabLinkHandler("lab", new ReflectiveCommandProvider(CommandProviderType.LabLinkHandler)),
        WbsMediaLink("wbsMediaLink", new MediaAttachmentCommandProvider()),
        IbCommand("ibcommand", new ReflectiveCommandProvider(CommandProviderType.InBasketHandler)),
        Maps("maps", new MapLinkCommandProvider()),
        /**
         * The flag passed to OpenPatientCommand is the only difference between the single and
         * group camera links.
         */
        CreateCam("camBtnLink", new OpenPatientCommand(false)),
        CreateGroupCam("groupCamBtnLink", new OpenPatientCommand(true)),
        UpdateDebugSetting("updateDebugSetting", new UpdateDebugSettingProvider()),
        EditContactType("editContactTypeLink", new CreateCamCommandProvider()),
        CreateMassImmunizationOrder("createMassImmunizationOrder", new CreateMassImmunizationOrderProvider()),
        EditDemographics("editDemographics", new ReflectiveCommandProvider(CommandProviderType.EditDemographics)),
        AcknowledgeOrders("ackBtnNativeLink", new OpenChildFragmentCommand());

        //The command name to be used by this CommandProvider
        private final String _commandName;

        //A reference to a CommandProvider.
        private CommandProvider _commandProvider;

        /**
         * Represents a supported command type.
         *
         * @param commandName The command name to represent this type.
         * @param commandProvider The command provider implementation.
         */
        CommandType(String commandName, CommandProvider commandProvider) {
            _commandName = commandName;
            _commandProvider = commandProvider;
        }

        public CommandProvider getCommandProvider() { return _commandProvider; }

        /**{@inheritDoc} */
        @Override
        public String getValue() {
            // Returns the command name, for example "jumpto" for JumpTo.
            return _commandName;
        }
    }
}

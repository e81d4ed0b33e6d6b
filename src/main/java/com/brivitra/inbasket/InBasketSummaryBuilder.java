/*
 * Turns a folder-summary response, or a deprecated legacy response, into MessageFolder lists plus
 * the settings, metadata and baton flag that InBasketSummaries copies. All the work happens in the
 * constructor. First, folders are created from the response. Then the metadata is stored, and its
 * restricted-command setting is parsed into unread types and per-type restricted command ids.
 * Finally, its caret- and pipe-delimited message type settings attach a command list to each
 * matching active folder. Workstation-only folders receive no commands, and the getters expose
 * read-only views of the lists.
 */
package com.brivitra.inbasket;

import android.content.Context;
import android.text.TextUtils;

import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.inbasket.folders.InbasketMessageType;
import com.brivitra.inbasket.model.CaretBooleanFlags;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.IBCommandItem;
import com.brivitra.inbasket.model.IBSummaryMetaData;
import com.brivitra.inbasket.model.LoadFolderSummaries;
import com.brivitra.inbasket.model.LoadLegacyIBFolderSummaries;
import com.brivitra.util.CapabilityProvider;
import com.brivitra.util.DateSerialUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class InBasketSummaryBuilder {

    private final Context context;
    private final ArrayList<MessageFolder> summaries =
            new ArrayList<>();
    private final ArrayList<MessageFolder> workstationSummaries =
            new ArrayList<>();
    /**
     * Set once by setMetaData, which both load paths end with and which rejects null, so it is
     * non-null after construction.
     */
    private IBSummaryMetaData metaData;
    private final CapabilityProvider capabilityProvider;
    /**
     * Stays false on the legacy path, which never assigns it.
     */
    private boolean supportBaton;
    private LoadFolderSummaries.FolderSummarySettings settings;

    /**
     * Entries of the restricted setting that contain no caret; passed to applyMessageTypeSettings
     * as readTypes. Null when that setting is blank.
     */
    private ArrayList<String>unreadTypes;
    /**
     * Maps a message type to the command ids restricted for it, built from caret-split entries
     * such as T^5, which gives T -> [5]. Null when the restricted setting is blank.
     */
    private HashMap<String, ArrayList<String>> legacyMessageTypes;

    public InBasketSummaryBuilder(Context ctx, CapabilityProvider capabilityProvider, LoadFolderSummaries.Response response) {
        this.context = ctx;
        this.capabilityProvider = capabilityProvider;

        loadResponse(response);
    }

    /**
     * A null-safe membership test: a null list holds nothing, and TextUtils.equals lets a null
     * value match a null entry.
     */
    private static boolean containsString(String value, List<String> list) {
        if (list == null) {
            return false;
        }
        for (String iteratorValue : list) {
            if (TextUtils.equals(iteratorValue, value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the map has a list for messageType and that list contains cmd; a null map, or
     * a type with no entry, restricts nothing.
     */
    private static boolean containsRestricted(HashMap<String, ArrayList<String>> restrictedTypes, String cmd, String messageType) {
        if (restrictedTypes == null) {
            return false;
        }
        ArrayList<String> list = restrictedTypes.get(messageType);
        if (list == null) {
            return false;
        }
        for (String iteratorValue : list) {
            if (TextUtils.equals(cmd, iteratorValue)) {
                return true;
            }
        }
        return false;
    }

    private void applyMetaData() {
        IBSummaryMetaData localIBSummaryMetaData = this.metaData;
        if (localIBSummaryMetaData == null) {

            throw new IllegalStateException("Metadata not initialized");
        }
        // Commands are applied only to the active summaries; workstationSummaries is never passed
        // here.
        applyMessageTypeSettings(this.context,
                localIBSummaryMetaData,
                legacyMessageTypes,
                this.capabilityProvider,
                this.summaries,
                this.unreadTypes);
    }

    /**
     * Entries are separated by ^ and fields by |. Field 0 is the message type, field 1 the type
     * definition, and field 2 is parsed as the responsibility flag with true as the second
     * argument to parseBoolean. Fields 3 and 4 carry the command data.
     */
    private static void applyMessageTypeSettings(Context ctx, IBSummaryMetaData metaData, HashMap<String, ArrayList<String>> restrictedCmds,
                                                 CapabilityProvider capabilityProvider, List<? extends MessageFolder> folders, List<String> readTypes) {
        String messageTypes = metaData.getMessageTypeSettings();
        // Pattern.quote is needed because ^, | and ? are regex metacharacters. Unquoted, split on
        // | would match the empty string and split between every character, and a lone ? is not a
        // valid pattern.
        String[] data = messageTypes.split(Pattern.quote("^"));
        // Read once before the loops. This capability decides which field holds the command
        // triples, and how each triple is filtered and identified.
        final boolean hasCustomCommands = capabilityProvider.hasCapability(HaikuCapability.INBASKET_CUSTOM_COMMANDS);
        for (String string : data) {
            String[] settings = string.split(Pattern.quote("|"));
            // An entry made only of separators, such as "||", splits to an empty array. Such an
            // entry is skipped and the remaining entries are still processed.
            if (settings.length < 1) {
                continue;
            }
            String inBasketMessageType = settings[0];
            for (MessageFolder messageFolder : folders) {
                // Each folder is checked against each entry, so one entry can configure several
                // folders of the same type. A later matching entry calls the setters again with
                // its own values and passes a fresh command list to setCommands. Entries with
                // fewer than three fields configure nothing.
                if (StringUtilsKt.equalsSequences(messageFolder.getMessageType2(), inBasketMessageType)
                        && settings.length >= 3) {
                    messageFolder.getSettings().setMessageTypeDef(settings[1]);
                    messageFolder.getSettings().setResponsibilityEnabled(DateSerialUtil.parseBoolean(settings[2], true));
                    ArrayList<IBCommand> commands = new ArrayList();
                    messageFolder.setCommands(commands);
                    // Mark Unread is always the first command of a configured folder, even when no
                    // further fields follow.
                    IBCommandItem markUnreadItem = new IBCommandItem();
                    markUnreadItem.setCommandId(InBasketCommand.MarkUnread.getID());
                    markUnreadItem.setCommand(InBasketCommand.MarkUnread);
                    commands.add(new IBCommand(markUnreadItem, ctx));
                    // Further commands need a fourth field. Without the custom-commands
                    // capability, the folder's type must also be absent from readTypes; with the
                    // capability, readTypes is ignored.
                    if (settings.length >= 4 && (hasCustomCommands || !containsString(messageFolder.getMessageType2(), readTypes))) {
                        String[] commandData;
                        if (hasCustomCommands) {
                            // With custom commands, field 3 holds the ?-separated triples and no
                            // fixed commands are added.
                            commandData = settings[3].split(Pattern.quote("?"));
                        } else {
                            // Without custom commands, Dial Patient, Send New Message and Done are
                            // added in that order before any triples. They are chosen by the
                            // folder's type info and by field 3. The triples then come from field
                            // 4, or there are none when that field is absent.
                            boolean hasDial = InbasketMessageType.PtMedAdvice.equals(messageFolder.getTypeInfo());
                            if (hasDial) {
                                IBCommandItem dialPatientItem = new IBCommandItem();
                                dialPatientItem.setCommandId(InBasketCommand.DialPatient.getID());
                                dialPatientItem.setCommand(InBasketCommand.DialPatient);
                                commands.add(new IBCommand(dialPatientItem, ctx));
                            }
                            boolean hasSendNewMessage = InbasketMessageType.Results.equals(messageFolder.getTypeInfo());
                            if (hasSendNewMessage) {
                                IBCommandItem sendNewMessageCommandItem = new IBCommandItem();
                                sendNewMessageCommandItem.setCommandId(InBasketCommand.SendNewMessage.getID());
                                sendNewMessageCommandItem.setCommand(InBasketCommand.SendNewMessage);
                                commands.add(new IBCommand(sendNewMessageCommandItem, ctx));
                            }
                            if (DateSerialUtil.parseBoolean(settings[3], false)) {
                                IBCommandItem doneCommandItem = new IBCommandItem();
                                doneCommandItem.setCommandId(InBasketCommand.Done.getID());
                                doneCommandItem.setCommand(InBasketCommand.Done);
                                commands.add(new IBCommand(doneCommandItem, ctx));
                            }
                            commandData = settings.length > 4 ? settings[4].split(Pattern.quote("?")) : new String[0];
                        }

                        // commandData is read as triples of id, command id, and flag or title.
                        // Example: [a,5,x,b,6,y] visits count 0 and 3, then stops at 6. With
                        // [a,5,x,b] the trailing b is skipped because count+1 = 4 is not below the
                        // length. With [a,5,x,b,6] the second triple gets an empty third part.
                        int count = 0;
                        while (count < commandData.length) {
                            if (count + 1 >= commandData.length) {
                                break;
                            }
                            String restCmd = commandData[count + 1];
                            String thirdPart = count + 2 < commandData.length ? commandData[count + 2] : "";
                            // With custom commands every triple is kept. Otherwise a triple is
                            // kept only when its third part parses as true and its command id is
                            // not restricted for this folder's type.
                            if (hasCustomCommands || (DateSerialUtil.parseBoolean(thirdPart, false)
                                    && !containsRestricted(restrictedCmds, restCmd, messageFolder.getMessageType2()))) {
                                IBCommandItem cmdItem = new IBCommandItem();
                                InBasketCommand command = InBasketCommand.getCommandByID(restCmd);
                                cmdItem.setCommand(command);
                                // Custom commands keep the raw id from the triple's first part and
                                // use its third part as the title. Otherwise the id comes from the
                                // InBasketCommand looked up by the second part, and the first part
                                // is not used.
                                if (hasCustomCommands) {
                                    cmdItem.setTitleOverride(thirdPart);
                                    cmdItem.setCommandId(commandData[count]);
                                } else {
                                    cmdItem.setCommandId(command.getID());
                                }

                                // Unless long command ids are supported, the id must parse as an
                                // int. A non-numeric id such as abc sends the item to the folder's
                                // sections instead of its command list. With the capability, every
                                // kept item becomes a command.
                                try {
                                    if (!capabilityProvider.hasCapability(HaikuCapability.INBASKET_LONG_COMMAND_ID)) {
                                        Integer.parseInt(cmdItem.getCommandId());
                                    }
                                    commands.add(new IBCommand(cmdItem, ctx));
                                } catch (NumberFormatException e) {
                                    messageFolder.addSection(cmdItem);
                                }
                            }
                            count += 3;
                        }
                    }
                }
            }
        }
    }

    private void parseRestrictedCommands() {
        String restrictedCmdSettings = this.metaData.getRestrictedCmdSettings();
        // A blank setting returns early and leaves unreadTypes and legacyMessageTypes null, which
        // the contains helpers treat as empty.
        if (StringUtilsKt.isBlankText(restrictedCmdSettings, true)) {
            return;
        }
        String[] splitStr = restrictedCmdSettings.split(Pattern.quote(";"));
        // Only a string made entirely of semicolons splits to an empty array and reaches this
        // return, since split drops trailing empty strings.
        if (splitStr.length < 1) {
            return;
        }
        this.legacyMessageTypes = new HashMap<>();
        this.unreadTypes = new ArrayList<>();
        // Example: A;B^7;B^9 gives unreadTypes [A] and legacyMessageTypes {B: [7, 9]}. An empty
        // entry between two semicolons adds an empty string to unreadTypes, and any pieces after a
        // second caret are ignored.
        for (String string : splitStr) {
            String[] restrictedStrings = string.split(Pattern.quote("^"));
            if (restrictedStrings.length == 1) {
                this.unreadTypes.add(restrictedStrings[0]);
            } else {
                String messageType = restrictedStrings[0];
                if (!this.legacyMessageTypes.containsKey(messageType)) {
                    this.legacyMessageTypes.put(messageType, new ArrayList());
                }
                this.legacyMessageTypes.get(messageType).add(restrictedStrings[1]);
            }
        }
    }

    private void loadLegacyResponse(LoadLegacyIBFolderSummaries.Response response) {
        this.summaries.clear();
        // Without counts, settings stays null and no folders are added, but metadata is still
        // required and applied.
        if (response.getCounts() != null) {
            ArrayList<LoadLegacyIBFolderSummaries.Count> counts = response.getCounts();
            // Settings start from the values (false, 0), and setCanComposeStaffMessage(true) is
            // called when any count has the Staff message type id.
            this.settings = new LoadFolderSummaries.FolderSummarySettings(false, 0);

            for (LoadLegacyIBFolderSummaries.Count folder : counts) {
                if (folder.getMessageType().equals(InbasketMessageType.Staff.getID())) {
                    this.settings.setCanComposeStaffMessage(true);
                }
                this.summaries.add(new MessageFolder(folder));
            }
        }
        setMetaData(response.getMetaData());
    }

    private void loadResponse(LoadFolderSummaries.Response response) {
        this.summaries.clear();
        this.workstationSummaries.clear();
        LoadFolderSummaries.FolderSummary[] folderSummaries = response.getFolderSummaries();
        this.settings = response.getSummarySettings();

        if (folderSummaries != null) {
            for (LoadFolderSummaries.FolderSummary folderSummary : folderSummaries) {
                MessageFolder folder = new MessageFolder<>(folderSummary);
                final String baseFolderSummaryMessageType = folder.getMessageType2();
                // Folders with a null message type skip the legacy caret flags. Flags that are
                // present in the response map are applied before the metadata step that follows.
                if (baseFolderSummaryMessageType != null) {
                    final HashMap<String, String> messageTypeSettings = response.getLegacyMessageTypeSettings();
                    if (messageTypeSettings != null &&
                            messageTypeSettings.get(baseFolderSummaryMessageType) != null) {
                        folder.applySettings(new CaretBooleanFlags(messageTypeSettings.get(baseFolderSummaryMessageType)));
                    }
                }
                this.summaries.add(folder);
            }
        }

        // Workstation-only folders are wrapped as they are, with no legacy flags. Because
        // applyMetaData walks only summaries, they also get no commands.
        LoadFolderSummaries.FolderSummary[] workstationFolderSummaries = response.getWorkstationOnlyFolderSummaries();
        if (workstationFolderSummaries != null) {
            for (LoadFolderSummaries.FolderSummary workstationFolderSummary : workstationFolderSummaries) {
                MessageFolder workstationFolder = new MessageFolder<>(workstationFolderSummary);
                this.workstationSummaries.add(workstationFolder);
            }
        }

        // Metadata built from the response's legacy settings triggers command parsing. Both folder
        // lists are already filled at this point, and supportBaton is assigned only afterwards.
        setMetaData(new IBSummaryMetaData(response.getLegacyInBasketSettings()));
        this.supportBaton = response.getSupportBaton();
    }

    /**
     * Null metadata throws. Otherwise the restricted commands are parsed first and the type
     * settings are applied after.
     */
    private void setMetaData(IBSummaryMetaData metaData) {
        if (metaData == null) {
            throw new IllegalArgumentException("Metadata cannot be null");
        } else {
            this.metaData = metaData;
            // Must run before applyMetaData, which reads the unreadTypes and legacyMessageTypes
            // this fills. When the restricted setting is blank, both stay null and no folder
            // counts as read or restricted.
            parseRestrictedCommands();
            applyMetaData();
        }
    }

    public LoadFolderSummaries.FolderSummarySettings getSettings() {
        return settings;
    }

    /**
     * A read-only view backed by the builder's live list, not a copy; InBasketSummaries makes its
     * own copy.
     */
    public List<MessageFolder> getSummaries() {
        return Collections.unmodifiableList(summaries);
    }

    public IBSummaryMetaData getMetaData() {
        return this.metaData;
    }

    public List<MessageFolder> getWorkstationSummaries() {
        return Collections.unmodifiableList(workstationSummaries);
    }

    public boolean supportsBaton() {
        return supportBaton;
    }

    @Deprecated
    public InBasketSummaryBuilder(Context ctx, CapabilityProvider capabilityProvider, LoadLegacyIBFolderSummaries.Response response) {
        this.context = ctx;
        this.capabilityProvider = capabilityProvider;
        loadLegacyResponse(response);
    }
}

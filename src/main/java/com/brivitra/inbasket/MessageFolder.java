/*
 * Holds one in-basket folder: its server summary, settings, commands, named sections, and an
 * ordered list of message summaries keyed by message ID plus membership. Summaries come in from
 * message-list responses or wrapped responses, and each is pointed back at this folder with
 * setFolder. They can then be looked up, replaced, counted or removed. removeAt keeps the last
 * removed entry and its index, so restoreRemoved and findSummary can still reach it. Next and
 * previous navigation walks the list from a message's position and skips done messages, and
 * canPerform checks a command against responsibility rules and the folder's commands.
 */
package com.brivitra.inbasket;

import android.util.Pair;

import com.brivitra.inbasket.folders.InbasketMessageType;
import com.brivitra.inbasket.folders.MessageTypeDefinition;
import com.brivitra.inbasket.model.CaretBooleanFlags;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.IBCommandItem;
import com.brivitra.inbasket.model.InBasketMessage;
import com.brivitra.inbasket.model.LoadFolderSummaries;
import com.brivitra.inbasket.model.LoadLegacyIBFolderSummaries;
import com.brivitra.inbasket.model.LoadMessageList;
import com.brivitra.inbasket.model.MessageTypeSettings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MessageFolder<SummaryType extends InBasketMessage> implements Serializable {


    // Folder members
    private final List<IBCommandItem> sections = new ArrayList<>();
    /**
     * Ordered message summaries. Their positions are the indexes used by removeAt, restoreRemoved,
     * getSummary and the navigation methods.
     */
    private final ArrayList<SummaryType> summaries = new ArrayList<>();
    private LoadFolderSummaries.FolderSummary folderSummary;
    /**
     * Single-slot undo record of the last removeAt, holding its index and summary. Each removal
     * overwrites it, and nothing in this class clears it.
     */
    private Pair<Integer, SummaryType> removedEntry;
    private MessageTypeSettings settings;
    /**
     * Null until setSettings or setCommands runs, because the constructors do not fill it.
     */
    private ArrayList<IBCommand> commands;


    public MessageFolder() {
        // Starts with an empty folder summary and default settings, so getters and applySettings
        // have objects to work on before real data arrives.
        folderSummary = new LoadFolderSummaries.FolderSummary();
        settings = new MessageTypeSettings();
    }

    /**
     * Rebuilds commands from the settings' command array and appends a MarkUnread command unless
     * an equal one, judged by IBCommand.equals, is already present. With null settings the
     * existing commands are left as they were.
     */
    private void loadCommands() {
        if (settings != null) {
            commands = new ArrayList<>(Arrays.asList(settings.getCommands()));
            IBCommand markUnread = new IBCommand(InBasketCommand.MarkUnread.getID(), "",
                    InBasketCommand.MarkUnread.getID(), false, null);
            if (!commands.contains(markUnread)) {
                commands.add(markUnread);
            }
        }
    }


    /**
     * Steps one position at a time from start, forward or backward, and returns the first summary
     * whose isMessageDone is false; the start itself is never returned. For [A done, B open, C
     * done, D open], start 2 forward returns D and backward returns B. A start of -1, or walking
     * off either end, gives null.
     */
    private SummaryType findUnread(int start, boolean getNext) {

        if (start == -1) {
            return null;
        }


        int test = start;
        int delta = getNext ? 1 : -1;

        while (true) {
            test += delta;
            if (test < 0 || test >= size()) {
                return null;
            }

            SummaryType result = summaries.get(test);
            if (!result.isMessageDone()) {
                return result;
            }
        }
    }

    private SummaryType findUnreadFrom(InBasketMessage curr, boolean getNext) {
        int start;
        start = indexOfSummary(curr);
        return findUnread(start, getNext);
    }

    public void addMessageSummaries(LoadMessageList.Response response) {
        if (response != null && (response.getMessageSummaries() != null)) {
            for (InBasketMessage s : response.getMessageSummaries()) {
                // Unchecked cast to the folder's summary type. Summaries are appended with no
                // duplicate check, and a null response or null list adds nothing.
                summaries.add((SummaryType) s);
                s.setFolder(this);
            }
        }
    }

    public void addFromResponses(Iterable<CheckableOrderMerger<SummaryType>> iterable) {
        if (iterable == null) return;
        for (CheckableOrderMerger<SummaryType> merger : iterable) {
            // Each wrapped response contributes the summary it carries, appended in iteration
            // order and pointed at this folder; a null iterable adds nothing.
            SummaryType summary = merger.getIBMessageSummary();
            summaries.add(summary);
            summary.setFolder(this);
        }
    }

    /**
     * Drops every summary whose message ID and membership both match, duplicates included. Unlike
     * removeAt, it records no undo entry.
     */
    public void removeSummary(String msgId, String patientId) {
        if (summaries == null) {
            return;
        }
        Iterator<SummaryType> iterator = summaries.iterator();

        while (iterator.hasNext()) {
            InBasketMessage s = iterator.next();
            if (s.getMessageID().equals(msgId) && (s.getMembership().equals(patientId))) {
                iterator.remove();
            }
        }
    }

    public SummaryType removeAt(int index) {
        // Throws IndexOutOfBoundsException for an index outside the list. A removed summary
        // replaces any earlier undo entry, so only the latest removal can be restored.
        SummaryType s = summaries.remove(index);
        if (s != null) {
            removedEntry = new Pair<>(index, s);
        }
        return s;
    }

    public void applySettings(CaretBooleanFlags flags) {
        // Copies the folder summary's name into the settings; the first flag sets composable and
        // the second sets showOverDue.
        settings.setName(folderSummary.getName());
        settings.setComposable(flags.getFirstFlag());
        settings.setShowOverDue(flags.getSecondFlag());
    }

    public void setSettings(MessageTypeSettings settings) {
        // Replacing the settings also rebuilds the commands from them, discarding any list given
        // to setCommands.
        this.settings = settings;
        loadCommands();
    }

    public void setCommands(ArrayList<IBCommand> commands) {
        this.commands = commands;
    }

    public int restoreRemoved() {
        // Reinserts the last removed summary at its old index and returns that index, or returns
        // -1 if nothing was removed. removedEntry is left in place, so getRemovedSummary and
        // findSummary still return it afterwards.
        if (removedEntry == null) {
            return -1;
        }
        int n = removedEntry.first;
        SummaryType s = removedEntry.second;
        summaries.add(n, s);
        return n;
    }

    public void addSection(IBCommandItem sItem) {
        sections.add(sItem);
    }

    public void clearSummaries() {
        summaries.clear();
    }

    public List<IBCommandItem> getSections() {
        return Collections.unmodifiableList(sections);
    }

    public LoadFolderSummaries.FolderSummary getFolderSummary() {
        return folderSummary;
    }

    public SummaryType getRemovedSummary() {
        return removedEntry == null ? null : removedEntry.second;
    }

    public int indexOfSummary(InBasketMessage message) {
        // A null message has no position; otherwise matching is by key, not by object identity.
        if (message == null) {
            return -1;
        }
        return indexOfKey(message.getMessageID(), message.getMembership());
    }

    public int indexOfKey(String msgId, String patientId) {
        // Linear scan that returns the first position where both message ID and membership are
        // equal, or -1 if there is none.
        for (int s = 0; s < size(); s++) {
            if (summaries.get(s).getMessageID().equals(msgId)
                    && summaries.get(s).getMembership().equals(patientId)) {
                return s;
            }
        }
        return -1;
    }

    public List<SummaryType> getSummaries() {
        return Collections.unmodifiableList(summaries);
    }

    public SummaryType findSummary(String msgId, String patientId) {
        // Searches the live summaries first, then the last removed one, so a summary taken out by
        // removeAt can still be found. patientId must be non-null because equals is called on it.
        for (SummaryType key : summaries) {
            if (key.getMessageID().equals(msgId)
                    && (patientId.equals(key.getMembership()))) {
                return key;
            }

        }

        // It's not in our list, check against our removed one
        if (removedEntry != null) {
            if (removedEntry.second.getMessageID().equals(msgId) &&
                    removedEntry.second.getMembership().equals(patientId)) {
                return removedEntry.second;
            }
        }
        return null;
    }

    public SummaryType getSummary(int pos) {
        // A position at or past the end returns null; a negative position goes straight to the
        // list.
        return size() <= pos ? null : summaries.get(pos);
    }

    public String getMessageType2() {
        return folderSummary.getMessageType();
    }

    public MessageTypeSettings getSettings() {
        return this.settings;
    }

    public SummaryType getNextUnread(int pos) {
        // pos is used directly as the start: -1 returns null, and the summary at pos itself is
        // skipped.
        return findUnread(pos, true);
    }

    public SummaryType getNextUnreadOf(InBasketMessage current) {
        return findUnreadFrom(current, true);
    }

    public int getNextUnreadIndex(int cur) {
        // Checks that cur is in range, finds the next open summary by the key of the summary at
        // cur, then turns it back into an index with indexOf. For cur 1 in [A done, B open, C
        // done, D open] the result is 3. It returns -1 when cur is out of range or no open summary
        // follows.
        if (cur < 0 || cur >= size()) return -1;
        SummaryType next = getNextUnreadOf(summaries.get(cur));
        if (next == null) return -1;
        return summaries.indexOf(next);
    }

    public int size() {
        return summaries.size();
    }

    public int countNew() {
        // Counts the summaries flagged as new; an empty folder gives 0.
        int csm = 0;
        for (SummaryType summary : summaries) {
            if (summary.isNewMessage()) {
                csm++;
            }
        }
        return csm;
    }

    public SummaryType getPreviousUnreadOf(InBasketMessage current) {
        return findUnreadFrom(current, false);
    }

    public int getPreviousUnreadIndex(int cur) {
        if (cur < 0 || cur >= size()) return -1;
        SummaryType prev = getPreviousUnreadOf(summaries.get(cur));
        if (prev == null) return -1;
        return summaries.indexOf(prev);
    }

    public List<IBCommand> getCommands() {
        // Requires commands to have been set by setSettings or setCommands; hasCommands reports
        // whether they have.
        return Collections.unmodifiableList(commands);
    }

    @Override
    public String toString() {
        MessageTypeDefinition typedef = InbasketMessageType.getTypeByID(getMessageType2());
        // Shows the raw message type and, when a definition is registered for it, that definition.
        // For example, type "7" with no definition prints IBMessageFolder["7"].
        return "IBMessageFolder[\"" + getMessageType2() + "\"" +
                (typedef != null ? ": " + typedef.toString() + "-like" : "") + "]";
    }

    public MessageTypeDefinition getTypeInfo() {
        return InbasketMessageType.getTypeByID(getFolderSummary().getMessageType());
    }

    public boolean hasCommands() {
        return this.commands != null && this.commands.size() > 0;
    }

    public boolean canPerform(InBasketCommand command, boolean hasResponsibility) {
        // Applies two gates. When the folder's settings enable responsibility and the caller holds
        // it, the command must work with responsibility; in every other case it must not require
        // responsibility. A command that passes is allowed only if some folder command names it as
        // its parent ID. For example, with responsibility disabled, a command that requires
        // responsibility is refused before the folder commands are checked.
        if (getSettings().getResponsibilityEnabled() && hasResponsibility) {
            if (!command.worksWithResponsibility()) {
                return false;
            }
        } else {
            if (command.requiresResponsibility()) {
                return false;
            }
        }
        if (commands != null) {
            for (IBCommand foldercmd : commands) {
                if (foldercmd.getParentCommandID().equals(command.getID()))
                    return true;
            }
        }
        return false;
    }

    public void replaceSummary(SummaryType summ) {
        // The summary is pointed at this folder even when no summary has its key, and then the
        // list is unchanged. Otherwise the first match by key is overwritten in place.
        summ.setFolder(this);
        int pos = indexOfSummary(summ);
        if (pos != -1) {
            summaries.set(pos, summ);
        }

    }

    /**
     * Constructor that sets folderSummary from LoadFolderSummaries response.
     *
     * @param folderSummary a LoadFolderSummaries.FolderSummary
     */
    public MessageFolder(LoadFolderSummaries.FolderSummary folderSummary) {
        // Keeps the passed summary object itself and starts with default settings; commands stay
        // null.
        this.folderSummary = folderSummary;
        settings = new MessageTypeSettings();
    }


    /**
     * Constructor which translates a legacy count into a new folder summary.
     * @param messageTypeCount the legacy folder data.
     */
    public MessageFolder(LoadLegacyIBFolderSummaries.Count messageTypeCount) {
        //Map values to the correct folder summary fields.
        folderSummary = new LoadFolderSummaries.FolderSummary();
        settings = new MessageTypeSettings();
        folderSummary.setName(messageTypeCount.getMsgType());
        // The legacy message type arrives as a string and must parse as an int, or
        // Integer.parseInt throws NumberFormatException.
        folderSummary.setMessageType(Integer.parseInt(messageTypeCount.getMessageType()));
        folderSummary.setNewMessageCount(messageTypeCount.getMsgCount());
        folderSummary.setTotalMessageCount(messageTypeCount.getMsgTotal());
        folderSummary.setHighPriorityNewMessageCount(messageTypeCount.getHighPrtyUnread());
        folderSummary.setHighPriorityMessageCount(messageTypeCount.getHighPrtyTotal());

        // The settings take the same legacy name as the folder summary, and the legacy send and
        // overdue flags fill composable and showOverDue in the same way as applySettings.
        settings.setName(messageTypeCount.getMsgType());
        settings.setComposable(messageTypeCount.canSendMsg());
        settings.setShowOverDue(messageTypeCount.isDisplayOverdue());
    }
}

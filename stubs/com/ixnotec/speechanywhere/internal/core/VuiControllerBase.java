// Stand-in for the speech-anywhere SDK core's voice UI controller (SDK code and a cloud recognizer
// that can't be had). It keeps the language, topic, open document and focused field of one screen;
// while active it receives the recognized words from the core and writes them into the focused field
// through its text control adapter. A few built-in editing commands ("new line", "new paragraph",
// "select all", "scratch that") are run instead of being written.
package com.ixnotec.speechanywhere.internal.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public abstract class VuiControllerBase {
    protected final String _vcId;
    private final AndroidSdkCore core;
    private String language = "en";
    private String topic = "GeneralMedicine";
    private String documentId;
    private boolean opened;
    private boolean active;
    private long focusedAdapter;
    private String lastGuid;
    private int lastStart;
    private int lastLength;

    protected VuiControllerBase(String id, AndroidSdkCore core) {
        this._vcId = id;
        this.core = core;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTopic() {
        return topic;
    }

    public void open(String documentId) {
        this.documentId = documentId;
        opened = true;
    }

    public void close(String documentId, String focusedEditing) {
        this.documentId = null;
        opened = false;
    }

    public void synchronize() {
        if (find(focusedAdapter) == null) {
            focusedAdapter = 0;
        }
        UpdateHighlighting();
    }

    public void activate() {
        active = true;
        core.setActiveController(this);
    }

    public void deactivate() {
        active = false;
        core.releaseController(this);
    }

    public boolean isActive() {
        return active;
    }

    /** A correction item was chosen; an empty id dismisses the list. */
    public void choose(String itemId) {
        if (!itemId.isEmpty()) {
            OnHideCorrections();
        }
    }

    protected void onGuiFocusChanged(long adapterHandle) {
        focusedAdapter = adapterHandle;
    }

    protected long getFocusedAdapter() {
        return focusedAdapter;
    }

    protected String getCommandSetsXml() {
        return "<commandsets/>";
    }

    protected String getCommandPlaceholdersXml() {
        return "<placeholders/>";
    }

    private TextControlAdapter find(long handle) {
        for (TextControlAdapter control : GetControls()) {
            if (control.getNative() == handle) {
                return control;
            }
        }
        return null;
    }

    /** Runs the recognized words on the focused field: editing commands are run, other words written. */
    void recognize(String spoken) {
        TextControlAdapter field = find(focusedAdapter);
        if (field == null || !opened) {
            return;
        }
        String guid = field.GetGuid();
        OnProcessingStarted();
        OnProcessingStartedForControl(guid);
        SetProcessing(guid, ProcessingIndicatorState.Busy);
        String[] words = spoken.trim().split("\\s+");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            String command = i + 1 < words.length ? (words[i] + " " + words[i + 1]).toLowerCase(Locale.ROOT) : "";
            if (runCommand(field, command, text)) {
                text.setLength(0);
                i++;
            } else {
                text.append(text.length() > 0 ? " " : "").append(words[i]);
            }
        }
        write(field, text.toString(), true);
        SetProcessing(guid, ProcessingIndicatorState.Idle);
        OnProcessingFinishedForControl(guid);
        OnProcessingFinished();
    }

    private boolean runCommand(TextControlAdapter field, String command, StringBuilder pending) {
        switch (command) {
            case "new line":
                write(field, pending.toString(), true);
                write(field, unescape(field.GetNewlineFormatString()), false);
                return true;
            case "new paragraph":
                write(field, pending.toString(), true);
                write(field, unescape(field.GetParagraphFormatString()), false);
                return true;
            case "select all":
                write(field, pending.toString(), true);
                field.SetSelection(0, field.GetText(0, -1).length());
                return true;
            case "scratch that":
                write(field, pending.toString(), true);
                if (field.GetGuid().equals(lastGuid) && lastLength > 0) {
                    field.SetText(lastStart, lastLength, "");
                    field.SetSelection(lastStart, 0);
                    lastLength = 0;
                }
                return true;
            default:
                return false;
        }
    }

    /** Replaces the selection with the text, after a space where it would join a word. */
    private void write(TextControlAdapter field, String text, boolean spaced) {
        if (text.isEmpty()) {
            return;
        }
        TextControlAdapter.Selection selection = field.GetSelection();
        String before = selection.start > 0 ? field.GetText(selection.start - 1, 1) : "";
        if (spaced && !before.isEmpty() && !Character.isWhitespace(before.charAt(0))) {
            text = " " + text;
        }
        field.SetText(selection.start, selection.length, text);
        field.SetSelection(selection.start + text.length(), 0);
        lastGuid = field.GetGuid();
        lastStart = selection.start;
        lastLength = text.length();
    }

    private static String unescape(String format) {
        return format.replace("\\n", "\n").replace("\\t", "\t");
    }

    protected abstract ArrayList<TextControlAdapter> GetControls();

    protected abstract void OnProcessingStarted();

    protected abstract void OnProcessingFinished();

    protected abstract void OnProcessingStartedForControl(String guid);

    protected abstract void OnProcessingFinishedForControl(String guid);

    protected abstract void OnCommandRecognized(String commandSetName, String commandName, String recoResult, boolean publicEvent, HashMap<String, String> placeholders);

    protected abstract void OnShowCorrections(String guid, String xml);

    protected abstract void OnHideCorrections();

    protected abstract void SetProcessing(String guid, ProcessingIndicatorState state);

    protected abstract void UpdateHighlighting();
}

/*
 * Wraps an app-supplied ITextControl so it can be driven as a ControlAdapter. While attached,
 * selection, text, focus and edits go straight to the wrapped control; once detached, they fall
 * through to the superclass. The constructor records the control's id, which reattach later uses
 * to bind a new control instance that has the same id. The concept name and document field id are
 * plain values that can be set directly, or through the update methods only when the caller passes
 * the very same control object.
 */
package com.ixnotec.speechanywhere.internal;

import com.ixnotec.speechanywhere.custom.ITextControl;
import com.ixnotec.speechanywhere.internal.core.TextControlAdapter;

/**
 * Text control adapter for {@link ITextControl} text controls.
 */
public class CustomControlAdapter extends ControlAdapter {

    private ITextControl customControl;
    private String controlId;
    private boolean attached;
    private String conceptName;
    private String documentFieldId;
    private String paragraphFormat;
    private String newlineFormat;

    /**
     * Starts attached, with an empty concept name and field id. The state cache is created last,
     * after every field is set, because it receives this adapter.
     */
    protected CustomControlAdapter(ITextControl theCustomControl, final String guid, boolean enableFlag) {
        super(guid, enableFlag);

        Logger2.info("Android", "CustomControlAdapter constructor: guid=" + guid + ", customControl=" + theCustomControl.toString() + ", id=" + theCustomControl.getId() + ", enabled=" + enableFlag);
        this.customControl = theCustomControl;
        this.controlId = this.customControl.getId();
        this.attached = true;
        this.conceptName = "";
        this.documentFieldId = "";
        this.paragraphFormat = customControl.getParagraphFormatString();
        this.newlineFormat = customControl.getNewlineFormatString();
        // A null or empty format string from the control falls back to two newlines for paragraphs
        // and one newline for line breaks.
        if (paragraphFormat == null || paragraphFormat.isEmpty()) {
            paragraphFormat = "\n\n";
        }
        if (newlineFormat == null || newlineFormat.isEmpty()) {
            newlineFormat = "\n";
        }
        this.setStateCache(new TextStateCache(this));
    }

    public static CustomControlAdapter create(ITextControl theCustomControl, boolean enableFlag) {
        // The guid is the control id with a tca_ prefix, so the id "notes" gives "tca_notes".
        return new CustomControlAdapter(theCustomControl, "tca_" + theCustomControl.getId(), enableFlag);
    }

    public String GetConceptName() {
        return this.conceptName;
    }

    public String GetDocumentFieldId() {
        return this.documentFieldId;
    }

    public String GetNewlineFormatString() {
        return this.newlineFormat;
    }

    public String GetParagraphFormatString() {
        return this.paragraphFormat;
    }

    public TextControlAdapter.Selection GetSelection() {
        // The ITextControl's start and length are copied into a new TextControlAdapter.Selection,
        // not returned as they are.
        TextControlAdapter.Selection result = this.IsAttached() ? new TextControlAdapter.Selection(customControl.getSelection().start, customControl.getSelection().length) : super.GetSelection();
        return result;
    }

    public String GetText(int start, int length) {
        String result = this.IsAttached() ? customControl.getText(start, length) : super.GetText(start, length);
        return result;
    }

    public boolean IsAttached() {
        return this.attached;
    }

    public boolean IsFocused() {
        boolean result = false;
        if (this.IsAttached())
            result = this.customControl.isFocused();
        else
            result = super.IsFocused();
        return result;
    }

    /**
     * Reports no undo support; Undo and Redo only defer to the superclass.
     */
    public boolean IsUndoCapable() {
        return false;
    }

    public void Redo() {
        super.Redo();
    }

    public void SetFocus() {
        if (this.IsAttached())
            customControl.setFocused();
        else
            super.SetFocus();
    }

    public void SetSelection(int start, int length) {
        if (this.IsAttached())
            customControl.setSelection(new ITextControl.Selection(start, length));
        else
            super.SetSelection(start, length);
    }

    public void SetText(int start, int length, String text) {
        if (this.IsAttached()) {
            customControl.replaceText(start, length, text);
        } else
            super.SetText(start, length, text);
    }

    public void Undo() {
        super.Undo();
    }

    public void setConceptName(String setMe) {
        this.conceptName = setMe;
    }

    /**
     * Matching is by equal id strings, not by object identity, so a recreated control with the
     * same id replaces the old reference.
     */
    public boolean reattach(ITextControl controlToRefound) {
        boolean found = false;

        Logger2.debug("Android", this.toString() + "my id is " + controlId + ", ITextControl.getId()=" + controlToRefound.getId());
        if (controlToRefound.getId().equals(controlId)) {
            found = true;
            Logger2.info("Android", this.toString() + "found its view by id=" + controlId + ": it is " + controlToRefound.toString());
            this.customControl = controlToRefound;
            this.attached = true;
            // The new control and the attached flag are set before notifyAttached() runs.
            notifyAttached();
        }
        return found;
    }

    public boolean updateConceptName(ITextControl controlToUpdate, String setMe) {
        boolean updated = false;
        // Compares references, so a different control object with an equal id leaves the value
        // unchanged and returns false.
        if (this.customControl == controlToUpdate) {
            updated = true;
            setConceptName(setMe);
        }
        return updated;
    }

    public void setDocumentFieldId(String setMe) {
        this.documentFieldId = setMe;
    }

    public boolean updateDocumentFieldId(ITextControl controlToUpdate, String setMe) {
        // Uses the same reference check as updateConceptName.
        boolean updated = false;
        if (this.customControl == controlToUpdate) {
            updated = true;
            setDocumentFieldId(setMe);
        }
        return updated;
    }

    public void attach() {
        // Sets only the flag, without calling notifyAttached().
        this.attached = true;
    }

    public void detach() {
        // notifyDetached() runs while the adapter still reports itself as attached.
        this.notifyDetached();
        this.attached = false;
    }

    public ITextControl getCustomControl() {
        return this.customControl;
    }

}

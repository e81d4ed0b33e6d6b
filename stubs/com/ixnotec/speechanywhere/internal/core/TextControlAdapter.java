// Stand-in for the speech-anywhere SDK core's text control adapter (SDK code that can't be had): the
// core's handle on one speech-enabled text field, which the Android side implements. The core reads
// and writes the field only through these methods.
package com.ixnotec.speechanywhere.internal.core;

public abstract class TextControlAdapter {
    private static long lastHandle;

    public boolean Enabled;
    private final String guid;
    private final long handle;

    protected TextControlAdapter(String guid, boolean enabled) {
        this.guid = guid;
        this.Enabled = enabled;
        synchronized (TextControlAdapter.class) {
            handle = ++lastHandle;
        }
    }

    public String GetGuid() {
        return guid;
    }

    /** The core's handle of this field, which focus changes report. */
    public long getNative() {
        return handle;
    }

    public abstract boolean IsAttached();

    public abstract boolean IsFocused();

    public abstract void SetFocus();

    /** A length of -1 reads to the end. */
    public abstract String GetText(int start, int length);

    public abstract void SetText(int start, int length, String text);

    public abstract Selection GetSelection();

    public abstract void SetSelection(int start, int length);

    public abstract boolean IsUndoCapable();

    public abstract void Undo();

    public abstract void Redo();

    public abstract String GetConceptName();

    public abstract String GetDocumentFieldId();

    /** The text a new line inserts; "\n" and "\t" escapes stand for the characters. */
    public abstract String GetNewlineFormatString();

    public abstract String GetParagraphFormatString();

    public static class Selection {
        public int start;
        public int length;

        public Selection(int start, int length) {
            this.start = start;
            this.length = length;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Selection && ((Selection) o).start == start && ((Selection) o).length == length;
        }

        @Override
        public int hashCode() {
            return 31 * start + length;
        }

        @Override
        public String toString() {
            return "Selection(start=" + start + ", length=" + length + ")";
        }
    }
}

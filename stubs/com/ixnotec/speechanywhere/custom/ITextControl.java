// Stand-in for the speech-anywhere SDK's interface of a custom text control (SDK code that can't be
// had), which an app implements for fields that aren't EditTexts.
package com.ixnotec.speechanywhere.custom;

public interface ITextControl {
    class Selection {
        public final int start;
        public final int length;

        public Selection(int start, int length) {
            this.start = start;
            this.length = length;
        }
    }

    String getId();

    String getText(int start, int length);

    void replaceText(int start, int length, String text);

    Selection getSelection();

    void setSelection(Selection selection);

    boolean isFocused();

    void setFocused();

    String getNewlineFormatString();

    String getParagraphFormatString();
}

// Stand-in for the speech SDK's editing-command target (SDK code that can't be had): what
// MMEditingCommands asks of the text being dictated into.
package com.talmezo.mobile;

public interface MMEditingCommandsDelegate {
    void copySelection();
    void cutSelection();
    void pasteSelection();
    void deleteSelection();
    void deselect();
    void selectAll();
    void selectNext();
    void selectPrev();
    void selectText(String text);
    void selectNextWords(int count);
    void selectPreviousWords(int count);
    void selectNextSentence();
    void selectPreviousSentence();
    void selectCurrentSentence();
    void selectNextParagraph();
    void selectPreviousParagraph();
    void selectCurrentParagraph();
    void deleteNextWords(int count);
    void deletePreviousWords(int count);
    void deleteNextSentence();
    void deletePreviousSentence();
    void deleteCurrentSentence();
    void deleteNextParagraph();
    void deletePreviousParagraph();
    void deleteCurrentParagraph();
    void moveCaretToBeginOfDocument();
    void moveCaretToEndOfDocument();
    void moveCaretToBeginOfParagraph();
    void moveCaretToEndOfParagraph();
    void moveCaretToBeginOfSentence();
    void moveCaretToEndOfSentence();
    void moveCaretToBeginOfText(String text);
    void moveCaretToEndOfText(String text);
    void scrollSelectionToVisible();
    void scrollUp();
    void scrollDown();
    void undoLastAction();
    void nextField();
    void previousField();
    void lowercaseSelection();
    void lowercaseNextWords(int count);
    void lowercasePreviousWords(int count);
    void uppercaseSelection();
    void uppercaseNextWords(int count);
    void uppercasePreviousWords(int count);
    void toggleCase();
}

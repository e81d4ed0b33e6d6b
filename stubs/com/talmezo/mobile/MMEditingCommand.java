// Stand-in for the speech SDK's spoken editing commands (SDK code that can't be had). The order is
// that of MMEditingCommands' command strings, and value is the position.
package com.talmezo.mobile;

public enum MMEditingCommand {
    mmCopySelection, mmCursorBeginDocument, mmCursorBeginParagraph, mmCursorBeginSentence, mmCursorBeginTextRegion,
    mmCursorEndDocument, mmCursorEndParagraph, mmCursorEndSentence, mmCursorEndTextRegion, mmCutSelection,
    mmDeleteCurrentParagraph, mmDeleteCurrentSentence, mmDeleteNextNTokens, mmDeleteNextParagraph, mmDeleteNextSentence,
    mmDeletePreviousNTokens, mmDeletePreviousParagraph, mmDeletePreviousSentence, mmDeleteSelection, mmPasteSelection,
    mmScrollCaret, mmScrollDown, mmScrollUp, mmSelectAll, mmSelectCurrentParagraph, mmSelectCurrentSentence,
    mmSelectNext, mmSelectNextNTokens, mmSelectNextParagraph, mmSelectNextSentence, mmSelectPrev,
    mmSelectPreviousNTokens, mmSelectPreviousParagraph, mmSelectPreviousSentence, mmSelectTextRegion, mmUndo,
    mmUnSelect, mmNextField, mmPreviousField, mmLowercaseSelection, mmLowercaseNextNTokens,
    mmLowercasePreviousNTokens, mmUppercaseSelection, mmUppercaseNextNTokens, mmUppercasePreviousNTokens,
    mmToggleCase, mmCapsOn, mmCapsOff;

    public final int value = ordinal();
}

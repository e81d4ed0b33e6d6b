/*
 * Turns speech results from a JSGF voice-editing grammar into editor actions. The grammar's tags
 * leave a command id string and a word count in each result. processEditingGrammarResult keeps
 * only results from this grammar with confidence of at least 0.5, and maps the id to an
 * MMEditingCommand by its position in editingCommandArray. It then reports the command to up to
 * two MMInteractiveProtocol listeners and runs the matching MMEditingCommandsDelegate method.
 * Field navigation reads a flag on the MMInteractive singleton and may go to the MMSpeechEdit
 * singleton instead, while the caps-lock commands only set state on MMInteractive.
 */
package com.talmezo.mobile;

class MMEditingCommands {

  /**
   * processEditingGrammarResult compares each result's field with this exact string, and does
   * nothing beyond logging for any other value.
   */
  protected final static String grammarName = "com.talmezo.mobile.SDK.editingCommands";

  /**
   * JSGF source whose tags compute two outputs: the root rule starts commandId at 'UNDEFINED' and
   * numTokens at 0, an alternative overwrites them, and the root copies both into its result.
   * Every commandId written here must appear verbatim in editingCommandArray, or
   * stringToEditingCommandEnum returns null and the utterance is dropped. Example: for 'highlight
   * next three words', <select_text> matches highlight, 'next <num> words' runs with <num> three
   * setting numTokens = 3, and commandId becomes 'MM_SELECT_NEXT_N_TOKENS'. The <NULL> alternative
   * lets an empty match keep 'UNDEFINED'.
   */
  protected final static String editingCommandGrammar =
    "#JSGF V1.0 ASCII en;                                                                                                              \n" +
    "                                                                                                                                 \n" +
    "grammar MMEditingCommands;                                                                                                       \n" +
    "                                                                                                                                 \n" +
    "public <editing> = <NULL> { var commandId = 'UNDEFINED'; numTokens = 0; }                                                        \n" +
    "                  ( <select> | <selectrepeat> | <delete> | <clipboard> | <undo> | <navigation> | <fields> | <caps> | <NULL> )    \n" +
    "                { this.commandId = commandId; this.numTokens = numTokens; } ;                                                    \n" +
    "                                                                                                                                 \n" +
    "<select>              = <select_text>     ( <textLocation>        { commandId = 'MM_SELECT_TEXTREGION'                       } | \n" +
    "                                            all                   { commandId = 'MM_SELECT_ALL'                              } | \n" +
    "                                            next word             { commandId = 'MM_SELECT_NEXT_N_TOKENS';     numTokens = 1 } | \n" +
    "                                            next <num> words      { commandId = 'MM_SELECT_NEXT_N_TOKENS'                    } | \n" +
    "                                            next sentence         { commandId = 'MM_SELECT_NEXT_SENTENCE'                    } | \n" +
    "                                            next paragraph        { commandId = 'MM_SELECT_NEXT_PARAGRAPH'                   } | \n" +
    "                                            previous word         { commandId = 'MM_SELECT_PREVIOUS_N_TOKENS'; numTokens = 1 } | \n" +
    "                                            previous <num> words  { commandId = 'MM_SELECT_PREVIOUS_N_TOKENS'                } | \n" +
    "                                            previous sentence     { commandId = 'MM_SELECT_PREVIOUS_SENTENCE'                } | \n" +
    "                                            previous paragraph    { commandId = 'MM_SELECT_PREVIOUS_PARAGRAPH'               } | \n" +
    "                                            current sentence      { commandId = 'MM_SELECT_CURRENT_SENTENCE'                 } | \n" +
    "                                            current paragraph     { commandId = 'MM_SELECT_CURRENT_PARAGRAPH'                }   \n" +
    "                                          ) |                                                                                    \n" +
    "                                          ( (<unselect_text> | clear) <that>)           { commandId = 'MM_UNSELECT' }            \n" +
    "                                          ;                                                                                      \n" +
    "                                                                                                                                \n" +
    "<caps>  =     <lowercase_text> <that>                { commandId = 'MM_LOWERCASE_SELECTION' } |                                  \n" +
    "              <lowercase_text> next word             { commandId = 'MM_LOWERCASE_NEXT_N_TOKENS'; numTokens = 1 } |               \n" +
    "              <lowercase_text> next <num> words      { commandId = 'MM_LOWERCASE_NEXT_N_TOKENS' } |                              \n" +
    "              <lowercase_text> previous word         { commandId = 'MM_LOWERCASE_PREVIOUS_N_TOKENS'; numTokens = 1 } |           \n" +
    "              <lowercase_text> previous <num> words  { commandId = 'MM_LOWERCASE_PREVIOUS_N_TOKENS' } |                          \n" +
    "              (<uppercase_text> <that> | all caps)   { commandId = 'MM_UPPERCASE_SELECTION' } |                                  \n" +
    "              <uppercase_text> next word             { commandId = 'MM_UPPERCASE_NEXT_N_TOKENS'; numTokens = 1 } |               \n" +
    "              <uppercase_text> next <num> words      { commandId = 'MM_UPPERCASE_NEXT_N_TOKENS' } |                              \n" +
    "              <uppercase_text> previous word         { commandId = 'MM_UPPERCASE_PREVIOUS_N_TOKENS'; numTokens = 1 } |           \n" +
    "              <uppercase_text> previous <num> words  { commandId = 'MM_UPPERCASE_PREVIOUS_N_TOKENS' } |                          \n" +
    "              ( toggle case )                        { commandId = 'MM_TOGGLE_CASE' } |                                          \n" +
    "              ( [ all ] <caps_lock> on )             { commandId = 'MM_CAPS_ON' } |                                              \n" +
    "              ( [ all ] <caps_lock> off )            { commandId = 'MM_CAPS_OFF' } |                                             \n" +
    "              cap next                               { commandId = 'MM_UPPERCASE_NEXT_N_TOKENS'; numTokens = 1  } ;              \n" +
    "                                                                                                                                 \n" +
    "<lowercase_text>    = lowercase | no caps | uncapitalize;                                                                        \n" +
    "<uppercase_text>    = uppercase | all caps;                                                                                      \n" +
    "<caps_lock>         = caps [lock] | uppercase;                                                                                   \n" +
    "                                                                                                                                 \n" +
    "<fields>        =       ( [<goto>]  next field )     { commandId = 'MM_NEXT_FIELD' } |                                           \n" +
    "                        ( [<goto>]  previous field ) { commandId = 'MM_PREV_FIELD' }                                             \n" +
    "                        ;                                                                                                        \n" +
    "                                                                                                                                 \n" +
    "<selectrepeat>        = ( <select_text> ( next [ one ] | again ) | next one )             { commandId = 'MM_SELECT_NEXT' } |     \n" +
    "                        ( <select_text> previous [ one ] | previous one )                 { commandId = 'MM_SELECT_PREV' }       \n" +
    "                        ;                                                                                                        \n" +
    "                                                                                                                                 \n" +
    "<delete>              = <delete_text>                                                                                            \n" +
    "                        (  <that>       { commandId = 'MM_DELETE_SELECTION' } |                                                  \n" +
    "                                current ( sentence          { commandId = 'MM_DELETE_CURRENT_SENTENCE'                      } |  \n" +
    "                                          paragraph         { commandId = 'MM_DELETE_CURRENT_PARAGRAPH'                     }    \n" +
    "                                        ) |                                                                                      \n" +
    "                                   next ( word              { commandId = 'MM_DELETE_NEXT_N_TOKENS';        numTokens = 1   } |  \n" +
    "                                          <num> words       { commandId = 'MM_DELETE_NEXT_N_TOKENS'                         } |  \n" +
    "                                          sentence          { commandId = 'MM_DELETE_NEXT_SENTENCE'                         } |  \n" +
    "                                          paragraph         { commandId = 'MM_DELETE_NEXT_PARAGRAPH'                        }    \n" +
    "                                        ) |                                                                                      \n" +
    "                               previous ( word              { commandId = 'MM_DELETE_PREVIOUS_N_TOKENS';    numTokens = 1   } |  \n" +
    "                                          <num> words       { commandId = 'MM_DELETE_PREVIOUS_N_TOKENS'                     } |  \n" +
    "                                          sentence          { commandId = 'MM_DELETE_PREVIOUS_SENTENCE'                     } |  \n" +
    "                                          paragraph         { commandId = 'MM_DELETE_PREVIOUS_PARAGRAPH'                    }    \n" +
    "                                        )                                                                                        \n" +
    "                        )                                                                                                        \n" +
    "                        ;                                                                                                        \n" +
    "                                                                                                                                 \n" +
    "<clipboard>           = cut <that>    { commandId = 'MM_CUT_SELECTION'    } |                                                    \n" +
    "                        copy <that>   { commandId = 'MM_COPY_SELECTION'   } |                                                    \n" +
    "                        paste <that>  { commandId = 'MM_PASTE_SELECTION'  }                                                      \n" +
    "                      ;                                                                                                          \n" +
    "                                                                                                                                 \n" +
    "<undo>                = (undo | scratch)      ( last [ command ] | that ) { commandId = 'MM_UNDO' };                             \n" +
    "                                                                                                                                 \n" +
    "<navigation>          = scroll                ( up         { commandId = 'MM_SCROLL_UP'               } |                        \n" +
    "                                                down       { commandId = 'MM_SCROLL_DOWN'             } |                        \n" +
    "                                                to <caret> { commandId = 'MM_SCROLL_CARET'            }                          \n" +
    "                                              )                                                                                  \n" +
    "                        |                                                                                                        \n" +
    "                        insert before <textLocation>       { commandId = 'MM_CURSOR_BEGIN_TEXTREGION' } |                        \n" +
    "                        insert after <textLocation>        { commandId = 'MM_CURSOR_END_TEXTREGION'   } |                        \n" +
    "                        [<goto>] <begin> ( sentence        { commandId = 'MM_CURSOR_BEGIN_SENTENCE'   } |                        \n" +
    "                                           paragraph       { commandId = 'MM_CURSOR_BEGIN_PARAGRAPH'  } |                        \n" +
    "                                           document        { commandId = 'MM_CURSOR_BEGIN_DOCUMENT'   }                          \n" +
    "                                         ) |                                                                                     \n" +
    "                        (<goto> (top | home) | press home) { commandId = 'MM_CURSOR_BEGIN_DOCUMENT'   } |                        \n" +
    "                        [<goto>] <end>   ( sentence        { commandId = 'MM_CURSOR_END_SENTENCE'     } |                        \n" +
    "                                           paragraph       { commandId = 'MM_CURSOR_END_PARAGRAPH'    } |                        \n" +
    "                                           document        { commandId = 'MM_CURSOR_END_DOCUMENT'     }                          \n" +
    "                                         ) |                                                                                     \n" +
    "                        (<goto> (bottom | end) | press end){ commandId = 'MM_CURSOR_END_DOCUMENT'     }                          \n" +
    "                        ;                                                                                                        \n" +
    "                                                                                                                                 \n" +
    "                                                                                                                                 \n" +
    "<number>      = <ones> | <tens> | twenty [<ones>] | thirty [<ones>];                                                             \n" +
    "<ones>        = one | two | three | four | five | six | seven | eight | nine ;                                                   \n" +
    "<tens>        = ten | eleven | twelve | thirteen | fourteen | fifteen | sixteen | seventeen | eightteen | nineteen ;             \n" +
    "                                                                                                                                 \n" +
    "<goto> = ((go | jump | move) [to]) | place cursor at ;                                                                           \n" +
    "                                                                                                                                 \n" +
    "<begin> = [ the ] ( begin | beginning | start ) of [ the ] ;                                                                     \n" +
    "                                                                                                                                 \n" +
    "<end> = [ the ] ( end | ending ) of [ the ] ;                                                                                    \n" +
    "                                                                                                                                 \n" +
    "<that> = [ current ] ( selection | ( (selected | highlighted) [ text ] ) ) | that;                                               \n" +
    "                                                                                                                                 \n" +
    "<num> = two     { numTokens = 2  } |                                                                                             \n" +
    "        three   { numTokens = 3  } |                                                                                             \n" +
    "        four    { numTokens = 4  } |                                                                                             \n" +
    "        five    { numTokens = 5  } |                                                                                             \n" +
    "        six     { numTokens = 6  } |                                                                                             \n" +
    "        seven   { numTokens = 7  } |                                                                                             \n" +
    "        eight   { numTokens = 8  } |                                                                                             \n" +
    "        nine    { numTokens = 9  } |                                                                                             \n" +
    "        ten     { numTokens = 10 };                                                                                              \n" +
    "                                                                                                                                 \n" +
    "<caret> = caret | cursor | [ current ] selection ;                                                                               \n" +
    "                                                                                                                                 \n" +
    "<select_text> = select | highlight;                                                                                              \n" +
    "                                                                                                                                 \n" +
    "<unselect_text> = unselect | unhighlight;                                                                                        \n" +
    "                                                                                                                                 \n" +
    "<delete_text> = delete | remove;                                                                                                 \n" +
    "                                                                                                                                 \n" +
    "<textLocation> = <com.talmezo.cds.interactive.TextLocation.textLocation>;                                                         \n" +
    "                                                                                                                                 \n";

  /**
   * Only static members are used, so no instance is ever created.
   */
  private MMEditingCommands() {
  }

  /**
   * A fresh array is built on every call. Position matters, not order of appearance in the
   * grammar: stringToEditingCommandEnum returns MMEditingCommand.values()[i] for the string at
   * index i, and editingCommandEnumToString indexes by the enum's value field. A new id must
   * therefore sit at the same index as its enum constant in both schemes.
   */
  private static String[] editingCommandArray() {
    return new String[] { "MM_COPY_SELECTION", "MM_CURSOR_BEGIN_DOCUMENT", "MM_CURSOR_BEGIN_PARAGRAPH",      "MM_CURSOR_BEGIN_SENTENCE", "MM_CURSOR_BEGIN_TEXTREGION", "MM_CURSOR_END_DOCUMENT", "MM_CURSOR_END_PARAGRAPH",
                          "MM_CURSOR_END_SENTENCE",   "MM_CURSOR_END_TEXTREGION",        "MM_CUT_SELECTION",              "MM_DELETE_CURRENT_PARAGRAPH",      "MM_DELETE_CURRENT_SENTENCE",         "MM_DELETE_NEXT_N_TOKENS",
                          "MM_DELETE_NEXT_PARAGRAPH", "MM_DELETE_NEXT_SENTENCE",         "MM_DELETE_PREVIOUS_N_TOKENS",   "MM_DELETE_PREVIOUS_PARAGRAPH",     "MM_DELETE_PREVIOUS_SENTENCE",        "MM_DELETE_SELECTION",
                          "MM_PASTE_SELECTION",       "MM_SCROLL_CARET",                 "MM_SCROLL_DOWN",                "MM_SCROLL_UP",                     "MM_SELECT_ALL",                      "MM_SELECT_CURRENT_PARAGRAPH",
                          "MM_SELECT_CURRENT_SENTENCE","MM_SELECT_NEXT",                  "MM_SELECT_NEXT_N_TOKENS",       "MM_SELECT_NEXT_PARAGRAPH",         "MM_SELECT_NEXT_SENTENCE",            "MM_SELECT_PREV",
                          "MM_SELECT_PREVIOUS_N_TOKENS",    "MM_SELECT_PREVIOUS_PARAGRAPH", "MM_SELECT_PREVIOUS_SENTENCE",  "MM_SELECT_TEXTREGION",             "MM_UNDO",                            "MM_UNSELECT",
                          "MM_NEXT_FIELD",                  "MM_PREV_FIELD",                   "MM_LOWERCASE_SELECTION",        "MM_LOWERCASE_NEXT_N_TOKENS",       "MM_LOWERCASE_PREVIOUS_N_TOKENS",     "MM_UPPERCASE_SELECTION",
                          "MM_UPPERCASE_NEXT_N_TOKENS",     "MM_UPPERCASE_PREVIOUS_N_TOKENS",  "MM_TOGGLE_CASE",                "MM_CAPS_ON",                       "MM_CAPS_OFF" };
  }

  /**
   * Correct only while each constant's value field equals its index in editingCommandArray; a
   * value outside the array's bounds throws ArrayIndexOutOfBoundsException.
   */
  private static String editingCommandEnumToString(MMEditingCommand enummz) {
    return editingCommandArray()[enummz.value];
  }

  /**
   * Entry point for one recognition result. The steps run in a fixed order: log, grammar check,
   * confidence check, id lookup, listener notification, then one action. Any early return skips
   * the listeners and the action together.
   */
  static void processEditingGrammarResult(MMResultObject result,
                                          MMEditingCommandsDelegate delegate,
                                          MMInteractiveProtocol MMInteractiveProtocolDelegate1,
                                          MMInteractiveProtocol MMInteractiveProtocolDelegate2) {
    // Logged before any filtering, so results from other grammars and low-confidence results still
    // appear in the log.
    MMMobile.logMessage("processEditingGrammarResult text='" + result.getText() + "', tags='" + result.getDetail() +
        "' grammar='" + result.getField() + "' confidence=" + result.getConfidence());

    // Results from any other grammar fall through with nothing done.
    if (result.getField().equals(grammarName)) {
      double confidence = result.getConfidence();
      // The cutoff is inclusive: 0.5 proceeds, while 0.49 returns before the detail is parsed or
      // any listener or delegate is called.
      if (confidence < 0.5)
        // low-confidence results are ignored
        return;
      // Holds the commandId that the grammar tags left in the result detail.
      String commandString = result.getCommandIdFromJsonDetail();
      // numTokens stays 0 unless a word-count alternative ran: the 'word' forms set 1 and <num>
      // sets 2 to 10. Only the *_N_TOKENS cases below read it.
      int numTokens        = result.getNumTokensFromJsonDetail();
      // Range text from the <textLocation> forms; only selectText and the two moveCaretTo...OfText
      // calls read it.
      String value         = result.getRangeTextFromJsonDetail();

      MMMobile.logMessage("command = " + commandString);

      // A string not found in the array, including 'UNDEFINED' from an empty match, is ignored.
      MMEditingCommand command = stringToEditingCommandEnum(commandString);
      if (command == null)
        return;

      // Both listeners hear each recognized command before the delegate acts, each with the
      // result's "$value" string. A null listener is skipped; unrecognized or low-confidence
      // results reach neither.
      if (MMInteractiveProtocolDelegate1 != null)
        MMInteractiveProtocolDelegate1.executedEditingCommand(
          command, result.getStringValueFromJsonDetail("$value"));
      if (MMInteractiveProtocolDelegate2 != null)
        MMInteractiveProtocolDelegate2.executedEditingCommand(
          command, result.getStringValueFromJsonDetail("$value"));

      // Most cases make one delegate call, but the field moves may go to MMSpeechEdit and the
      // caps-lock pair only set MMInteractive state. delegate is used here without a null check,
      // so it must be non-null once a command is recognized.
      switch (command) {
        case mmCopySelection:
          delegate.copySelection();
          break;
        // Reached by 'go to the beginning of the document', and also by 'go to top', 'jump home'
        // or 'press home', which the grammar maps to the same id.
        case mmCursorBeginDocument:
          delegate.moveCaretToBeginOfDocument();
          break;
        case mmCursorBeginParagraph:
          delegate.moveCaretToBeginOfParagraph();
          break;
        case mmCursorBeginSentence:
          delegate.moveCaretToBeginOfSentence();
          break;
        // Comes from 'insert before <textLocation>'; the caret target is the range text in value.
        case mmCursorBeginTextRegion:
          delegate.moveCaretToBeginOfText(value);
          break;
        // Reached by 'move to the end of document', and also by 'go to bottom', 'jump end' or
        // 'press end'.
        case mmCursorEndDocument:
          delegate.moveCaretToEndOfDocument();
          break;
        case mmCursorEndParagraph:
          delegate.moveCaretToEndOfParagraph();
          break;
        case mmCursorEndSentence:
          delegate.moveCaretToEndOfSentence();
          break;
        // Comes from 'insert after <textLocation>', again with the target in value.
        case mmCursorEndTextRegion:
          delegate.moveCaretToEndOfText(value);
          break;
        case mmCutSelection:
          delegate.cutSelection();
          break;
        case mmDeleteCurrentParagraph:
          delegate.deleteCurrentParagraph();
          break;
        case mmDeleteCurrentSentence:
          delegate.deleteCurrentSentence();
          break;
        // Example: 'remove next word' arrives with numTokens 1 and 'delete next five words' with
        // 5, so the call becomes deleteNextWords(1) or deleteNextWords(5).
        case mmDeleteNextNTokens:
          delegate.deleteNextWords(numTokens);
          break;
        case mmDeleteNextParagraph:
          delegate.deleteNextParagraph();
          break;
        case mmDeleteNextSentence:
          delegate.deleteNextSentence();
          break;
        // Example: 'delete previous three words' leads to deletePreviousWords(3).
        case mmDeletePreviousNTokens:
          delegate.deletePreviousWords(numTokens);
          break;
        case mmDeletePreviousParagraph:
          delegate.deletePreviousParagraph();
          break;
        case mmDeletePreviousSentence:
          delegate.deletePreviousSentence();
          break;
        case mmDeleteSelection:
          delegate.deleteSelection();
          break;
        case mmPasteSelection:
          delegate.pasteSelection();
          break;
        // Matched by 'scroll to caret', 'scroll to cursor' or 'scroll to current selection'.
        case mmScrollCaret:
          delegate.scrollSelectionToVisible();
          break;
        case mmScrollDown:
          delegate.scrollDown();
          break;
        case mmScrollUp:
          delegate.scrollUp();
          break;
        case mmSelectAll:
          delegate.selectAll();
          break;
        case mmSelectCurrentParagraph:
          delegate.selectCurrentParagraph();
          break;
        case mmSelectCurrentSentence:
          delegate.selectCurrentSentence();
          break;
        // Chosen by 'select next', 'highlight next one', 'select again' or just 'next one'. In
        // contrast, 'select next word' picks MM_SELECT_NEXT_N_TOKENS with numTokens = 1.
        case mmSelectNext:
          delegate.selectNext();
          break;
        case mmSelectNextNTokens:
          delegate.selectNextWords(numTokens);
          break;
        case mmSelectNextParagraph:
          delegate.selectNextParagraph();
          break;
        case mmSelectNextSentence:
          delegate.selectNextSentence();
          break;
        // Chosen by 'select previous', 'highlight previous one' or just 'previous one'.
        case mmSelectPrev:
          delegate.selectPrev();
          break;
        case mmSelectPreviousNTokens:
          delegate.selectPreviousWords(numTokens);
          break;
        case mmSelectPreviousParagraph:
          delegate.selectPreviousParagraph();
          break;
        case mmSelectPreviousSentence:
          delegate.selectPreviousSentence();
          break;
        // Comes from 'select <textLocation>', with the region text in value.
        case mmSelectTextRegion:
          delegate.selectText(value);
          break;
        // Matched by 'undo that', 'undo last', 'scratch last command' and their other
        // combinations.
        case mmUndo:
          delegate.undoLastAction();
          break;
        // Matched by 'unselect that', 'unhighlight selection' or 'clear selection'.
        case mmUnSelect:
          delegate.deselect();
          break;

        case mmNextField:
          // mProcessFieldCommands picks the handler at the moment of each command: true sends
          // field navigation to the app's delegate, false to the MMSpeechEdit singleton.
          if (MMInteractive.getInstance().mProcessFieldCommands)
            delegate.nextField();
          else
            MMSpeechEdit.getInstance().nextField();
          break;
        case mmPreviousField:
          // Same routing as next field, for 'previous field' with or without a <goto> prefix such
          // as 'jump to'.
          if (MMInteractive.getInstance().mProcessFieldCommands)
            delegate.previousField();
          else
            MMSpeechEdit.getInstance().previousField();
          break;

        // 'lowercase that', 'no caps selection' and 'uncapitalize selected text' all come here.
        case mmLowercaseSelection:
          delegate.lowercaseSelection();
          break;

        case mmLowercaseNextNTokens:
          delegate.lowercaseNextWords(numTokens);
          break;

        case mmLowercasePreviousNTokens:
          delegate.lowercasePreviousWords(numTokens);
          break;

        // Produced by 'uppercase that' or by 'all caps' alone. 'all caps' also works as an
        // uppercase prefix, so 'all caps next word' leads to the next case instead.
        case mmUppercaseSelection:
          delegate.uppercaseSelection();
          break;

        // 'cap next' lands here as well, with numTokens = 1.
        case mmUppercaseNextNTokens:
          delegate.uppercaseNextWords(numTokens);
          break;

        case mmUppercasePreviousNTokens:
          delegate.uppercasePreviousWords(numTokens);
          break;
          
        case mmToggleCase:
          delegate.toggleCase();
          break;
          
        // 'caps on', 'all caps lock on' and 'uppercase on' all produce this id.
        case mmCapsOn:
          // The caps-lock pair changes only the shared mCapsLock flag on MMInteractive. No
          // delegate method runs, though the listeners above were already notified.
          MMInteractive.getInstance().mCapsLock = true;
          break;

        case mmCapsOff:
          MMInteractive.getInstance().mCapsLock = false;
          break;
      } // switch
    }
  }

  /**
   * Exact, case-sensitive linear search. A null command matches nothing, since String.equals(null)
   * is false, and yields null like any other unknown string.
   */
  private static MMEditingCommand stringToEditingCommandEnum(String command) {
    String[] editingCommandArray = editingCommandArray();
    // The first exact match wins, and its index is turned into a constant by declaration order:
    // "MM_COPY_SELECTION" at index 0 becomes the first constant of MMEditingCommand.
    for (int cnt = 0; cnt < editingCommandArray.length; cnt++)
      if (editingCommandArray[cnt].equals(command))
        return MMEditingCommand.values()[cnt];
    return null;
  }

}

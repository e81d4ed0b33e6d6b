// Stand-in for the speech SDK's EditText adapter (SDK code that can't be had): puts dictated text into
// an EditText and carries out the spoken editing commands on it.
package com.talmezo.mobile;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;

public class MMEditTextAdapter implements MMEditingCommandsDelegate {
    private final EditText editText;
    private final Deque<Object[]> undo = new ArrayDeque<>();

    public MMEditTextAdapter(EditText editText) {
        this.editText = editText;
    }

    EditText getEditText() {
        return editText;
    }

    private String text() {
        return editText.getText().toString();
    }

    private int start() {
        return Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
    }

    private int end() {
        return Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
    }

    private void select(int from, int to) {
        editText.setSelection(from, to);
    }

    private void replace(int from, int to, String with) {
        undo.push(new Object[] {text(), start(), end()});
        Editable editable = editText.getText();
        editable.replace(from, to, with);
        editText.setSelection(from + with.length());
    }

    /** Dictated text replaces the selection, a space apart from the word before it. */
    void insertText(String dictated) {
        int from = start();
        String before = text().substring(0, from);
        String spaced = before.isEmpty() || before.endsWith(" ") || before.endsWith("\n") ? dictated : " " + dictated;
        if (MMInteractive.getInstance().mCapsLock) {
            spaced = spaced.toUpperCase(Locale.getDefault());
        }
        replace(from, end(), spaced);
    }

    // ranges: {from, to}
    private int[] words(boolean forward, int count) {
        String t = text();
        int i = forward ? end() : start();
        for (int n = 0; n < count; n++) {
            if (forward) {
                while (i < t.length() && Character.isWhitespace(t.charAt(i))) i++;
                while (i < t.length() && !Character.isWhitespace(t.charAt(i))) i++;
            } else {
                while (i > 0 && Character.isWhitespace(t.charAt(i - 1))) i--;
                while (i > 0 && !Character.isWhitespace(t.charAt(i - 1))) i--;
            }
        }
        return forward ? new int[] {end(), i} : new int[] {i, start()};
    }

    private int[] unit(String stops, int at) {
        String t = text();
        int from = at;
        while (from > 0 && stops.indexOf(t.charAt(from - 1)) < 0) from--;
        while (from < t.length() && from < at && Character.isWhitespace(t.charAt(from))) from++;
        int to = at;
        while (to < t.length() && stops.indexOf(t.charAt(to)) < 0) to++;
        if (to < t.length() && stops != PARAGRAPH) to++;
        return new int[] {from, to};
    }

    private static final String SENTENCE = ".!?\n";
    private static final String PARAGRAPH = "\n";

    private int[] next(String stops) {
        int[] current = unit(stops, start());
        int at = Math.min(text().length(), current[1] + (stops == PARAGRAPH ? 1 : 0));
        while (at < text().length() && text().charAt(at) == ' ') at++;
        return unit(stops, at);
    }

    private int[] previous(String stops) {
        int[] current = unit(stops, start());
        return unit(stops, Math.max(0, current[0] - (stops == PARAGRAPH ? 1 : 2)));
    }

    private void changeCase(int[] range, boolean upper) {
        String part = text().substring(range[0], range[1]);
        replace(range[0], range[1], upper ? part.toUpperCase(Locale.getDefault()) : part.toLowerCase(Locale.getDefault()));
        select(range[0], range[1]);
    }

    private int find(String what, int from, boolean forward) {
        String t = text().toLowerCase(Locale.getDefault());
        String w = what.toLowerCase(Locale.getDefault());
        return forward ? t.indexOf(w, from) : t.lastIndexOf(w, from);
    }

    private ClipboardManager clipboard() {
        return (ClipboardManager) editText.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public void copySelection() {
        clipboard().setPrimaryClip(ClipData.newPlainText("dictation", text().substring(start(), end())));
    }

    public void cutSelection() {
        copySelection();
        deleteSelection();
    }

    public void pasteSelection() {
        ClipData clip = clipboard().getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            replace(start(), end(), clip.getItemAt(0).coerceToText(editText.getContext()).toString());
        }
    }

    public void deleteSelection() {
        replace(start(), end(), "");
    }

    public void deselect() {
        select(end(), end());
    }

    public void selectAll() {
        select(0, text().length());
    }

    public void selectNext() {
        int at = find(text().substring(start(), end()), end(), true);
        if (end() > start() && at >= 0) select(at, at + end() - start());
    }

    public void selectPrev() {
        int at = start() > 0 ? find(text().substring(start(), end()), start() - 1, false) : -1;
        if (end() > start() && at >= 0) select(at, at + end() - start());
    }

    public void selectText(String what) {
        int at = what == null ? -1 : find(what, 0, true);
        if (at >= 0) select(at, at + what.length());
    }

    public void selectNextWords(int count) {
        int[] r = words(true, count);
        select(r[0], r[1]);
    }

    public void selectPreviousWords(int count) {
        int[] r = words(false, count);
        select(r[0], r[1]);
    }

    public void selectNextSentence() {
        int[] r = next(SENTENCE);
        select(r[0], r[1]);
    }

    public void selectPreviousSentence() {
        int[] r = previous(SENTENCE);
        select(r[0], r[1]);
    }

    public void selectCurrentSentence() {
        int[] r = unit(SENTENCE, start());
        select(r[0], r[1]);
    }

    public void selectNextParagraph() {
        int[] r = next(PARAGRAPH);
        select(r[0], r[1]);
    }

    public void selectPreviousParagraph() {
        int[] r = previous(PARAGRAPH);
        select(r[0], r[1]);
    }

    public void selectCurrentParagraph() {
        int[] r = unit(PARAGRAPH, start());
        select(r[0], r[1]);
    }

    public void deleteNextWords(int count) {
        int[] r = words(true, count);
        replace(r[0], r[1], "");
    }

    public void deletePreviousWords(int count) {
        int[] r = words(false, count);
        replace(r[0], r[1], "");
    }

    public void deleteNextSentence() {
        int[] r = next(SENTENCE);
        replace(r[0], r[1], "");
    }

    public void deletePreviousSentence() {
        int[] r = previous(SENTENCE);
        replace(r[0], r[1], "");
    }

    public void deleteCurrentSentence() {
        int[] r = unit(SENTENCE, start());
        replace(r[0], r[1], "");
    }

    public void deleteNextParagraph() {
        int[] r = next(PARAGRAPH);
        replace(r[0], r[1], "");
    }

    public void deletePreviousParagraph() {
        int[] r = previous(PARAGRAPH);
        replace(r[0], r[1], "");
    }

    public void deleteCurrentParagraph() {
        int[] r = unit(PARAGRAPH, start());
        replace(r[0], r[1], "");
    }

    public void moveCaretToBeginOfDocument() {
        select(0, 0);
    }

    public void moveCaretToEndOfDocument() {
        select(text().length(), text().length());
    }

    public void moveCaretToBeginOfParagraph() {
        int at = unit(PARAGRAPH, start())[0];
        select(at, at);
    }

    public void moveCaretToEndOfParagraph() {
        int at = unit(PARAGRAPH, start())[1];
        select(at, at);
    }

    public void moveCaretToBeginOfSentence() {
        int at = unit(SENTENCE, start())[0];
        select(at, at);
    }

    public void moveCaretToEndOfSentence() {
        int at = unit(SENTENCE, start())[1];
        select(at, at);
    }

    public void moveCaretToBeginOfText(String what) {
        int at = what == null ? -1 : find(what, 0, true);
        if (at >= 0) select(at, at);
    }

    public void moveCaretToEndOfText(String what) {
        int at = what == null ? -1 : find(what, 0, true);
        if (at >= 0) select(at + what.length(), at + what.length());
    }

    public void scrollSelectionToVisible() {
        if (editText.getLayout() != null) {
            editText.bringPointIntoView(end());
        }
    }

    public void scrollUp() {
        editText.scrollBy(0, -editText.getHeight());
    }

    public void scrollDown() {
        editText.scrollBy(0, editText.getHeight());
    }

    public void undoLastAction() {
        Object[] last = undo.poll();
        if (last != null) {
            editText.setText((String) last[0]);
            select((Integer) last[1], (Integer) last[2]);
        }
    }

    public void nextField() {
        View next = editText.focusSearch(View.FOCUS_FORWARD);
        if (next != null) next.requestFocus();
    }

    public void previousField() {
        View previous = editText.focusSearch(View.FOCUS_BACKWARD);
        if (previous != null) previous.requestFocus();
    }

    public void lowercaseSelection() {
        changeCase(new int[] {start(), end()}, false);
    }

    public void lowercaseNextWords(int count) {
        changeCase(words(true, count), false);
    }

    public void lowercasePreviousWords(int count) {
        changeCase(words(false, count), false);
    }

    public void uppercaseSelection() {
        changeCase(new int[] {start(), end()}, true);
    }

    public void uppercaseNextWords(int count) {
        changeCase(words(true, count), true);
    }

    public void uppercasePreviousWords(int count) {
        changeCase(words(false, count), true);
    }

    public void toggleCase() {
        String part = text().substring(start(), end());
        StringBuilder b = new StringBuilder();
        for (char c : part.toCharArray()) b.append(Character.isUpperCase(c) ? Character.toLowerCase(c) : Character.toUpperCase(c));
        int from = start(), to = end();
        replace(from, to, b.toString());
        select(from, to);
    }
}

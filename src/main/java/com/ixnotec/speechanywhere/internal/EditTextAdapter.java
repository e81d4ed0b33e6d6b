/*
 * Adapts an Android EditText for dictation. While attached it reads and writes the field's
 * Editable directly; when detached it falls back to NativeViewAdapter. The constructor decides
 * from the enabled state and input type whether the field takes part, and password-style fields
 * are excluded. SetText keeps the user's selection in place when the change lies before it, and
 * both SetText and SetSelection call restoreState to scroll the field into view.
 * applyIndicatorState shows the processing icon inside the field and posts every view change to
 * the view's own thread.
 */
package com.ixnotec.speechanywhere.internal;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

import com.ixnotec.speechanywhere.internal.core.ProcessingIndicatorState;
import com.ixnotec.speechanywhere.internal.core.TextControlAdapter;

public class EditTextAdapter extends NativeViewAdapter {
    public EditTextAdapter(String guid, EditText control, int viewId, boolean enabled) {
        // The third superclass argument is true only for an enabled field whose input type is not
        // TYPE_NULL and is not a password variation. The last argument is passed on unchanged.
        super(guid, control, viewId, control.isEnabled() && EditTextAdapter.hasInputType(control) && EditTextAdapter.isPlainTextInput(control), enabled);
        Logger2.info("Android", "EditTextAdapter constructor: guid=" + guid + ", EditText=" + control.toString() + ", viewId=" + viewId + ", enabled=" + this.Enabled);
    }

    private static boolean hasInputType(EditText etc) {
        return etc.getInputType() != InputType.TYPE_NULL;
    }

    /**
     * Checks only the class and the id. A disabled or password EditText still passes here and is
     * filtered in the constructor instead.
     */
    public static boolean isSupported(View requestedView) {
        // Requires an assigned view id.
        if (EditText.class.isInstance(requestedView) && requestedView.getId() != View.NO_ID)
            return true;

        return false;
    }

    private static boolean isPlainTextInput(EditText et) {
        // Class and variation are masked and compared separately, so extra flags such as
        // multi-line do not change the result. Classes other than number and text, such as phone,
        // count as plain text.
        if ((et.getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER) {
            // Also exclude password number control
            if ((et.getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_NUMBER_VARIATION_PASSWORD) {
                return false;
            }
        } else if ((et.getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT) {
            // Exclude password controls
            if ((et.getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                return false;
            }
            // Exclude visible password controls
            if ((et.getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                return false;
            }
            // Exclude password controls
            if ((et.getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
                return false;
            }
        }

        // Assume everything else is plain text
        return true;
    }

    public String GetNewlineFormatString() {
        // Returns the two characters backslash and n, an escaped form and not an actual newline
        // character; the paragraph variant doubles it.
        return "\\n";
    }

    public String GetParagraphFormatString() {
        return "\\n\\n";
    }

    public TextControlAdapter.Selection GetSelection() {
        // If getSelectionStart fails, the result stays at start 0 and length 0. With no selection,
        // start equals end and the length is 0.
        TextControlAdapter.Selection result = new TextControlAdapter.Selection(0, 0);
        if (this.IsAttached()) {
            EditText etc = (EditText) this.view;
            try {
                result.start = etc.getSelectionStart();
                result.length = etc.getSelectionEnd() - result.start;
            } catch (Exception e) {
                Logger2.error("Android", this.toString() + "EditText.getSelectionStart()/End() FAILED: " + e.toString());
            }
        } else {
            result = super.GetSelection();
        }
        Logger2.debug("Android", this.toString() + "GetSelection returning " + result);
        return result;
    }

    public String GetText(int start, int length) {
        String result = "";
        if (this.IsAttached()) {
            EditText etc = (EditText) this.view;
            Logger2.debug("Android", this.toString() + "GetText(start=" + start + ", length=" + length + ")");
            Editable t = null;
            try {
                t = etc.getText();
            } catch (Exception e) {
                Logger2.error("Android", this.toString() + "GetText: EditText.getText() FAILED. Returning empty string.");
                return result;
            }
            // A negative start or a null Editable throws inside this block and ends as an empty
            // string.
            try {
                // Clamps the request to the text. For "hello", start 2 with length -1 gives "llo".
                // Start 2 with length 10 also gives "llo" and logs an error. Start 6 gives "".
                if (start <= t.length()) {
                    // A length of -1 means up to the end of the text.
                    if (length == -1) {
                        length = t.length() - start;
                        result = t.subSequence(start, start + length).toString();
                    } else if ((start + length) <= t.length()) {
                        result = t.subSequence(start, start + length).toString();
                    } else {
                        // Length is too big. Get to the end of the text:
                        Logger2.error("Android", this.toString() + "GetText start+length > text.length(). Returning till the end of the string.");
                        result = t.subSequence(start, t.length()).toString();
                    }
                } else {
                    Logger2.error("Android", this.toString() + "GetText start > text.length(). Returning empty string.");
                }
            } catch (Exception e) {
                Logger2.error("Android", this.toString() + "GetText: something went wrong with the subSequence calls. Returning empty string.");
            }
        } else {
            result = super.GetText(start, length);
        }

        return result;
    }

    public boolean IsUndoCapable() {
        return false;
    }

    public void Redo() {
        // no op
    }

    public void SetSelection(int start, int length) {
        if (this.IsAttached()) {

            final EditText etc = (EditText) this.view;
            // The field is scrolled into view first, using the caret position from before this
            // call.
            restoreState();
            Logger2.debug("Android", this.toString() + "SetSelection(start=" + start + ", length=" + length + ")");
            // Re-apply the text before selecting, then clamp the selection to its bounds.
            try {
                Editable t = etc.getText();
                etc.setText(t);

                // Sanity check the values for the selection. Sometime the length for example can extend beyond the text boundaries.
                int maxLength = t.length();
                // Example: with 5 characters, start 7 and length 2 become start 5 and length 0.
                if (start > maxLength) {
                    start = maxLength;
                }
                if (length > (maxLength - start)) {
                    length = maxLength - start;
                }
            } catch (Exception e) {
                Logger2.warn("Android", this.toString() + "SetSelection: EditText.getText()/setText() FAILED: " + e.toString() + ". Not critical.");
            }
            try {
                // The accessibility selection action is sent only for a non-empty range; a bare
                // caret position relies on setSelection alone.
                if (length > 0) {
                    Bundle arguments = new Bundle();
                    arguments.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_START_INT, start);
                    arguments.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_END_INT, start + length);
                    etc.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SET_SELECTION, arguments);
                }
                // Also call the regular selection method.
                etc.setSelection(start, start + length);
            } catch (Exception e) {
                Logger2.error("Android", this.toString() + "EditText.setSelection() FAILED: " + e.toString());
            }
        } else
            super.SetSelection(start, length);
    }

    public void SetText(int start, int length, String newText) {
        if (this.IsAttached()) {
            EditText etc = (EditText) this.view;
            Logger2.debug("Android", this.toString() + "SetText(start=" + start + ", length=" + length + ", newText is a " + newText.length() + " character long string.)");
            Editable t = etc.getText();
            // The selection is read before the edit so it can be shifted afterwards.
            TextControlAdapter.Selection currentSel = this.GetSelection();
            Logger2.debug("Android", this.toString() + "SetText: selection before is at start=" + currentSel.start + ", length=" + currentSel.length);
            if (start <= t.length()) {
                // Length is cut so it reaches only to the end of the text, and the selection shift
                // below uses this shortened value.
                if ((start + length) > t.length()) {
                    length = t.length() - start;
                    Logger2.warn("Android", this.toString() + "SetText start+length > text.length(). length reduced to " + length);
                }

                try {
                    t.replace(start, start + length, newText, 0, newText.length());
                } catch (Exception e) {
                    Logger2.error("Android", this.toString() + "Editable.replace() FAILED: " + e.toString() + ". TEXT WAS NOT INSERTED.");
                }

                // Scrolling runs only in this branch; text appended past the end skips it.
                restoreState();
            } else {
                Logger2.error("Android", this.toString() + "SetText start > text.length(). Text appended.");
                // A start past the end adds the text at the end instead of failing.
                t.append(newText);
            }

            // Restore selection when the change happened before it.
            if ((start + length) < currentSel.start) {
                // Example: with the selection at 10 and length 2, replacing 3 characters at 2 with
                // 6 new ones ends at 5, before 10. The selection therefore moves by +3 to start 13
                // and keeps its length. Edits that touch or follow the selection leave it wherever
                // Android puts it.
                int lengthchange = newText.length() - length;
                Logger2.debug("Android", "SetText adjusting selection by " + lengthchange);
                this.SetSelection(currentSel.start + lengthchange, currentSel.length);
            }
        } else
            super.SetText(start, length, newText);
    }

    public void Undo() {
        // no op
    }

    @Override
    protected void applyIndicatorState(final ProcessingIndicatorState state) {
        View control = this.view;
        // post runs the update on the view's thread, so this can be called from another thread. A
        // null view is ignored.
        if (control != null) control.post(new Runnable() {
            public void run() {
                try {
                    final EditText etc = (EditText) view;

                    Context context = etc.getContext();

                    // The Off state, or a disabled adapter, removes every compound drawable.
                    if (state == ProcessingIndicatorState.Off || !enabledFlag) {
                        etc.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else if (state == ProcessingIndicatorState.Busy) {
                        AnimationDrawable drawable = (AnimationDrawable) context.getResources().getDrawable(SDKResources.getInstance(context).drawable.com_ixnotec_speechanywhere_flameanimationdrawable_text);
                        // The icon goes into the right-hand drawable slot. Busy uses an animation
                        // that is started here; the idle state uses a still bitmap.
                        etc.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                        etc.setCompoundDrawablePadding(-drawable.getIntrinsicWidth());
                        drawable.start();
                    } else // idle
                    {
                        BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(SDKResources.getInstance(context).drawable.com_ixnotec_speechanywhere_flame);
                        etc.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                        etc.setCompoundDrawablePadding(-drawable.getIntrinsicWidth());
                    }
                } catch (Exception e) {
                    // A drawable of the wrong type or any other failure is only logged.
                    Logger2.warn("Android", "Exception in performSetIndicator: " + e.toString());
                }
            }
        });
    }

    @Override
    public void restoreState() {
        try {
            // Scroll the control into view, leaving room for a few lines when the caret is at the end.
            Rect rect = new Rect();
            EditText editText = (EditText) this.view;
            editText.getDrawingRect(rect);

            final int numOfLinesBuffer = 5;

            // but only if we're at the end
            if (((editText.getLineCount() + 3) * editText.getLineHeight()) >= rect.height() && editText.getSelectionEnd() >= (editText.getText().length() - 1)) {
                rect.top = Math.max(rect.top, rect.bottom - (editText.getLineHeight() * numOfLinesBuffer));
            }
            // Without trimming, the whole visible rectangle is requested.
            editText.requestRectangleOnScreen(rect);
        } catch (Exception e) {
            Logger2.warn("Android", "Exception in scrollHere: " + e.toString());
        }
    }

    public String toString() {
        // Serves as the prefix of this adapter's log lines, tagged with its guid.
        return "EditTextAdapter [" + this.GetGuid() + "] ";
    }

}

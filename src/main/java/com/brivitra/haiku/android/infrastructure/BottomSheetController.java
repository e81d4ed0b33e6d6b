/*
 * Shows text in a bottom sheet and opens or closes the sheet to match: non-empty text expands it,
 * null or empty text collapses it. Work is posted to the text view's handler, so callers on any
 * thread reach the view on its own thread.
 */
package com.brivitra.haiku.android.infrastructure;

import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class BottomSheetController {
    private final BottomSheetBehavior sheetBehavior;
    private final TextView textView;

    public BottomSheetController(BottomSheetBehavior sheetBehavior, TextView textView) {
        this.sheetBehavior = sheetBehavior;
        this.textView = textView;
    }

    public void showText(final String text) {
        // Either collaborator may be null; the call is then logged and ignored.
        if(this.sheetBehavior == null || this.textView == null){
            Log.d(BottomSheetController.class.getSimpleName(), "Tried showing bottom sheet but no behavior or text view defined.");
            return;
        }

        TextView handler = this.textView;
        // A view with no handler is not attached to a window, so the update is dropped.
        if(handler.getHandler() == null) return;

        handler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                int newState = stateForText(text);
                BottomSheetController.this.textView.setText(text);
                // The state is set only when it differs from the current state.
                if(BottomSheetController.this.sheetBehavior.getState() != newState) {
                    BottomSheetController.this.sheetBehavior.setState(newState);
                }
            }
        });
    }

    private static int stateForText(String text){
        return TextUtils.isEmpty(text) ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED;
    }
}

/*
 * Spinner that works with a BlankableAdapter so that a blank row can stand for no selection.
 * Setting an adapter selects its blank position at once. Choosing the row that is already selected
 * clears the selection back to blank, and selecting by item falls back to blank when given null.
 * Any touch hides the soft keyboard of the focused view in the hosting Activity, and the touch
 * still reaches the spinner.
 */
package com.brivitra.clinical.adi.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Spinner;

public class BlankableSpinner extends Spinner {

	public BlankableSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		hideKeyboardOnTouch();
	}

	private void hideKeyboardOnTouch() {
		setOnTouchListener(new OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) {
	            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
	            // Find the currently focused view, so we can grab the correct window token from it.
	            if(getContext() != null && getContext() instanceof Activity && ((Activity) getContext()).getCurrentFocus() != null) {
	                // The window token comes from whichever view has focus in the Activity, not
	                // from the spinner itself.
	                imm.hideSoftInputFromWindow(((Activity) getContext()).getCurrentFocus().getWindowToken(), 0);
	            }
	            // Do not consume the event
	            return false;
	        }
	    });
	}

	public void selectBlankItem() {
		if(getAdapter() == null) {
			return;
		}
		// For an adapter with no leading null row this is getCount(), one past the last row, and
		// it is -1 for an empty adapter.
		setSelection(getAdapter().getBlankPosition());
	}

	public void setAdapter(BlankableAdapter adapter) {
		super.setAdapter(adapter);
		selectBlankItem();
	}

	@Override
	public void setSelection(int position) {
		// Re-selecting the current non-blank row clears the selection: with row 3 selected,
		// setSelection(3) selects the blank row instead.
		if (position != getAdapter().getBlankPosition() && position == getSelectedItemPosition()) {
			selectBlankItem();
		} else {
			super.setSelection(position);
		}
	}

	@Override
	public BlankableAdapter getAdapter() {
		return ((BlankableAdapter)super.getAdapter());
	}

	/**
	 * Attempts to reselect the item if it is present.
	 */
	public void setSelection(Object newSelection) {
		if(newSelection != null) {
			// An item that is not in the adapter (index -1) leaves the selection as it is.
			if(getAdapter().indexOfItem(newSelection) != -1) {
				setSelection(getAdapter().indexOfItem(newSelection));
			}
		} else {
			selectBlankItem();
		}
	}

}

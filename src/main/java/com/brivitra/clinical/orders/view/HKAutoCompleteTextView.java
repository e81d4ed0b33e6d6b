/*
 * Auto-complete field that tracks one selected Record and reports typing and selection to a
 * RecordSelectionListener. Picking a suggestion stores the record, shows its display name and
 * notifies the listener; later edits clear the record and report null. Text the view writes itself
 * (setRecord, replaceText, state restore) goes in with the watcher detached, so it is not treated
 * as typing. When requirement is on, a required indicator shows at the right while no record is
 * selected. setSearch must be called before any typing, selection or search action, since each of
 * these calls the listener.
 */
package com.brivitra.clinical.orders.view;

import android.content.Context;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.brivitra.clinical.orders.DrawableIds;
import com.brivitra.core.Record;
import com.brivitra.haiku.android.infrastructure.view.Windows1252InputFilter;

public class HKAutoCompleteTextView extends AutoCompleteTextView {

	/**
	 * Minimum text length for a change to be reported through onTextSelected; it starts at 0, so
	 * every change is reported until setAutoThreshold raises it.
	 */
	private int autoThreshold;
	private HKAutoCompleteTextView.EnteredTextWatcher textWatcher;
	private Record selectedRecord;
	private RecordSelectionListener searchListener;
	/**
	 * requirement enables the required indicator; showAsUppercase upper-cases text the view writes
	 * itself; ignoreTextChange makes the watcher skip a single change.
	 */
	private boolean requirement = false, ignoreTextChange = false, showAsUppercase = false;

	public HKAutoCompleteTextView(final Context context, final AttributeSet attributeSet) {
		super(context, attributeSet);
		// Starts with requirement off, so no indicator is shown.
		this.initialize(false);
	}

	private int getAutoThreshold() {
		return this.autoThreshold;
	}

	private CharSequence getEnteredText() {
		return this.getText();
	}

	private void initialize(boolean requirement) {
		this.setRequirement(requirement);
		this.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		this.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
		this.setSelectAllOnFocus(true);
		this.textWatcher = new HKAutoCompleteTextView.EnteredTextWatcher();
		// Suggestions open from the first character; this is separate from autoThreshold, which
		// only governs reports to the listener.
		this.setThreshold(1);
		this.addTextChangedListener(this.textWatcher);
		this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Adapter items are cast to Record, so the adapter must hold Record objects.
				Record record = (Record) HKAutoCompleteTextView.this.getAdapter().getItem(position);
				// setRecord runs first with the watcher detached, so the listener gets the record
				// without a null report from the text change.
				HKAutoCompleteTextView.this.setRecord(record);
				HKAutoCompleteTextView.this.searchListener.onRecordSelected(record);
			}
		});
		this.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				// The search action reports the current text and reopens the drop-down.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					HKAutoCompleteTextView.this.searchListener.onTextSelected(HKAutoCompleteTextView.this.getEnteredText());
					((HKAutoCompleteTextView) textView).showDropDown();
					return true;
				} else {
					return false;
				}
			}
		});
		// setFilters replaces any filters already on the view with this single Windows-1252
		// filter.
		this.setFilters(new InputFilter[]{new Windows1252InputFilter(this.getContext())});
	}

	private void updateRequiredDrawable(boolean required) {
		if (required) {
			this.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.requiredIndicator, 0);
		} else {
			this.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

	}

	/**
	 * When requirement is false this does nothing, so the drawable keeps whatever state it had.
	 */
	private void refreshRequiredDrawable() {
		if (this.requirement) {
			this.updateRequiredDrawable(this.selectedRecord == null);
		}

	}

	protected boolean getRequirement() {
		return this.requirement;
	}

	public Record getSelectedRecord() {
		return this.selectedRecord;
	}

	public void onRestoreInstanceState(Parcelable state) {
		// Restoring state sets the text, so the watcher is detached to keep restored text from
		// being reported as typing.
		this.removeTextChangedListener(this.textWatcher);
		super.onRestoreInstanceState(state);
		this.addTextChangedListener(this.textWatcher);
	}

	protected void replaceText(CharSequence text) {
		this.removeTextChangedListener(this.textWatcher);
		// Suggestion text goes in with the watcher detached, upper-cased when showAsUppercase is
		// set.
		super.replaceText(this.showAsUppercase ? text.toString().toUpperCase() : text.toString());
		this.addTextChangedListener(this.textWatcher);
	}

	public void setAutoThreshold(int autoThreshold) {
		this.autoThreshold = autoThreshold;
	}

	public void setRecord(Record record) {
		this.selectedRecord = record;
		this.removeTextChangedListener(this.textWatcher);
		if (record != null) {
			if (this.showAsUppercase) {
				this.setText(record.getDisplayName().toUpperCase());
			} else {
				this.setText(record.getDisplayName());
			}

			// Places the cursor after the display name.
			this.setSelection(record.getDisplayName().length());
		} else {
			// A null record empties the field without the change reaching the listener.
			this.setText("");
		}

		this.addTextChangedListener(this.textWatcher);
		// Runs after the text update so the indicator matches the new selection.
		this.refreshRequiredDrawable();
	}

	public void setRequirement(boolean requirement) {
		this.requirement = requirement;
		this.refreshRequiredDrawable();
	}

	public void setSearch(RecordSelectionListener listener) {
		this.searchListener = listener;
		this.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Only the key-down of Enter or Search is consumed and reported; other keys and
				// the key-up pass through.
				if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)) {
					HKAutoCompleteTextView.this.searchListener.onTextSelected(HKAutoCompleteTextView.this.getEnteredText());
					return true;
				} else {
					return false;
				}
			}
		});
	}

	public void setShowAsUppercase(boolean showAsUppercase) {
		this.showAsUppercase = showAsUppercase;
	}

	private class EnteredTextWatcher implements TextWatcher {
		private EnteredTextWatcher() {
		}

		public void afterTextChanged(Editable editable) {
		}

		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			// The flag covers one change only: it is reset here so the next change is handled
			// normally.
			if (HKAutoCompleteTextView.this.ignoreTextChange) {
				HKAutoCompleteTextView.this.ignoreTextChange = false;
			} else {
				// Clearing the text drops a selected record and tells the listener with null.
				if (charSequence.length() == 0 && HKAutoCompleteTextView.this.selectedRecord != null) {
					HKAutoCompleteTextView.this.selectedRecord = null;
					HKAutoCompleteTextView.this.searchListener.onRecordSelected((Record) null);
					HKAutoCompleteTextView.this.refreshRequiredDrawable();
				}

				// Example: with threshold 3, typing "ab" reports nothing, while "abc" clears any
				// selected record and reports "abc". With the default 0 this runs on every change,
				// so an emptied field also reports empty text.
				if (charSequence.length() >= HKAutoCompleteTextView.this.getAutoThreshold()) {
					if (HKAutoCompleteTextView.this.selectedRecord != null) {
						HKAutoCompleteTextView.this.selectedRecord = null;
						HKAutoCompleteTextView.this.searchListener.onRecordSelected((Record) null);
						HKAutoCompleteTextView.this.refreshRequiredDrawable();
					}

					HKAutoCompleteTextView.this.searchListener.onTextSelected(HKAutoCompleteTextView.this.getEnteredText());
				}

			}
		}
	}
}

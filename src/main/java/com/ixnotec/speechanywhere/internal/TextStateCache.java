/*
 * Holds a text control's state while its adapter is detached, so edits can be made against a copy
 * and replayed once a view is back. On detach, onAdapterDetached2 saves a snapshot of focus,
 * selection and text, plus a working copy of it. The public getters and setters then read and
 * change only the working copy, and queue each SetText, Undo and Redo. On attach,
 * onAdapterAttached2 replays the queue onto the target and clears all three fields. The getters
 * and setters dereference workingState, so they work only between those two calls.
 */
package com.ixnotec.speechanywhere.internal;

import com.ixnotec.speechanywhere.internal.core.TextControlAdapter.Selection;

import java.util.ArrayList;
import java.util.Collections;

public class TextStateCache {
	/**
	 * A copy of the snapshot that cached edits change; it is null while no detached state is
	 * saved.
	 */
	private CachedState workingState;
	/**
	 * State read from the target at detach; at restore it is compared with the live control to
	 * decide how to replay.
	 */
	private CachedState snapshot;
	private ArrayList<EditOperation> pendingOperations;
	private final ControlAdapter target;

	private void restoreState() {
		Logger2.verbose("Android", toString() + ": restoreState: " + pendingOperations.size()
				+ " SetText operations cached.");

		boolean currentFocus = target.IsFocused();
		// This only logs; the method never sets focus on the target.
		if (workingState.focused && currentFocus != snapshot.focused) {
			Logger2.verbose("Android", toString() + ": restoreState: current focus (" + currentFocus
					+ ") doesn't match saved state (" + snapshot.focused + ") -> NOT SETTING focus");
		}

		String currentText = target.GetText(0, -1);
		Selection currentSelection = target.GetSelection();

		// Unchanged text means the saved positions still hold, so every queued operation, undo and
		// redo included, is replayed in its original order and at its original position.
		if (currentText.equals(snapshot.text)) {
			for (EditOperation op : this.pendingOperations) {
				if (op instanceof SetTextOperation) {
					SetTextOperation t = (SetTextOperation) op;
					target.SetText(t.start, t.length, t.text);
				} else if (op instanceof UndoOperation) {
					target.Undo();
				} else if (op instanceof RedoOperation) {
					target.Redo();
				}
			}
			// The cached selection is applied only if the live selection also matches the
			// snapshot, so a moved cursor is not overwritten.
			if (currentSelection.equals(snapshot.selection)) {
				target.SetSelection(workingState.selection.start, workingState.selection.length);
			} else {
				Logger2.warn("Android", toString() + ": restoreState: current selection " + currentSelection
						+ " doesn't match saved state " + snapshot.selection + " -> NOT applying cached selection");
			}
		} else {
			/*
			 * Try to replay the pending operations at the current cursor
			 * position
			 */
			Logger2
					.warn(
							"Android",
							toString()
									+ ": restoreState: current text differs from saved state. "
									+ "Current=[" + currentText
									+ "], " + "saved=[" + snapshot.text
									+ "]. Applying all pending SetText operations ("
									+ pendingOperations.size()
									+ ") at the current cursor position, in reverse order, and discarding undo/redo operations.");
			// Each SetText is inserted with length 0 at the end of the current selection, so saved
			// positions and replaced ranges are ignored. Reversing keeps the final order: a queued
			// "a" then "b" inserts b, then a at the same point, giving "ab".
			Collections.reverse(pendingOperations);
			for (EditOperation op : pendingOperations) {
				if (op instanceof SetTextOperation) {
					SetTextOperation t = (SetTextOperation) op;
					target.SetText(currentSelection.start + currentSelection.length, 0, t.text);
				}
			}

			// Sets the selection back to what the user had before the replay.
			target.SetSelection(currentSelection.start, currentSelection.length);
		}
		// Clearing the fields returns the cache to the state that onAdapterAttached2 and
		// onAdapterDetached2 test for.
		this.workingState = null;
		this.snapshot = null;
		this.pendingOperations = null;
	}

	private void saveState2() {
		Logger2.verbose("Android", toString() + ": saveState()");
		snapshot = new CachedState(target.IsFocused(), target.GetSelection(), target.GetText(0, -1));
		// The working copy gets its own Selection, so later edits do not change the snapshot used
		// for comparison.
		workingState = new CachedState(snapshot);
		pendingOperations = new ArrayList<EditOperation>();

		Logger2.verbose("Android", toString() + ": state has been saved, it is: " + snapshot.toString());
	}

	protected TextStateCache(ControlAdapter target) {
		this.target = target;
		this.workingState = null;
		this.snapshot = null;

		if (!target.IsAttached()) {
			Logger2.error("Android", toString() + ": constructor: target not in attached state.");
		}
	}

	public Selection getSelection() {
		Logger2.verbose("Android", toString() + ": GetSelection(): returning cached state "
				+ workingState.selection.toString());
		return workingState.selection;
	}

	/**
	 * start and length are ignored; the whole working text is returned.
	 */
	public String getText(int start, int length) {
		Logger2.verbose("Android", toString() + ": GetText(start=" + start + ", length=" + length
				+ "): returning cached state " + workingState.text);
		return workingState.text;
	}

	public void setText(int start, int length, String text) {
		Logger2.verbose("Android", toString() + ": SetText(start=" + start + ", length=" + length
				+ ", text.length=" + text.length() + ")");
		// The edit is queued for replay and applied at once to the working copy, so getText shows
		// it right away.
		pendingOperations.add(new SetTextOperation(start, length, text));
		workingState.performSetText(start, length, text);
	}

	public void setSelection(int start, int length) {
		Logger2.verbose("Android", toString() + ": SetSelection(start=" + start + ", length=" + length + ")");
		workingState.selection = new Selection(start, length);
	}

	public boolean isFocused() {
		Logger2.verbose("Android", toString() + ": IsFocused(): returning cached state " + workingState.focused);
		return workingState.focused;
	}

	public void redo() {
		Logger2.verbose("Android", toString() + ": Redo()");
		// Undo and redo are only queued; the working text does not change until they are replayed
		// on the target.
		pendingOperations.add(new RedoOperation());
	}

	public void setFocused() {
		Logger2.verbose("Android", toString() + ": SetFocused()");
		workingState.focused = true;
	}

	public void undo() {
		Logger2.verbose("Android", toString() + ": Undo()");
		pendingOperations.add(new UndoOperation());
	}

	protected void onAdapterAttached2() {
		// No saved state means there is nothing to replay, so this attach is ignored.
		if (workingState == null) {
			Logger2.warn("Android", toString() + ": onAdapterAttached() called in already attached state"
					+ " -> no-op");
		} else {
			restoreState();
		}
	}

	protected void onAdapterDetached2() {
		// A repeated detach keeps the saved state, so the first snapshot and its queue are not
		// overwritten.
		if (workingState != null) {
			Logger2.warn("Android", toString() + ": onAdapterDetached() called in already detached state"
					+ " -> no-op");
		} else {
			saveState2();
		}
	}

	@Override
	public String toString() {
		return "Cache[" + this.target.GetGuid() + "] ";
	}

	private static class CachedState {
		public boolean focused;
		public Selection selection;
		public String text;

		public CachedState(boolean focused, Selection selection, String text) {
			this.focused = focused;
			this.selection = selection;
			this.text = text;
		}

		public CachedState(CachedState other) {
			this.focused = other.focused;
			// A new Selection is built because performSetText changes selection.start in place;
			// sharing the object would shift the snapshot too.
			this.selection = new Selection(other.selection.start, other.selection.length);
			this.text = other.text;
		}

		public void performSetText(int start, int length, String text) {
			Logger2.verbose("Android", toString() + "PerformSetText: start=" + start + ", length=" + length
					+ ", newText.length=" + text.length());
			if (start <= this.text.length()) {
				// The length is clamped to the end of the text. Example: with text "hello", start
				// 3 and length 5, the length becomes 2, so "hel" plus the new text remains.
				if (start + length > this.text.length()) {
					length = this.text.length() - start;
					Logger2.warn("Android", toString() + "PerformSetText start+length > text.length(). "
							+ "length reduced to " + length);
				}
				try {
					String beginningPart = this.text.substring(0, start);
					String endingPart = this.text.substring(start + length, this.text.length());
					this.text = beginningPart + text + endingPart;
					Logger2.verbose("Android", "PerformSetText: [" + beginningPart + "] + [" + text + "] + ["
							+ endingPart + "] = [" + this.text + "]");
				} catch (Exception ex) {
					Logger2
							.error("Android", toString()
									+ "PerformSetText: something went wrong with the " + "substring() calls: "
									+ ex.toString() + ". TEXT WAS NOT " + "INSERTED.");
				}
			} else {
				// A start past the end appends the new text instead of inserting it.
				Logger2.error("Android", toString() + "PerformSetText start > text.length(). "
						+ "Text appended.");

				this.text += text;
			}
			// Only edits that end strictly before the selection start move it, by the change in
			// length, using the clamped length. Example: in "hello world" with the selection at 8,
			// SetText(0, 5, "hi") gives a delta of -3 and a new start of 5. The selection length
			// is not changed.
			if (start + length < this.selection.start) {
				int delta = text.length() - length;
				Logger2.verbose("Android", toString() + "PerformSetText adjusting selection by " + delta);
				this.selection.start += delta;
			}
		}

		@Override
		public String toString() {
			return "State(focused=" + focused + ", selection=" + selection + ", text is " + text.length()
					+ " character long)";
		}
	}

	private static class EditOperation {
	}

	private static class SetTextOperation extends EditOperation {
		public final String text;
		public final int length;
		public final int start;

		public SetTextOperation(int start, int length, String text) {
			super();
			this.start = start;
			this.length = length;
			this.text = text;
		}
	}

	private static class UndoOperation extends EditOperation {
		private UndoOperation() {
		}
	}

	private static class RedoOperation extends EditOperation {
		private RedoOperation() {
		}
	}
}

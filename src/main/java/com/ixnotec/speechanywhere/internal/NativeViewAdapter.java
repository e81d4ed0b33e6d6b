/*
 * Wraps one Android view as a ControlAdapter; the shown factory accepts only an EditText that
 * EditTextAdapter supports. The adapter outlives its view. detach drops the reference and
 * notifies, and bindViewById or bindViews later reattach a view whose id equals the stored viewId,
 * reapply the indicator state and notify again. Focus calls go to the view while attached and to
 * the base class otherwise. Subclasses supply restoreState and applyIndicatorState, and this class
 * reaches applyIndicatorState only through a post to the view.
 */
package com.ixnotec.speechanywhere.internal;

import android.view.View;
import android.widget.EditText;

import com.ixnotec.speechanywhere.internal.core.ProcessingIndicatorState;

import java.util.List;

public abstract class NativeViewAdapter extends ControlAdapter {
	protected String conceptName;
	protected String documentFieldId;
	protected int viewId;
	/**
	 * This is separate from the inherited Enabled that setEnabled and updateIndicatorState use.
	 * The constructor fills it from defaultEnabledFlag, not from enabled, which goes to the base
	 * class.
	 */
	protected boolean enabledFlag;
	protected View view;
	/**
	 * Holds the last indicator state after gating, so that bindViewById can push it to a newly
	 * bound view.
	 */
	protected ProcessingIndicatorState indicatorState;

	public NativeViewAdapter(String guid, View v, int viewId, boolean enabled, boolean defaultEnabledFlag) {
		super(guid, enabled);
		Logger2.info("Android", "NativelySupportedViewAdapter constructor: " + "guid=" + guid + ", view="
				+ v.toString() + ", viewId=" + viewId + ", enabled=" + enabled);
		this.view = v;
		this.viewId = viewId;
		this.conceptName = "";
		this.documentFieldId = "";
		this.enabledFlag = defaultEnabledFlag;

		// The view is assigned above, before the cache is built, so the cache's constructor sees
		// this adapter as attached.
		setStateCache(new TextStateCache(this));

		// This goes through the same gating as later updates; with a view present, the Off state
		// is posted to it.
		updateIndicatorState(ProcessingIndicatorState.Off);
	}

	/**
	 * Returns null for any view EditTextAdapter does not accept. The guid comes from the view id, so
	 * views sharing an id get the same guid.
	 */
	public static NativeViewAdapter create(View v, boolean enabledFlag) {
		if (EditTextAdapter.isSupported(v)) {
			return new EditTextAdapter("tca_" + v.getId(), (EditText) v, v.getId(), enabledFlag);
		}

		Logger2.error("Android", "NativelySupportedViewAdapter.createAdapter: View not supported: "
				+ v.toString());
		return null;
	}

	public static boolean isSupported(View v) {
		return EditTextAdapter.isSupported(v);
	}

	protected abstract void applyIndicatorState(ProcessingIndicatorState state);

	@Override
	public String GetConceptName() {
		return this.conceptName;
	}

	@Override
	public String GetDocumentFieldId() {
		return this.documentFieldId;
	}

	@Override
	public boolean IsAttached() {
		return (this.view != null);
	}

	@Override
	public boolean IsFocused() {
		if (IsAttached()) {
			try {
				// Any exception from hasFocus is reported as not focused instead of propagating.
				return view.hasFocus();
			} catch (Exception ex) {
				Logger2.error("Android", toString() + "View.hasFocus() FAILED: " + ex.toString()
						+ " (returning false)");
				return false;
			}
		} else {
			return super.IsFocused();
		}
	}

	@Override
	public void SetFocus() {
		if (IsAttached()) {
			view.requestFocus();

			restoreState();
		} else {
			super.SetFocus();
		}
	}

	public abstract void restoreState();

	/**
	 * Sets the concept name of this view.
	 */
	public void setConceptName(String conceptName) {
		Logger2.verbose("Android", toString() + ": concept name set to " + conceptName);
		this.conceptName = conceptName;
	}

	/**
	 * Sets the Enabled attribute of this view.
	 */
	public void setEnabled(boolean b) {
		Logger2.verbose("Android", toString() + ": Enabled set to " + b);
		// Only the flag changes here; the indicator is checked against it on the next
		// updateIndicatorState call.
		Enabled = b;
	}

	public boolean bindViewById(View v) {
		Logger2.verbose("Android", toString() + "my id is " + viewId + ", v.getId()=" + v.getId());
		// Matching is by id alone, and bindViews stops at the first view that matches.
		if (v.getId() == viewId) {
			Logger2.info("Android", toString() + "found its view by id=" + viewId + ": it is " + v.toString());
			this.view = v;
			// Reapplies the stored state through the gating, so it becomes Off if the speech bar
			// is gone or the adapter is disabled.
			updateIndicatorState(this.indicatorState);
			notifyAttached();
			return true;
		} else {
			return false;
		}
	}

	public boolean matchesView(View v) {
		return this.view == v;
	}

	public boolean setConceptNameForView(View v, String conceptName) {
		if (this.view == v) {
			setConceptName(conceptName);
			return true;
		} else {
			return false;
		}
	}

	public boolean bindViews(List<View> views) {
		if (views != null) {
			for (View v : views) {
				if (bindViewById(v)) {
					return true;
				}
			}
		}
		return false;
	}

	public void updateIndicatorState(ProcessingIndicatorState state) {
		SpeechManager speechManager = SpeechManager.getInstance();
		// Example: with a speech bar present and Enabled true, the requested state is kept; with
		// Enabled false, the stored and shown state is Off whatever was requested.
		if (speechManager.hasSpeechBar() && Enabled) {
			indicatorState = state;
		} else {
			indicatorState = ProcessingIndicatorState.Off;
		}

		if (IsAttached()) {
			// The runnable reads indicatorState when it runs, so after several quick updates each
			// posted run applies the latest stored value.
			view.post(new Runnable() {
				public void run() {
					applyIndicatorState(indicatorState);
				}
			});
		}
	}

	public void setDocumentFieldId(String docFieldId) {
		Logger2.verbose("Android", toString() + ": document field id set to " + docFieldId);
		this.documentFieldId = docFieldId;
	}

	/**
	 * @param enabledFlag
	 *            the enabledFlag to set
	 */
	public void setEnabledFlag(boolean enabledFlag) {
		this.enabledFlag = enabledFlag;
	}

	public boolean setDocumentFieldIdForView(View v, String docFieldId) {
		if (this.view == v) {
			setDocumentFieldId(docFieldId);
			return true;
		} else {
			return false;
		}
	}

	public boolean setEnabledForView(View v, boolean enabled) {
		if (this.view == v) {
			setEnabled(enabled);
			return true;
		} else {
			return false;
		}
	}

	public void detach() {
		// Listeners are notified while the view reference is still set; IsAttached turns false
		// only after this call.
		notifyDetached();

		this.view = null;
	}

	public View getView() {
		return view;
	}

	/**
	 * @return the viewId
	 */
	public int getViewId() {
		return viewId;
	}
}

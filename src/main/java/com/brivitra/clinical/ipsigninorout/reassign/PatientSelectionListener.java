package com.brivitra.clinical.ipsigninorout.reassign;

/**
 * Interface for notifying selected or deselected items in a {@link PatientReassignAdapter}.
 *
 */
public interface PatientSelectionListener {
	/**
	 * Set an item's selection state.
	 * @param _index Index of item being selected
	 * @param selected True if the item is being selected, false if it is being deselected
	 */
	void setItemSelected(int _index, boolean selected);
}

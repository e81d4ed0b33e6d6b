package com.brivitra.clinical.ipsigninorout.reassign;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.ipsigninorout.SignInOutLayouts;

/**
 * Adapter for binding patients in a {@link androidx.recyclerview.widget.RecyclerView} in reassign dialog views.
 *
 * @param _viewModel Model that this adapter will interact with for selections
 * @param _selectable True if the patients shown by this adapter can be selected
 *
 */
public final class PatientReassignAdapter extends RecyclerView.Adapter<ReassignPatientViewHolder> implements PatientSelectionListener {

	/**
	 * The View Model that manages data for the screen and its fragments.
	 */
	private final ReassignViewModel viewModel;

	/**
	 * Applied to every row in onBindViewHolder.
	 */
	private final boolean selectable;

	/**
	 * Update the view model current selection state of an item in the list.
	 *
	 * @param _index Index of the item in the list
	 * @param selected True if the item is selected
	 */
	@Override
	public void setItemSelected(int _index, boolean selected) {
		// Selection state lives in the shared view model, not the adapter, so it survives row
		// rebinding and is visible to the fragments using that model.
		this.viewModel.setModelSelected(_index, selected);
	}



	@NonNull
	@Override
	public ReassignPatientViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches rows itself.
		final View view = LayoutInflater.from(parent.getContext()).inflate(SignInOutLayouts.patientReassignItem, parent, false);

		// The adapter is passed as the holder's PatientSelectionListener, so row taps reach
		// setItemSelected.
		return new ReassignPatientViewHolder(view, this);
	}

	/**
	 * Bind the view with patient data at the given index.
	 * @param holder Holder to bind the view to
	 * @param index Index of the patient in the {@link ReassignViewModel#getReassignModels() current patients}.
	 */
	@Override
	public void onBindViewHolder(@NonNull ReassignPatientViewHolder holder, int index) {
		// The index stays in range only while getItemCount and this call read the same list.
		holder.bind(index, this.viewModel.getReassignModels().get(index), this.selectable);
	}

	/**
	 * @return Number of rows to display in the list.
	 */
	@Override
	public int getItemCount() {
		// The count is read from the view model on each call, so it follows the view model's
		// current list.
		return this.viewModel.getReassignModels().size();
	}

	/**
	 * Initializes an adapter used for reassigning (or setting the assignment) of patients.
	 *
	 */
	public PatientReassignAdapter(@NonNull ReassignViewModel _viewModel, boolean _selectable) {
		this.viewModel = _viewModel;
		this.selectable = _selectable;
	}
}

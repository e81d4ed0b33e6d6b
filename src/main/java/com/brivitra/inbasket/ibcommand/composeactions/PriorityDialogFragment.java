/*
 * Shows a dialog listing High, Routine and Low priorities, with a checkbox on the priority passed
 * in through newArguments. currentPriority is read from the secure arguments and compared in each
 * row's getView. A tap reports the chosen priority to the parent fragment, which must implement
 * PriorityListener. Navigation requests are also handed to that parent.
 */
package com.brivitra.inbasket.ibcommand.composeactions;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.CheckableOrderMerger.Priority;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class PriorityDialogFragment extends SecureFragment {

	/**
	 * Both callbacks pass the dialog itself along with the priority or navigation state.
	 */
	public interface PriorityListener {
		void onPrioritySelected(Priority priority, PriorityDialogFragment dialog);
		void onNavigationChangeRequested(NavigationState state, PriorityDialogFragment dialog);
	}
	
	private PriorityListener listener;
	private ListView listView;
	private Priority currentPriority;
	
	public static Bundle newArguments(Priority currentPriority) {
		Bundle args = new Bundle();
		args.putSerializable("CurrentPriority", currentPriority);
		
		return args;
	}
	
	/**
	 * Any enum value besides the three listed throws. A null priority fails at the switch, as
	 * switching on a null enum does in Java.
	 */
	public static String getPriorityLabel(Context context, Priority priority) {
		
		switch(priority) {
		
			case Routine:
				return context.getString(StringIds.priority_routine);
			case High:
				return context.getString(StringIds.priority_high);
			case Low:
				return context.getString(StringIds.priority_low);
			default:
				throw new UnsupportedOperationException("Priority should be from the Enum");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Only the parent fragment counts as the listener, not the activity, so a missing
		// implementation fails at attach time.
		if(!(this.getParentFragment() instanceof PriorityListener)) {
			throw new UnsupportedOperationException("Parent of " + this.getClass().getName() + " should implement " + PriorityListener.class.getName());
		}
		
		this.listener = (PriorityListener) this.getParentFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.requireActivity());
		builder.setTitle(this.getString(StringIds.priority_title));
		
		View view = this.requireActivity().getLayoutInflater().inflate(LayoutIds2.priority_dialog, null);
		
		this.listView = (ListView) view.findViewById(ViewIds.priority_list);
		 
		// This fixed order sets list positions 0 to 2 (High, Routine, Low). The click handler maps
		// a position back through getItemAtPosition.
		List<PriorityItem> priorities = new ArrayList<PriorityItem>();		 
		priorities.add(new PriorityItem(Priority.High == currentPriority, Priority.High));
		priorities.add(new PriorityItem(Priority.Routine == currentPriority, Priority.Routine));
		priorities.add(new PriorityItem(Priority.Low == currentPriority, Priority.Low));
		
		// The cast holds because priorities was created as an ArrayList.
		ArrayAdapter<PriorityItem> adapter=new PriorityAdapter(this.requireActivity(), LayoutIds2.priority_item, (ArrayList<PriorityItem>) priorities);
		
		this.listView.setAdapter(adapter);
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {		
				// A tap does not change currentPriority or any checkbox. It only reports the
				// chosen priority, such as position 2 giving Low.
				PriorityDialogFragment.this.listener.onPrioritySelected(((PriorityItem)listView.getItemAtPosition(position)).getPriority(), PriorityDialogFragment.this);
			}
		});
		
		builder.setView(view);
		
		return builder.create();
	}

	@Override
	public void onCreateSecure(Bundle savedInstanceState) {
		super.onCreateSecure(savedInstanceState);
		
		this.currentPriority = (Priority) this.getSecureArguments().getSerializable("CurrentPriority");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		
		this.listener = null;
	}

	@Override
	public boolean onNavigationChangeRequested(NavigationState newState) {
		// Returning true hands the navigation change to the parent listener.
		this.listener.onNavigationChangeRequested(newState, this);
		return true;
	}
	
	/**
	 * The selected argument is not stored. The checked state comes from comparing priority with
	 * currentPriority in getView.
	 */
	public class PriorityItem {
		public PriorityItem(boolean selected, Priority priority) {			
			this.priority = priority;	
		}

		private Priority priority;

		public Priority getPriority() {
			return priority;
		}
	}	
	
	public class PriorityAdapter extends ArrayAdapter<PriorityItem> {		
			
		public PriorityAdapter(Context context, int viewID, ArrayList<PriorityItem> items) {
			super(context, viewID, items);			
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			   
			PriorityItem item = getItem(position);
			Priority priority = item.getPriority();
			   
			// Recycled rows are reused, and a new row is inflated only when none is supplied.
			if(convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(LayoutIds2.priority_item, parent, false);
			}
			   
			TextView priorityLabel = (TextView) convertView.findViewById(ViewIds.priority_label);
			priorityLabel.setText(getPriorityLabel(getContext(), priority));
			   
			CheckBox box = (CheckBox)convertView.findViewById(ViewIds.priority_check);
			   
			// Both states are set because a recycled row may still show the previous row's check.
			if(priority == currentPriority) {
				box.setChecked(true);
			} else {
				box.setChecked(false);
			}
			return convertView;
		}
	}
}

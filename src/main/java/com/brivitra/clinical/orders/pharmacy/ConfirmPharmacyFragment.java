/*
 * Shows one pharmacy for the user to confirm, with its name, address, phone, types and tooltip,
 * and a menu save action plus a change button. The pharmacy and the type-search flag arrive as
 * fragment arguments built by createArguments and are read back in onCreate, so the two sides must
 * use the same keys. Both user actions go to a ConfirmPharmacyListener that is found when the
 * fragment attaches and dropped when it detaches. The host decides what happens next.
 */
package com.brivitra.clinical.orders.pharmacy;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.MenuIds;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.model.Pharmacy;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.util.TooltipStringBuilder;

public class ConfirmPharmacyFragment extends HaikuFragment
{
	/**
	 * The host callback; it is set between onAttach and onDetach and is null outside that window.
	 */
	private ConfirmPharmacyListener listener;
	private Pharmacy pharmacy;
	private boolean typeSearchEnabled;
	
	/**
	 * The keys written here are the same ones read in onCreate; renaming one side alone would make
	 * onCreate read null and false.
	 */
	public static Bundle createArguments(Pharmacy pharmacy, boolean typeSearchEnabled)
	{
		Bundle arguments = new Bundle();
		
		arguments.putSerializable("Pharmacy", pharmacy);
		arguments.putBoolean("TypeSearchEnabled", typeSearchEnabled);
		
		return arguments;
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		// The callback is found once at attach time, so the host or a parent must implement
		// ConfirmPharmacyListener before the fragment attaches.
		listener = FragmentUtils.findCallback(this, ConfirmPharmacyListener.class);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setTitle(OrderResourceIds.confirmPharmacyTitle);
		
		Bundle arguments = getArguments();
		
		// Failing fast here stops a null pharmacy from reaching onViewCreated, where its getters
		// are called.
		if (arguments == null)
		{
			throw new IllegalArgumentException("Arguments to ConfirmPharmacyFragment must not be null");
		}
		
		pharmacy = (Pharmacy) arguments.getSerializable("Pharmacy");
		// A missing flag reads as false, which hides the pharmacy types view.
		typeSearchEnabled = arguments.getBoolean("TypeSearchEnabled");
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// The menu is inflated before the superclass call, so any items the superclass adds come
		// after the confirm items.
		inflater.inflate(MenuIds.confirmPharmacy, menu);
		
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(LayoutIds2.confirmPharmacyFragment, container, false);
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
		
		// Cleared so the fragment holds no reference to a detached host.
		listener = null;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Only the save item is handled; every other item goes to the superclass.
		if (item.getItemId() == OrderViewIds.save)
		{
			listener.onSaveConfirmed();
			return true;
		}
		else
		{
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		
		// The save item may be absent from the menu, so it is null-checked before it is enabled.
		MenuItem item = menu.findItem(OrderViewIds.save);
		
		if (item != null)
		{
			item.setEnabled(true);
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		((TextView) view.findViewById(OrderViewIds.pharmacyName)).setText(pharmacy.getName());
		((TextView) view.findViewById(OrderViewIds.pharmacyAddress)).setText(pharmacy.getAddress());
		((TextView) view.findViewById(OrderViewIds.pharmacyPhone)).setText(pharmacy.getPhone());
		
		// The types text is always set, but it is shown only when type search is enabled;
		// otherwise it is GONE and takes no space in the layout.
		TextView typesView = (TextView) view.findViewById(OrderViewIds.pharmacyTypes);
		
		typesView.setText(pharmacy.getTypes());
		typesView.setVisibility(typeSearchEnabled ? View.VISIBLE : View.GONE);
		
		// The tooltip text, added without a label, becomes the accessibility description of the
		// whole view.
		TooltipStringBuilder tooltip = new TooltipStringBuilder(getContext());
		
		tooltip.appendLabeled(null, pharmacy.getTooltip());
		AccessibilityUtils.setDescription(view, tooltip);
		
		view.findViewById(OrderViewIds.changePharmacy).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Leaves navigation to the host; this fragment does not replace itself.
				listener.onChangePharmacy();
			}
		});
	}
	
	/**
	 * Contract the host implements to receive the two user actions from this screen.
	 */
	public interface ConfirmPharmacyListener
	{
		void onChangePharmacy();
		void onSaveConfirmed();
	}
}

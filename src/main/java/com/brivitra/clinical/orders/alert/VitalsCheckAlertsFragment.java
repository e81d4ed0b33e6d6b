/*
 * Shows the alerts from a vitals check and passes the user's choice to a parent callback.
 * ArgsFactory puts the check info into the arguments under "CheckInfo". onCreateView finds the
 * alert list, and onViewCreated reads the check info back and fills that list. The accept-all and
 * close menu items, and back navigation, go to a Listener looked up when the fragment attaches and
 * dropped when it detaches.
 */
package com.brivitra.clinical.orders.alert;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.MenuIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.command.Vitals;
import com.brivitra.clinical.orders.model.Alert;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.util.FragmentUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class VitalsCheckAlertsFragment extends HaikuFragment<Object,Object> implements BackNavigable {

	private Listener listener;

	private VitalsCheckAlertListRenderView alertListView;
	private HashMap viewCache;
	public static final VitalsCheckAlertsFragment.ArgsFactory argsFactory = new VitalsCheckAlertsFragment.ArgsFactory();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Every later use checks this for null, since onDetach clears it.
		listener = FragmentUtils.findCallbackInHierarchy(this, Listener.class, true);
	}

	@Override
	public void onCreate( Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
		// fragment.
		this.setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(MenuIds.vitalsCheckAlertsMenu,menu);

	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View contentView =inflater.inflate(LayoutIds2.vitalsCheckAlertsLayout, container, false);

		if(contentView!=null)
			alertListView=contentView.findViewById(OrderViewIds.vitalsCheckAlertListView);
		return contentView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.listener = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		// Both items count as handled even when no listener is attached, so the tap is consumed
		// and not passed on.
		if (item.getItemId() == OrderViewIds.acceptAllMenuItem) {
			Listener currentListener = this.listener;
			if (currentListener != null) {
				currentListener.onAcceptAll();
			}

			handled = true;
		} else if (item.getItemId() == OrderViewIds.closeMenuItem) {
			VitalsCheckAlertsFragment.Listener currentListener = this.listener;
			if (currentListener != null) {
				currentListener.onClose();
			}

			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle arguments = this.getArguments();
		Serializable serializable;
		if (arguments != null) {
			serializable = arguments.getSerializable("CheckInfo");
		} else {
			serializable = null;
		}

		// A missing bundle, missing key or value of another type all become null here and hit the
		// exception below.
		Vitals.CheckInfo checkInfo = (Vitals.CheckInfo)(serializable instanceof Vitals.CheckInfo ? serializable : null);
		if (checkInfo == null) {
			throw new IllegalArgumentException("Arguments to VitalsCheckAlertsFragment must contain vitals check info");
		} else {
			VitalsCheckAlertListRenderView alertList = this.alertListView;
			// The list stays empty if inflation returned no view, since alertListView is then
			// never set.
			if (alertList != null) {
				ArrayList<Alert> alerts = checkInfo.getAlerts();
				// Check info whose alert list is null fails with a NullPointerException instead of
				// showing an empty list.
				if (alerts == null) {
					throw new NullPointerException();
				}

				alertList.setItems(alerts);
			}

		}
	}

	@Override
	public boolean canGoBack()
	{
		Listener currentListener = this.listener;
		if (currentListener != null) {
			currentListener.onClose();
		}

		return true;
	}
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		this.clearViewCache();
	}
	/**
	 * Does nothing when the cache map is null.
	 */
	public void clearViewCache() {
		HashMap cache = this.viewCache;
		if (cache != null) {
			cache.clear();
		}

	}

	public interface Listener {
		void onAcceptAll();
		void onClose();
	}
	/**
	 * The private constructor leaves argsFactory as the only instance, and its key must match the
	 * one onViewCreated reads.
	 */
	public static final class ArgsFactory {
		private ArgsFactory() {
		}

		public final Bundle createArguments(Vitals.CheckInfo checkInfo) {
			Bundle arguments = new Bundle();
			arguments.putSerializable("CheckInfo", checkInfo);
			return arguments;
		}
	}


}

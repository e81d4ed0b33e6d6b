package com.brivitra.bridges;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brivitra.bridges.command.GetInterfaces;
import com.brivitra.bridges.model.InterfaceObject;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.haiku.android.infrastructure.fragments.ListBaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/** The fragment containing the interfaces list.
 */
public class InterfacesFragment extends ListBaseFragment
{
  private InterfaceListAdapter _adapter;

  /**
   * Per instance, so each fragment keeps its own monitor. onCreate overwrites it from the
   * arguments or the saved state.
   */
  private String _monitorId = "0000";
  private String _monitorName = "Interfaces";

  @Override
  protected CharSequence buildEmptyText()
  {
    return getString(StringResources.emptyInterfacesText);
  }

  @Override
  public ListAdapter createAdapter()
  {
    return _adapter;
  }

  // Holds the interfaces.
  private ArrayList<InterfaceObject> _interfaces = null;

  /** Loads the interfaces for the selected monitor by creating, setting up, and starting a command.
   */
  private void loadInterfaces()
  {
    // The request carries the current monitor ID, so onCreate must have set it before any load
    // starts.
    GetInterfaces.Request request = new GetInterfaces.Request(_monitorId);
    @SuppressWarnings("unchecked") Command<GetInterfaces.Request, GetInterfaces.Response> command =
      getEpicConnection().createCommand("Epic.EDI.Mobile.GetInterfaces", request, GetInterfaces.Response.class);

    // Reset the first-load flag and show the progress bar before starting, so the list shows as
    // loading until onInterfacesLoaded runs.
    firstLoadFinished = false;
    showProgressBar();
    // This command name must match the @CommandName on onInterfacesLoaded. Keep the two strings in
    // step.
    command.beginExecuteWithEvents(this);
  }

  /** Sets the ID of the selected monitor.
   * @param value The ID of the selected monitor.
   */
  private void setMonitorId(String value)
  {
    _monitorId = value;
  }

  /** Sets the name of the selected monitor.
   * @param value The name of the selected monitor.
   */
  private void setMonitorName(String value)
  {
    _monitorName = value;
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id)
  {
    // Hands the clicked interface and its monitor to the host fragment.
    InterfaceObject theInterface = _interfaces.get(position);
    // The parent must be a BridgesHostFragment, or this cast throws.
    BridgesHostFragment parentFragment = (BridgesHostFragment)getParentFragment();

    parentFragment.showInterfaceDetail(theInterface, _monitorId, _monitorName);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // These keys must match the ones written in onSaveInstanceStateSecure.
    if(savedInstanceState != null)
    {
      _interfaces = (ArrayList<InterfaceObject>)savedInstanceState.getSerializable("Interfaces");
      _monitorId = savedInstanceState.getString("MonitorId");
      _monitorName = savedInstanceState.getString("MonitorName");
    }
    else
    {
      // On a fresh create, the arguments give the clicked monitor's ID and name.
      Bundle extras = getSecureArguments();

      setMonitorId(extras.getString("CLICKED_ID"));
      setMonitorName(extras.getString("CLICKED_NAME"));

      // An empty list makes onResume start a load.
      _interfaces = new ArrayList<InterfaceObject>();
    }

    // The adapter holds this same list. The list must be changed in place and never reassigned, or
    // notifyDataSetChanged shows stale rows.
    _adapter = new InterfaceListAdapter(getHostActivity(), RowLayouts.interfaceRowLayout, _interfaces);
    setTitle(_monitorName);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    inflater.inflate(MenuResources.menu, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @CommandName(name = "Epic.EDI.Mobile.GetInterfaces")
  public void onInterfacesLoaded(Command<GetInterfaces.Request, GetInterfaces.Response> command)
  {
    // On error, return before clearing, so the previous rows stay.
    if (command.hasError())
    {
      showError(command.getError());
      return;
    }

    // Clear out existing interfaces.  We will use the new ones.
    _interfaces.clear();

    // Copy the newly loaded interfaces into the local interface list.
    if (command.getResponse() != null && command.getResponse().getInterfaces() != null &&
              command.getResponse().getInterfaces().length != 0)
    {
      // A null or empty response leaves the list empty, so the empty text shows.
      ArrayList<InterfaceObject> newInterfaces =
        new ArrayList<InterfaceObject>(Arrays.asList(command.getResponse().getInterfaces()));
      _interfaces.addAll(newInterfaces);

      // Sort the interfaces by name.
      Collections.sort(_interfaces, new Comparator<InterfaceObject>()
      {
        @Override
        public int compare(InterfaceObject left, InterfaceObject right)
        {
          // Names must be non-null. Case is ignored, so "alpha", "Beta", "gamma" stay in that
          // order, where a case-sensitive sort would put "Beta" first.
          return left.getName().compareToIgnoreCase(right.getName());
        }
      });
    }

    ((InterfaceListAdapter)createAdapter()).notifyDataSetChanged();
    // Runs after notifyDataSetChanged, so the content is shown with the new rows already bound.
    showContent();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // The refresh item comes from the shared menu inflated in onCreateOptionsMenu.
    if (item.getItemId() == ItemIds.refresh)
    {
      loadInterfaces();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onRefresh()
  {
    super.onRefresh();

    loadInterfaces();
  }

  /** When the fragment resumes we re-display any existing interfaces or load new ones.
   * We also turn on fast scroll.
   */
  @Override
  public void onResume()
  {
    super.onResume();

    // If we don't have any cached interfaces, load them.
    if(_interfaces == null || _interfaces.size() == 0)
    {
      // Any empty list triggers a load on each resume, even an empty result from an earlier load.
      loadInterfaces();
    }
    else
    {
      // If we have cached interfaces, all we have to do is show them.
      showContent();
    }

    // Turn on fast scrolling.
    listView.setFastScrollEnabled(true);
    listView.setFastScrollAlwaysVisible(true);
  }

  @Override
  public void onSaveInstanceStateSecure(Bundle outState)
  {
    outState.putSerializable("Interfaces", _interfaces);
    outState.putString("MonitorId", _monitorId);
    outState.putString("MonitorName", _monitorName);
    super.onSaveInstanceStateSecure(outState);
  }

  @Override
  public void onStart()
  {
    // Set before super.onStart(), so it is in place when the base class start logic runs.
    hideEmptyView = true;
    super.onStart();
  }
}

package com.brivitra.bridges;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brivitra.bridges.command.GetMonitors;
import com.brivitra.bridges.model.Monitor;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.haiku.android.infrastructure.fragments.ListBaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/** The fragment containing the monitors list.
 */
public class MonitorsFragment extends ListBaseFragment
{
  private MonitorListAdapter _adapter;

  @Override
  protected CharSequence buildEmptyText()
  {
    return getString(StringResources.emptyMonitorsText);
  }

  @Override
  public ListAdapter createAdapter()
  {
    return _adapter;
  }

  // Holds the monitors.
  private ArrayList<Monitor> _monitors = null;

  /** Creates the fragment and sets the monitors array to be empty.
   */
  public MonitorsFragment()
  {
    // The list exists from construction. onCreate replaces it with a restored or new list.
    _monitors = new ArrayList<Monitor>();
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id)
  {
    // Hands the clicked monitor's ID and name to the host fragment.
    String monitorID = _monitors.get(position).getID();
    String monitorName = _monitors.get(position).getName();
    BridgesHostFragment roomsHostFragment = (BridgesHostFragment)getParentFragment();

    // Only the ID and name go to the host, not the Monitor object.
    roomsHostFragment.showClickedDetail(monitorID, monitorName);
  }

  /** Loads the monitors for the system by creating, setting up, and starting a command.
   */
  public void loadMonitors()
  {
    GetMonitors.Request request = new GetMonitors.Request();
    @SuppressWarnings("unchecked") Command<GetMonitors.Request, GetMonitors.Response> command =
      getEpicConnection().createCommand("Epic.EDI.Mobile.GetMonitors", request, GetMonitors.Response.class);

    // Reset the first-load flag and show the progress bar before starting, so the list shows as
    // loading until onMonitorsLoaded runs.
    firstLoadFinished = false;
    showProgressBar();
    // The command name must match the @CommandName on onMonitorsLoaded.
    command.beginExecuteWithEvents(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    if (savedInstanceState != null)
    {
      // This key must match the one written in onSaveInstanceStateSecure.
      _monitors = (ArrayList<Monitor>) savedInstanceState.getSerializable("Monitors");
    }
    else
    {
      _monitors = new ArrayList<Monitor>();
    }

    setTitle(StringResources.monitorsTitle);

    // The adapter holds this same list. The list must be changed in place and never reassigned, or
    // notifyDataSetChanged shows stale rows.
    _adapter = new MonitorListAdapter(getHostActivity(), RowLayouts.monitorRowLayout, _monitors);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    inflater.inflate(MenuResources.menu, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @CommandName(name = "Epic.EDI.Mobile.GetMonitors")
  public void onMonitorsLoaded(Command<GetMonitors.Request, GetMonitors.Response> command)
  {
    // On error, return before clearing, so the previous rows stay.
    if (command.hasError())
    {
      showError(command.getError());
      return;
    }

    // Clear out existing monitors.  We will use the new ones.
    _monitors.clear();

    // Copy the newly loaded monitors into the local monitor list.
    if (command.getResponse() != null && command.getResponse().getMonitors() != null &&
              command.getResponse().getMonitors().length != 0)
    {
      // A null or empty response skips this block and leaves the list empty, so the empty text
      // shows.
      ArrayList<Monitor> newRooms = new ArrayList<Monitor>(Arrays.asList(command.getResponse().getMonitors()));
      _monitors.addAll(newRooms);

      // Sort the monitors by name.
      Collections.sort(_monitors, new Comparator<Monitor>()
      {
        @Override
        public int compare(Monitor left, Monitor right)
        {
          // Names must be non-null. Case is ignored, so "alpha" sorts before "Beta".
          return left.getName().compareToIgnoreCase(right.getName());
        }
      });
    }

    ((MonitorListAdapter)createAdapter()).notifyDataSetChanged();
    showContent();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == ItemIds.refresh)
    {
      loadMonitors();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onRefresh()
  {
    super.onRefresh();

    loadMonitors();
  }

  /** When the fragment resumes we re-display any existing monitors or load new ones.
   * We also turn on fast scroll.
   */
  @Override
  public void onResume()
  {
    super.onResume();

    // If we don't have any cached monitors, load them.
    if(_monitors == null || _monitors.size() == 0)
    {
      // Any empty list triggers a load on each resume, even an empty result from an earlier load.
      loadMonitors();
    }
    else
    {
      // If we have cached monitors, all we have to do is show them.
      showContent();
    }

    // Turn on fast scrolling.
    listView.setFastScrollEnabled(true);
    listView.setFastScrollAlwaysVisible(true);
  }

  @Override
  public void onSaveInstanceStateSecure(Bundle outState)
  {
    outState.putSerializable("Monitors", _monitors);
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

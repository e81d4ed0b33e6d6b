/*
 * Hosts the bridges screens as a fragment that swaps child screens. When the activity is created
 * it adds the monitor list. The two show methods pack the selection into a Bundle and open either
 * the interface detail screen or the interface list. Each child fragment is tagged with its own
 * class name.
 */
package com.brivitra.bridges;

import android.os.Bundle;

import com.brivitra.bridges.model.InterfaceObject;
import com.brivitra.haiku.android.MenuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;

@MenuFragment
public class BridgesHostFragment extends CommandWrapper {

    /**
     * The INTERFACE_OBJECT and MONITOR_ID keys must match what
     * InterfaceDetailFragment.onCreateSecure reads. That method casts INTERFACE_OBJECT straight
     * back to InterfaceObject, so the object must stay Serializable.
     */
    public void showInterfaceDetail(final InterfaceObject interfaceObject, final String monitorId, String title) {
        final Bundle arguments = new Bundle();
        arguments.putSerializable("INTERFACE_OBJECT", interfaceObject);
        arguments.putString("MONITOR_ID", monitorId);
        arguments.putString("MONITOR_NAME", title);
        getOrAddFragmentWithOptions(InterfaceDetailFragment.class, arguments, InterfaceDetailFragment.class.getName(), false, true);
    }

    public void showClickedDetail(final String id, final String title) {
        final Bundle arguments = new Bundle();
        arguments.putString("CLICKED_ID", id);
        arguments.putString("CLICKED_NAME", title);
        getOrAddFragmentWithOptions(InterfacesFragment.class, arguments, InterfacesFragment.class.getName(), false, true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The monitor list starts with a null arguments Bundle and is tagged by its class name,
        // the same scheme the show methods use.
        getOrAddFragmentByTag(MonitorsFragment.class, null, MonitorsFragment.class.getName(), true);
    }
}

/*
 * Shows a list of configurations, or the environments of a single configuration, in a
 * RecyclerView. The list arrives as a serialized argument. The host activity must implement
 * ConfigurationListener, which is passed to the adapter so taps reach the activity.
 */
package com.brivitra.haiku.android.configuration;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.Configuration2;

import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.configuration.list.ConfigurationAdapter;
import com.brivitra.haiku.android.configuration.list.EnvironmentListAdapter;

import java.util.ArrayList;

public class EnvironmentListFragment extends Fragment {

    private ArrayList<Configuration2> environments;
    private ConfigurationListener listener;

    /**
     * Returns only the arguments Bundle, which callers pass to Fragment.instantiate.
     */
    public static Bundle newInstance(ArrayList<Configuration2> c){
        Bundle args = new Bundle();
        args.putSerializable("EnvironmentList", c);
        return args;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement ConfigurationListener fails here with a
        // ClassCastException.
        listener = (ConfigurationListener)context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is read from the arguments, so it is available again after the fragment is
        // recreated.
        environments = (ArrayList<Configuration2>)getArguments().getSerializable("EnvironmentList");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(ResourceIds2.environmentListFragment, container, false);

        RecyclerView rv = (RecyclerView)v.findViewById(ViewIds.environmentList);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // A one-element list shows that configuration's environments; any other size shows the
        // configurations themselves.
        RecyclerView.Adapter adapter = environments.size() == 1 ?
                new EnvironmentListAdapter(environments.get(0), listener) :
                new ConfigurationAdapter(environments, listener);

        rv.setAdapter(adapter);

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The field is cleared so the fragment holds no reference to the detached activity.
        listener = null;
    }
}

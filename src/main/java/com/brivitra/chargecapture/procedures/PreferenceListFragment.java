/*
 * Shows preference list sections in a vertical RecyclerView and passes item taps and refresh
 * requests to the hosting activity through PreferenceListCallbacks. The adapter is built in
 * onCreate and attached to the list in onCreateView, so showSections needs the view to exist.
 * showLoading and showLoadedContent switch the base fragment between its progress and content
 * states.
 */
package com.brivitra.chargecapture.procedures;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.chargecapture.ChargeCaptureIds;
import com.brivitra.chargecapture.ChargeLayouts;
import com.brivitra.chargecapture.model.PrefListItem;
import com.brivitra.chargecapture.model.PrefListSection;
import com.brivitra.communication.CommandError;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;

public class PreferenceListFragment extends HaikuFragment implements PrefListAdapter.PrefItemClickListener {
    /**
     * Contract the host activity must implement; onAttach enforces it.
     */
    public interface PreferenceListCallbacks {
        void onItemSelected(PrefListItem item);
        void onReloadRequested();
    }

    private PrefListAdapter adapter;
    private RecyclerView recyclerView;
    private PreferenceListCallbacks listener;


    public void showErrorMessage(int strResId, CommandError error){
        showError(getString(strResId), error);
    }

    /**
     * Resets the inherited first-load flag before showing the progress bar.
     */
    public void showLoading() {
        firstLoadFinished = false;
        showProgressBar();
    }

    @Override
    public void onPrefItemClick(PrefListItem item) {
        listener.onItemSelected(item);
    }

    /**
     * Throws ClassCastException when the host lacks the callbacks, so listener is set for every
     * later tap or refresh.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getActivity() instanceof PreferenceListCallbacks) {
            listener = (PreferenceListCallbacks) getActivity();
        } else {
            throw new ClassCastException("The parent of " + this.getClass().getName() + " must implement "
                    + PreferenceListCallbacks.class.getName() + ".");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new PrefListAdapter(this);
    }

    /**
     * Inflates the list layout, wires it to the adapter made in onCreate and hands it to the base
     * fragment through setContentView. The view returned is the one the base class builds, not the
     * inflated layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(ChargeLayouts.preference_list_fragment, container, false);
        recyclerView = content.findViewById(ChargeCaptureIds.preference_list_recycler_view);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        setContentView(content);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onRefresh() {
        listener.onReloadRequested();
    }

    /**
     * Rebinds all rows against the current sections without replacing them.
     */
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the adapter's sections, redraws every row and scrolls back to the top; recyclerView
     * is only set once onCreateView has run.
     */
    public void showSections(PrefListSection[] sections) {
        adapter.setSections(sections);
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
    }

    public void showLoadedContent() {
        showContent();
    }
}

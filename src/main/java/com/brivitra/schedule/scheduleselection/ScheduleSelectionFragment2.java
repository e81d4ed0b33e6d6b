/*
 * Shows the providers of one schedule item in a list and passes a tapped provider to the parent
 * fragment. The arguments built by newInstance supply the item, the list, the display properties
 * and a starting position. When the connection is authenticated, onStart fetches providers with a
 * LoadScheduleProviders command only if the item has none. ProvidersCallback sends the result to
 * onProvidersLoaded, which stores the providers on the item and rebuilds the adapter. The item and
 * the initialState flag are saved with the instance state, so the one-time scroll happens once.
 * The up button is enabled on resume and disabled whenever back is taken.
 */
package com.brivitra.schedule.scheduleselection;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.Connection;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.resources.schedule.ScheduleProperties;
import com.brivitra.schedule.ScheduleLayouts;
import com.brivitra.schedule.ScheduleResIds;
import com.brivitra.schedule.ScheduleViewIds;
import com.brivitra.schedule.scheduleselection.adapter.ScheduleProviderAdapter;
import com.brivitra.schedule.scheduleselection.command.LoadScheduleProviders;
import com.brivitra.schedule.scheduleselection.model.ScheduleItem;
import com.brivitra.schedule.scheduleselection.model.ScheduleList;

public class ScheduleSelectionFragment2 extends HaikuFragment
        implements ScheduleProviderAdapter.OnProviderClickListener {

    /**
     * Implemented by the parent fragment; onProviderClick forwards each tap to it, along with the
     * list and the item being viewed.
     */
    interface ProviderSelectionListener {
        void onProviderSelected(String selectedIdentifier, ScheduleList selectedList,
                                ScheduleItem selectedProvider, int selectedItemPosition);
    }

    /**
     * Handles completion of the providers command. As a static nested class it has no implicit
     * fragment reference, so the fragment arrives as the owner argument of didFinish.
     */
    private static final class ProvidersCallback extends TypedCommandDelegate<LoadScheduleProviders.Request,
            LoadScheduleProviders.Response, ScheduleSelectionFragment2> {
        @Override
        public void didFinish(ScheduleSelectionFragment2 owner, Command<LoadScheduleProviders.Request, LoadScheduleProviders.Response> command) {
            owner.onProvidersLoaded(command);
        }
    }

    /**
     * A linear layout manager that reports predictive item animations as supported, so
     * RecyclerView runs predictive layout passes for the item animator.
     */
    private static class PredictiveLayoutManager extends LinearLayoutManager {
        private PredictiveLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return true;
        }
    }

    private RecyclerView recyclerView;
    private TextView messageView;

    private ScheduleProperties scheduleProperties;
    private ScheduleList scheduleSelectionList;
    private ScheduleItem selectedProvider;
    /**
     * Row to scroll to on first display; -1 when the argument is absent, meaning no scroll.
     */
    private int selectedPosition;

    private ProviderSelectionListener selectionListener;
    /**
     * The providers command in flight. onRefresh cancels it before starting a new one, and onPause
     * only drops the reference.
     */
    private Command providersCall;

    /**
     * Becomes true once the first scroll has run. It is saved and restored, so a recreated
     * fragment does not scroll again.
     */
    private boolean initialState;

    /**
     * Returns only the argument bundle, not a fragment. Its keys must match the ones onCreate
     * reads back.
     */
    public static Bundle newInstance(ScheduleItem provider, ScheduleList schedule,
                                     ScheduleProperties scheduleProperties, int selectedPosition) {
        Bundle args = new Bundle();
        args.putSerializable("ScheduleSelectionProviderListItem", provider);
        args.putSerializable("ScheduleSelectionList", schedule);
        args.putSerializable("DisplayedScheduleInfo", scheduleProperties);
        args.putInt("SelectedProviderPosition", selectedPosition);

        return args;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The listener is taken only from the parent fragment; if the parent does not implement
        // the interface, the field stays null.
        if (getParentFragment() instanceof ProviderSelectionListener) {
            selectionListener = (ProviderSelectionListener) getParentFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Every field below comes from the arguments, so the fragment cannot work without them.
        if(args == null) {
            throw new IllegalArgumentException("Arguments cannot be null");
        }

        selectedProvider = (ScheduleItem) args.getSerializable("ScheduleSelectionProviderListItem");
        scheduleSelectionList = (ScheduleList) args.getSerializable("ScheduleSelectionList");
        scheduleProperties = (ScheduleProperties) args.getSerializable("DisplayedScheduleInfo");
        selectedPosition = args.getInt("SelectedProviderPosition",-1);

        // After recreation, the saved item and flag replace the argument values. Providers loaded
        // earlier and the record of the first scroll therefore carry over.
        if(savedInstanceState != null) {
            selectedProvider = (ScheduleItem) savedInstanceState.getSerializable("ScheduleSelectionProviderListItem");
            initialState = savedInstanceState.getBoolean("IsInitialState");
        }

        setHasOptionsMenu(true);
        setTitle(ScheduleResIds.providerSelectionTitle);
        // Needs a non-null selectedProvider, because its title becomes the subtitle.
        setSubtitle(selectedProvider.getTitle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout goes to the base class through setContentView, and the view returned
        // comes from super.onCreateView.
        FrameLayout content = (FrameLayout) inflater.inflate(ScheduleLayouts.scheduleSelectionProviders, container, false);
        setContentView(content);

        recyclerView = content.findViewById(ScheduleViewIds.providerList);

        messageView = content.findViewById(ScheduleViewIds.messageText);

        // The list size is not fixed, because it changes with each load.
        recyclerView.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new PredictiveLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);

        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(divider);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the parent reference picked up in onAttach.
        selectionListener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            // Disables the up button before going back; onResume turns it on again.
            setHomeButtonEnabled(false);
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        providersCall = null;
    }

    @Override
    public void onProviderClick(String selectedIdentifier, int position) {
        selectionListener.onProviderSelected(selectedIdentifier, scheduleSelectionList, selectedProvider, position);
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();

        // Cancels any earlier load before showing progress and sending a new request.
        Command.cancel(providersCall);
        providersCall = null;
        showProgressBar();
        loadProviders();
    }

    @Override
    public void onResume() {
        super.onResume();
        setHomeButtonEnabled(true);

        // getView can be null, so the back-key listener is only installed when a view exists.
        if (getView() != null) {
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Returning false leaves the back key unconsumed, so normal back handling
                    // still runs after the up button is disabled.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        setHomeButtonEnabled(false);
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("ScheduleSelectionProviderListItem", selectedProvider);
        outState.putBoolean("IsInitialState", initialState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Nothing happens without authentication. For example, an item with an empty or null
        // provider list triggers onRefresh and a network call, while an item with three providers
        // is shown right away.
        if(Connection.isAuthenticated(getEpicConnection())) {
            if(selectedProvider.getProviders() == null || selectedProvider.getProviders().size() == 0) {
                onRefresh();
            } else {
                showLoadedContent();
            }
        }
    }

    private void loadProviders() {
        LoadScheduleProviders.Request request = new LoadScheduleProviders.Request();
        request.setIdentifier(selectedProvider.getIdentifier());

        // The result comes back through ProvidersCallback.didFinish into onProvidersLoaded. The
        // command is stored in providersCall only after it has started.
        Command<LoadScheduleProviders.Request, LoadScheduleProviders.Response> command = new Command<>(
                getEpicConnection(), "Epic.Mobile.PatientManager.LoadScheduleProviders", request, LoadScheduleProviders.Response.class);
        command.addOption(CommandOption.SuppressConnectionErrors);
        command.beginExecute(this, new ProvidersCallback());
        providersCall = command;
    }

    private void onProvidersLoaded(Command<LoadScheduleProviders.Request, LoadScheduleProviders.Response> command) {
        // Checked in order: a command error, then a message in the response, then the providers.
        // Only the last case changes the item.
        if (command.getError() != null) {
            showError(command.getError());
        } else if (!TextUtils.isEmpty(command.getResponse().getErrorMessage())) {
            showMessage(command.getResponse().getErrorMessage());
        } else {
            // Providers are kept on the item, so later onStart calls and the saved state reuse
            // them without reloading.
            selectedProvider.setProviders(command.getResponse().getProviders());
            showLoadedContent();
        }
    }

    private void showProviders() {
        // A new adapter is built on every call, so refreshed providers replace the old list and
        // the list visibility is set again.
        recyclerView.setAdapter(null);
        if(recyclerView.getAdapter() == null) {
            androidx.recyclerview.widget.RecyclerView.Adapter adapter = new ScheduleProviderAdapter(
                    selectedProvider.getProviders(), scheduleProperties, this, getActivity());
            recyclerView.setAdapter(adapter);

            // With zero providers, the list is hidden and the no-providers text is shown instead.
            if(selectedProvider.getProviders().size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setText(ScheduleResIds.noProvidersMessage);
                recyclerView.setVisibility(View.GONE);
                messageView.setVisibility(View.VISIBLE);
            }
            // Only the first time: scroll to the item just above the selected one, if there is one
            if (selectedPosition != -1 && !initialState) {
                // For example, selectedPosition 5 scrolls to row 4, keeping one row visible above
                // the selection, and 0 scrolls to row 0.
                if (selectedPosition != 0) {
                    recyclerView.scrollToPosition(selectedPosition - 1);
                } else {
                    recyclerView.scrollToPosition(selectedPosition);
                }
                // Setting the flag stops later refreshes and recreations from scrolling again.
                initialState = true;
            }
        }
    }

    /**
     * Used for a message returned in the response. The list is hidden but its adapter is kept.
     */
    private void showMessage(String message) {
        recyclerView.setVisibility(View.GONE);
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        showContent();
    }

    /**
     * Called after a successful load and from onStart when the item already has providers.
     */
    private void showLoadedContent() {
        showProviders();
        showContent();
    }

    private void setHomeButtonEnabled(boolean enabled) {
        // Assumes the host activity is an AppCompatActivity. The action bar can be absent, hence
        // the null check.
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        if (appCompatActivity.getSupportActionBar() != null) {
            appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
        }
    }
}

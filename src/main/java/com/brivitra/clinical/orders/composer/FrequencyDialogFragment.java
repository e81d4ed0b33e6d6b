/*
 * Shows a dialog with an autocomplete field where the user searches for a frequency, then confirms
 * it or cancels. Entered text goes to searchFrequencies, which sends one of two asynchronous
 * commands depending on a server capability; the method annotated with the matching command name
 * loads the results into the adapter. Picking a record stores it in selectedFrequency and enables
 * the positive button, which hands the choice to finishWithItem, while the negative button,
 * dismissal and the back key go through cancelWithResult. Setup runs in onCreate (arguments, saved
 * pick), onCreateDialog (views, buttons) and then onActivityCreated (adapter, listener), which
 * needs the field found in onCreateDialog.
 */
package com.brivitra.clinical.orders.composer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.command.FacadeCommand;

import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.command.GetSearchFreqs;
import com.brivitra.clinical.orders.model.Frequency;
import com.brivitra.clinical.orders.model.OCItemType;
import com.brivitra.clinical.orders.view.HKAutoCompleteTextView;
import com.brivitra.clinical.orders.view.RecordListAdapter;
import com.brivitra.clinical.orders.view.RecordSelectionListener;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.core.Record;
import com.brivitra.haiku.android.infrastructure.command.SearchRecords;
import com.brivitra.haiku.android.infrastructure.search.SearchCommandType;
import com.brivitra.haiku.communication.model.HaikuCapability;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Request the user to select a {@link Frequency}.
 */
public class FrequencyDialogFragment extends BaseComposerFragment {
    /**
     * Fixed at 1 in onCreate and sent only in the GetSearchFreqs request.
     */
    private int searchMode;
    private boolean isRequired;
    private HKAutoCompleteTextView searchField;
    private String erxId;
    private String nodeId;
    private String orderSession;
    /**
     * Created in onActivityCreated; both response handlers write into it.
     */
    private RecordListAdapter<Frequency> frequencyAdapter;
    /**
     * The current pick; restored from saved state in onCreate and pushed back into the search
     * field in onActivityCreated.
     */
    private Frequency selectedFrequency;
    private ProgressBar progressBar;
    /**
     * Rebuilt on each SearchRecords response; the GetSearchFreqs path passes its list straight to
     * the adapter instead.
     */
    private ArrayList<Frequency> frequencyResults;
    private String itemTitle;
    private String frequencyWarning;
    private String searchContext;


    @Override
    protected OCItemType getItemType() {
        return OCItemType.Frequency;
    }

    /**
     * Keys here must match those read in onCreate. frequencyWarning must be non-null, because
     * onCreateDialog calls isEmpty on it; an empty string means no warning.
     */
    public static Bundle createArguments(String itemTitle, boolean required, String orderSession, String erxId, String frequencyWarning, String nodeId) {
        Bundle args = new Bundle();
        args.putBoolean("IsRequired", required);
        args.putString("OrderSession", orderSession);
        args.putString("ERXID", erxId);
        args.putString("NODEID", nodeId);
        args.putString("ItemTitle", itemTitle);
        args.putString("FrequencyWarning", frequencyWarning);
        return args;
    }

    /**
     * Shows the progress bar, which only a response handler hides again, then sends the search
     * without waiting for it.
     */
    private void searchFrequencies(CharSequence term) {
        String searchTerm = term.toString();
        progressBar.setVisibility(View.VISIBLE);

        // Servers with the E4C_SEARCH_FREQUENCY capability get a SearchRecords query scoped by
        // order session and info node; others get a GetSearchFreqs request with the search mode,
        // context, term, ERX ID and order session.
        if (getEpicConnection().getServerInfo().hasCapability(HaikuCapability.E4C_SEARCH_FREQUENCY)) {
            HashMap<String, String> options = new HashMap<>();
            options.put("OrderSession", orderSession);
            options.put("InfoNode", nodeId);
            SearchRecords.Request request = new SearchRecords.Request(
                    searchTerm,
                    SearchCommandType.FrequencySelection,
                    options
            );
            Command<?, ?> command = new Command<>(
                    getEpicConnection(),
                    "Epic.Mobile.Core.SearchRecords",
                    request,
                    SearchRecords.Response.class
            );
            command.addOption(CommandOption.SuppressConnectionErrors);
            command.beginExecuteWithEvents(this);
        } else {
            GetSearchFreqs.Request request = new GetSearchFreqs.Request(
                    searchMode,
                    searchContext,
                    searchTerm,
                    erxId,
                    orderSession
            );
            Command<?, ?> command = new FacadeCommand<>(
                    getEpicConnection(),
                    "urn:epicsystems-com:EpicOnHand.2010-01.Services.OrderEntry.GetSearchFreqs",
                    request,
                    GetSearchFreqs.Response.class
            );
            command.addOption(CommandOption.SuppressConnectionErrors);
            command.beginExecuteWithEvents(this);
        }
    }

    @CommandName(name = "Epic.Mobile.Core.SearchRecords")
    private void handleSearchRecordResponse(Command<? extends SearchRecords.Request, ? extends SearchRecords.Response> command) {
        progressBar.setVisibility(View.INVISIBLE);

        if (command.hasError()) {
            // On error the adapter keeps its previous items and only the message is shown.
            Toast.makeText(getHostActivity(), command.getError().getLocalizedMessage(), Toast.LENGTH_LONG).show();
        } else {
            ArrayList<Record> frequencies = command.getResponse().getRecords();
            frequencyResults = new ArrayList<>();
            // Each record becomes a Frequency carrying just its record ID and display name, with
            // empty strings and false for the other arguments; three records give three entries.
            for (Record frequency : frequencies) {
                frequencyResults.add(new Frequency(
                        frequency.getRecordID(),
                        "",
                        frequency.getDisplayName(),
                        "",
                        false
                ));
            }
            frequencyAdapter.setItems(frequencyResults, command.getResponse().hasMoreResults());
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Orientation 2 is landscape, where the window pans over the keyboard instead of resizing;
        // in both cases the keyboard is asked to show when the dialog opens.
        int windowAdjust = getResources().getConfiguration().orientation == 2 ?
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN :
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | windowAdjust);

        this.frequencyAdapter = new RecordListAdapter<>(getHostActivity());

        searchField.setAdapter(frequencyAdapter);
        searchField.setSearch(new RecordSelectionListener() {

            @Override
            public void onRecordSelected(Record record) {
                // The record may be null when the field loses its selection, which disables the
                // positive button again. getButton is null-checked because the button exists only
                // once the dialog is shown.
                FrequencyDialogFragment.this.selectedFrequency = (Frequency) record;
                boolean hasChoice = record != null;
                if (((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE) != null) {


                    ((AlertDialog) FrequencyDialogFragment.this.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(hasChoice);

                }
            }

            @Override
            public void onTextSelected(CharSequence image) {
                // Entered text starts a new server search.
                FrequencyDialogFragment.this.searchFrequencies(image);
            }
        });

        if (selectedFrequency != null) {
            searchField.setRecord(selectedFrequency);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // NODEID is read from the secure arguments, while the other values come from the plain
        // arguments.
        Bundle mySecureArgs = getSecureArguments();
        this.nodeId = mySecureArgs.getString("NODEID");
        this.erxId = getArguments().getString("ERXID");
        this.isRequired = getArguments().getBoolean("IsRequired");
        this.orderSession = getArguments().getString("OrderSession");
        this.itemTitle = getArguments().getString("ItemTitle");
        this.frequencyWarning = getArguments().getString("FrequencyWarning");
        this.searchMode = 1;



        // Non-null only when the fragment is recreated, carrying the pick saved in
        // onSaveInstanceState.
        if (bundle != null) {
            this.selectedFrequency = (Frequency) bundle.getSerializable("SelectedFrequency");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
        View view = getHostActivity().getLayoutInflater().inflate(LayoutIds2.frequencySearchDialog, null);
        builder.setView(view);
        builder.setTitle(this.itemTitle);

        TextView inlineWarning = view.findViewById(OrderViewIds.orderIdG1);
        // The warning line is shown only for a non-empty warning and otherwise takes no space.
        if (!frequencyWarning.isEmpty()) {
            inlineWarning.setVisibility(View.VISIBLE);
            inlineWarning.setText(frequencyWarning);
        } else {
            inlineWarning.setVisibility(View.GONE);
        }

        searchField = view.findViewById(OrderViewIds.orderIdF1);
        progressBar = view.findViewById(OrderViewIds.orderIdLowerD5);

        searchField.setRequirement(isRequired);
        searchField.requestFocus();
        searchField.setAutoThreshold(1);

        builder.setPositiveButton(getString(OrderResourceIds.resIdLowJ0), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The choice is read from the field again at click time; with nothing selected the
                // click counts as a cancel.
                selectedFrequency = (Frequency) searchField.getSelectedRecord();

                if (selectedFrequency != null) {
                    finishWithItem(selectedFrequency);
                } else {
                    cancelWithResult();
                }
            }
        });

        builder.setNegativeButton(getString(OrderResourceIds.resIdLowK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                cancelWithResult();
            }
        });

        AlertDialog dialog = builder.create();

        // The positive button starts disabled unless a pick was restored; onRecordSelected enables
        // it later.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog1) {
                boolean hasChoice = selectedFrequency != null;
                ((AlertDialog) dialog1).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(hasChoice);
            }
        });

        // Touches outside the dialog do not dismiss it, so it closes only through the buttons or
        // the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog1) {
                // Every dismissal reports a cancellation; resultSent stops this from repeating one
                // already sent by the negative button or the back key.
                cancelWithResult();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
                // Returning false lets the default back handling still close the dialog; the
                // dismissal that follows calls cancelWithResult again, which returns at once
                // because resultSent is already set.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    cancelWithResult();
                }
                return false;
            }
        });

        return dialog;
    }

    /**
     * Handles the GetSearchFreqs reply: an error shows the message and empties the suggestions,
     * otherwise the returned frequencies and the more-results flag go to the adapter.
     */
    @CommandName(name = "urn:epicsystems-com:EpicOnHand.2010-01.Services.OrderEntry.GetSearchFreqs")
    public void onFrequencyLoaded(Command<GetSearchFreqs.Request, GetSearchFreqs.Response> result) {
        progressBar.setVisibility(View.INVISIBLE);

        if (result.hasError()) {
            Toast.makeText(getHostActivity(), result.getError().getLocalizedMessage(), Toast.LENGTH_LONG).show();
            frequencyAdapter.clear();
            return;
        }

        ArrayList<Frequency> frequencies = result.getResponse().getFrequencies();
        frequencyAdapter.setItems(frequencies, result.getResponse().hasMore());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-enables the positive button after recreation; by onResume the dialog has been shown,
        // so getButton returns it.
        if (selectedFrequency != null) {
            ((AlertDialog) getDialog())
                    .getButton(DialogInterface.BUTTON_POSITIVE)
                    .setEnabled(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the pick under the key onCreate reads back; with no pick nothing is stored.
        if (selectedFrequency != null) {
            outState.putSerializable("SelectedFrequency", selectedFrequency);
        }
    }
}

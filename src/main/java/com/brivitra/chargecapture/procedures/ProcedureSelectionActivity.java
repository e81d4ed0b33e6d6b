/*
 * Lets the user add and remove charges for one day by tapping preference list items, picking a
 * result from the search screen, or copying an existing charge; each new charge starts as a copy
 * of the current defaults charge. On a fresh start it requests the section list and, if none were
 * passed in, the defaults; the responses arrive in the methods annotated with the matching command
 * names, and search is enabled once both are present, by whichever response comes second.
 * Procedures for a section are fetched when the spinner first selects it, and a section is then
 * shown together with its deeper-level subsections. Create and delete requests are dropped while
 * the save progress dialog is showing; on success they update the day's pending charges, the
 * item's selected flag and the count badge. The day and defaults go back to the caller when the
 * user leaves by back, the done item or the count badge.
 */
package com.brivitra.chargecapture.procedures;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;

import com.brivitra.chargecapture.R;
import com.brivitra.chargecapture.chargeeditor.ChargeEditorActivity;
import com.brivitra.chargecapture.command.CreateCharge;
import com.brivitra.chargecapture.command.DeleteCharge;
import com.brivitra.chargecapture.command.LoadChargeDefaults;
import com.brivitra.chargecapture.command.LoadPrefListProcedures;
import com.brivitra.chargecapture.command.LoadPrefListSections;
import com.brivitra.chargecapture.model.CalendarDay;
import com.brivitra.chargecapture.model.Charge;
import com.brivitra.chargecapture.model.PrefListItem;
import com.brivitra.chargecapture.model.PrefListSection;
import com.brivitra.chargecapture.model.Procedure;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.infrastructure.fragments.SaveProgressBarDialog;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.util.FragmentUtils;

import java.util.ArrayList;
import java.util.Arrays;

//Lets the user create charges for a day using the preference list procedures.
public class ProcedureSelectionActivity extends HaikuActivity implements PreferenceListFragment.PreferenceListCallbacks, ChargeAdapter.ProcedureChargeListener
{
    /**
     * Keys shared by the launching intent, the result intent and the saved instance state; DAY and
     * DEFAULTS are written to all three.
     */
    private static final String LOADING_FINISHED = "epic.chargecapture.procedures.LOADING_FINISHED";
    private static final String DAY = "epic.chargecapture.procedures.DAY";
    private static final String SECTION_DATA = "epic.chargecapture.procedures.SECTION_DATA";
    private static final String DEFAULTS = "epic.chargecapture.procedures.DEFAULTS";
    private static final String PATIENT_ID = "epic.chargecapture.procedures.PATIENT_ID";
    private static final String PATIENT_DAT = "epic.chargecapture.procedures.PATIENT_DAT";

    /**
     * Taken from the launching intent and sent with the defaults, sections and create requests and
     * to the search, editor and copy screens.
     */
    private String patientId;
    private String patientDat;

    /**
     * Holds the pending charges; created charges are added and deleted ones removed only after the
     * server reports success.
     */
    private CalendarDay day;
    /**
     * Null until the sections response arrives; an empty list after restoring a state that held
     * only the placeholder. Subsections follow their parent section in order with a higher level.
     */
    private ArrayList<PrefListSection> sections;
    /**
     * Placeholder with section ID "0"; onCreateHook checks that ID in saved state to tell whether
     * sections had loaded.
     */
    private PrefListSection emptySection;
    private SectionSpinnerAdapter adapter;
    private Spinner sectionSpinner;
    /**
     * Template copied for every new charge; set from the intent, the defaults response, the editor
     * result or saved state.
     */
    private Charge defaults;
    /**
     * Edit and copy menu entries, switched on when defaults exist at the time the menu is built.
     */
    private MenuItem editItem;
    private MenuItem copyItem;

    //Called when the user taps a preference list item.
    @Override
    public void onItemSelected(@NonNull PrefListItem item)
    {
        // Taps from the list create charges that cannot be undone (false below), unlike charges
        // from search or copying.
        if(item.isSelected())
        {
            //If the item is already selected, it had a charge and the user is removing it.
            //Get the charge created from this item and delete it.
            deletePendingCharge(item);
        }
        else
        {
            //The item was not selected, so the user is adding a new charge.
            addItemCharge(item, false);
        }
    }

    /**
     * Layouts the base activity uses to build the app bar and the content area.
     */
    @Override
    protected int getAppBarLayoutId() { return R.layout.appbar_charge_capture_full; }

    @Override
    protected int getContentLayoutId() { return R.layout.procedure_selection_content; }

    //Create a charge for this procedure
    private void addProcedureCharge(Procedure p, boolean isUndoable) {
        // No preference list item is linked here, so after creation no list item becomes selected
        // and the charge can only be removed through undo.
        Charge newCharge = Charge.copy(defaults);
        newCharge.setProcedure(p);
        createCharge(newCharge, isUndoable);
    }

    //Removes the charge, e.g. when the user taps undo.
    private void deleteCharge(final Charge charge)
    {
        //Make sure two delete requests aren't sent if the user double taps.
        if(SaveProgressBarDialog.isShowing(this)) { return; }

        // The dialog doubles as the guard checked above and is dismissed in didFinish whether the
        // request failed or not.
        SaveProgressBarDialog.showWithCaptionFromActivity(this, R.string.charge_delete_progress);

        DeleteCharge.Request request = new DeleteCharge.Request();
        request.setChargeID(charge.getChargeID());

        Command<DeleteCharge.Request, DeleteCharge.Response> command = getEpicConnection().createCommand("Epic.Mobile.ChargeCapture.DeleteCharge", request, DeleteCharge.Response.class);
        command.setOptions(CommandOption.SuppressConnectionErrors);
        // The delegate receives the activity as a parameter and uses it instead of the enclosing
        // instance.
        command.beginExecute(this, new TypedCommandDelegate<DeleteCharge.Request, DeleteCharge.Response, ProcedureSelectionActivity>()
        {
            @Override
            public void didFinish(final ProcedureSelectionActivity activity, Command<DeleteCharge.Request, DeleteCharge.Response> cmd)
            {
                PreferenceListFragment fragment = (PreferenceListFragment)activity.getSupportFragmentManager().findFragmentById(R.id.preferenceListFragment);

                SaveProgressBarDialog.dismissFromActivity(activity);
                if(cmd.hasError())
                {
                    Toast.makeText(activity, activity.getResources().getString(R.string.charge_delete_failed), Toast.LENGTH_LONG).show();
                }
                else
                {
                    // Local state changes only on success. For a charge made from a searched
                    // procedure the item is null, so setItemSelected matches no list item.
                    activity.day.removeDeletedCharge(charge);
                    activity.setItemSelected(charge.getPrefListItem(), false);

                    fragment.refreshList();
                    activity.updateChargeCount();
                }
            }
        });
    }

    //Delete the charge when the user taps on an already selected procedure item.
    private void deletePendingCharge(PrefListItem item)
    {
        // Deletes only the first pending charge whose linked item equals the tapped one.
        for (Charge c : day.getPendingCharges())
        {
            if (c.getPrefListItem() != null && c.getPrefListItem().equals(item))
            {
                deleteCharge(c);
                break;
            }
        }
    }

    //Show the preference list section's items.
    private void showSection(@NonNull PrefListSection section)
    {
        //Display items of all sections, subsections, etc.
        ArrayList<PrefListSection> sectionsToDisplay = new ArrayList<>();
        // Subsections are the run of entries right after the section whose level is greater; the
        // scan stops at the first entry at the same or a shallower level. For levels [1,2,3,2,1]
        // starting at index 0, indices 0 to 3 are shown.
        sectionsToDisplay.add(section);

        //Add subsections to the sections that should be displayed
        for (int i = sections.indexOf(section) + 1; i < sections.size(); i++)
        {
            PrefListSection s = sections.get(i);
            if (s.getSectionLevel() > section.getSectionLevel())
            {
                sectionsToDisplay.add(s);
            }
            else
            {
                break;
            }
        }

        PreferenceListFragment fragment = (PreferenceListFragment)getSupportFragmentManager().findFragmentById(R.id.preferenceListFragment);
        // The fragment receives the section and its subsections as one array, in list order.
        fragment.showSections(sectionsToDisplay.toArray(new PrefListSection[sectionsToDisplay.size()]));
    }

    /**
     * Lets the calling activity read the day back from the result intent that setResultData
     * builds.
     */
    public static CalendarDay getDay(@NonNull Intent intent)
    {
        return (CalendarDay) intent.getSerializableExtra(DAY);
    }

    /**
     * Reads the defaults charge back from the result intent, as getDay does for the day.
     */
    public static Charge getDefaults(@NonNull Intent intent)
    {
        return (Charge) intent.getSerializableExtra(DEFAULTS);
    }

    private void loadChargeDefaults()
    {
        // The response is handled by processLoadChargeDefaults, which carries the same command
        // name.
        LoadChargeDefaults.Request request = new LoadChargeDefaults.Request();
        request.setPatientID(patientId);
        request.setPatientDAT(patientDat);

        Command<LoadChargeDefaults.Request, LoadChargeDefaults.Response> command = getEpicConnection().createCommand("Epic.Mobile.ChargeCapture.LoadChargeDefaults", request, LoadChargeDefaults.Response.class);
        command.setOptions(CommandOption.SuppressConnectionErrors);
        command.beginExecuteWithEvents(this);
    }

    /**
     * Only the section and preference list IDs are sent; the reply is handled by
     * processLoadPrefListSection.
     */
    private void loadProcedures(@NonNull PrefListSection section)
    {
        LoadPrefListProcedures.Request request = new LoadPrefListProcedures.Request();
        request.setPreferenceListID(section.getPreferenceListID());
        request.setSectionID(section.getSectionID());

        Command<LoadPrefListProcedures.Request, LoadPrefListProcedures.Response> command = getEpicConnection().createCommand("Epic.Mobile.ChargeCapture.LoadPrefListProcedures", request, LoadPrefListProcedures.Response.class);
        command.setOptions(CommandOption.SuppressConnectionErrors);

        PreferenceListFragment fragment = (PreferenceListFragment)getSupportFragmentManager().findFragmentById(R.id.preferenceListFragment);
        // The loading view stays up until the response handler shows the section or an error.
        fragment.showLoading();
        command.beginExecuteWithEvents(this);
    }

    private void loadSections()
    {
        // The reply is handled by processLoadPrefListSections, which fills the spinner.
        LoadPrefListSections.Request request = new LoadPrefListSections.Request();
        request.setPatientID(patientId);
        request.setPatientDAT(patientDat);

        Command<LoadPrefListSections.Request, LoadPrefListSections.Response> command = getEpicConnection().createCommand("Epic.Mobile.ChargeCapture.LoadPrefListSections", request, LoadPrefListSections.Response.class);
        command.setOptions(CommandOption.SuppressConnectionErrors);
        command.beginExecuteWithEvents(this);
    }

    //Enable the search button and show the content when all of the data is loaded.
    private void enableSearch()
    {
        // Called from both load handlers once defaults and sections are both present, so search
        // stays off until the later one arrives.
        PreferenceListFragment fragment = (PreferenceListFragment)getSupportFragmentManager().findFragmentById(R.id.preferenceListFragment);
        fragment.showLoadedContent();

        //The search button is disabled until all the data is loaded
        findViewById(R.id.searchView).setEnabled(true);
    }

    //Open this activity to add charges.
    public static Intent createIntent(Context c, String patientId, String patientDat, CalendarDay cd, Charge defaults) {
        // Day and defaults travel as Serializable extras; defaults may be null, in which case
        // onCreateHook requests them from the server.
        Intent i = new Intent(c, ProcedureSelectionActivity.class);
        i.putExtra(PATIENT_ID, patientId);
        i.putExtra(PATIENT_DAT, patientDat);
        i.putExtra(DAY, cd);
        i.putExtra(DEFAULTS, defaults);

        return i;
    }

    //Set flag whether item is selected
    private void setItemSelected(PrefListItem item, Boolean selected)
    {
        // Before sections load there is no item to mark.
        if(sections == null) { return; }

        //Locate the section that this item belongs to.
        for(PrefListSection section : sections)
        {
            if(!section.isItemsLoaded() || section.getPreferenceListItems() == null) { continue; }

            // The list is only used for searching: the flag is set on the section's own item
            // object found by equals, not on the argument, and the search stops at the first
            // section holding it.
            ArrayList<PrefListItem> items = new ArrayList<>(Arrays.asList(section.getPreferenceListItems()));
            if(items.contains(item))
            {
                int index = items.indexOf(item);
                items.get(index).setSelected(selected);
                break;
            }
        }
    }

    //Return the day and defaults to the caller
    private void setResultData()
    {
        // Result code 1 carries the day with its current pending charges and the defaults,
        // possibly changed in the editor.
        Intent resultData = new Intent();
        resultData.putExtra(DAY, day);
        resultData.putExtra(DEFAULTS, defaults);
        setResult(1, resultData);
    }

    //Displays the number of pending charges for this day.
    private void updateChargeCount()
    {
        TextView count = (TextView)findViewById(R.id.chargeCount);
        // Recomputed from the day after every create or delete success and on start.
        int chargeCount = day.getPendingCharges().length;

        if(chargeCount == 0)
        {
            count.setVisibility(View.GONE);
        }
        else
        {
            count.setVisibility(View.VISIBLE);
            // Counts from 1 to 99 are shown as numbers and 100 or more as the short plural string;
            // for 150 the badge shows that string while the spoken description still gives 150. A
            // count of 0 hides the badge.
            count.setText(chargeCount < 100 ? Integer.valueOf(chargeCount).toString() : getResources().getString(R.string.charge_count_many));
            count.setContentDescription(getResources().getQuantityString(R.plurals.charge_count, chargeCount, chargeCount));
        }
    }

    //Send the charge to the server.
    private void createCharge(Charge newCharge, final boolean isUndoable) {
        //Make sure the charge isn't posted twice
        if(SaveProgressBarDialog.isShowing(this)) { return; }

        // The dialog is dismissed in didFinish whether the request failed or not.
        SaveProgressBarDialog.showWithCaptionFromActivity(this, R.string.charge_save_progress);
        // Captured before sending because the charge in the response is linked back to this item
        // on success.
        final PrefListItem prefListItem = newCharge.getPrefListItem();
        CreateCharge.Request request = new CreateCharge.Request();

        //Send a patient's Charge object (newCharge)
        newCharge.setServiceDate(day.getDate());
        request.setCharge(newCharge);
        request.setPatientID(patientId);
        request.setPatientDAT(patientDat);

        Command<CreateCharge.Request, CreateCharge.Response> command = getEpicConnection().createCommand("Epic.Mobile.ChargeCapture.CreateCharge", request, CreateCharge.Response.class);
        command.setOptions(CommandOption.SuppressConnectionErrors);
        command.beginExecute(this, new TypedCommandDelegate<CreateCharge.Request, CreateCharge.Response, ProcedureSelectionActivity>()
        {
            @Override
            public void didFinish(final ProcedureSelectionActivity activity, Command<CreateCharge.Request, CreateCharge.Response> cmd)
            {
                // Looked up through the activity passed to the callback, after the request has
                // finished.
                PreferenceListFragment fragment = (PreferenceListFragment)activity.getSupportFragmentManager().findFragmentById(R.id.preferenceListFragment);

                SaveProgressBarDialog.dismissFromActivity(activity);
                if(cmd.hasError())
                {
                    Toast.makeText(activity, activity.getResources().getString(R.string.charge_create_failed), Toast.LENGTH_LONG).show();
                }
                else
                {
                    // Uses the server's copy of the charge, so undo deletes by the ID the server
                    // assigned.
                    final Charge createdCharge = cmd.getResponse().getCharge();
                    if (prefListItem != null)
                    {
                        //Link the created charge to the item it came from and mark the item selected.
                        createdCharge.setPrefListItem(prefListItem);
                        activity.setItemSelected(prefListItem, true);
                    }

                    activity.day.addCreatedCharge(createdCharge);
                    fragment.refreshList();
                    activity.updateChargeCount();

                    // Undo goes through deleteCharge, so it is ignored while another save or
                    // delete is showing its dialog.
                    if(isUndoable)
                    {
                        activity.showWithAction(activity.getResources().getString(R.string.charge_added), 0, activity.getResources().getString(R.string.undo),
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                activity.deleteCharge(createdCharge);
                            }
                        });
                    }
                }
            }
        });
    }

    private void addItemCharge(PrefListItem item, boolean isUndoable) {
        // Linking the item lets createCharge mark it selected on success, so a later tap on it
        // deletes the charge.
        Charge newCharge = Charge.copy(defaults);
        newCharge.setPrefListItem(item);
        createCharge(newCharge, isUndoable);
    }

    @Override
    protected void onCreateHook(Bundle savedInstanceState)
    {
        // Two start paths: a fresh start, or a state saved before loading had finished, requests
        // data from the server; a state saved after loading reuses the saved day, defaults and
        // sections.
        super.onCreateHook(savedInstanceState);
        final Intent intent = getIntent();

        patientId = intent.getStringExtra(PATIENT_ID);
        patientDat = intent.getStringExtra(PATIENT_DAT);

        //Change which preference section is being displayed by changing spinner items.
        sectionSpinner = (Spinner)getAppBarLayout().findViewById(R.id.sectionSpinner);
        // Positions index into sections, which match the spinner only after the placeholder is
        // replaced; before that sections is null or empty and the selection is ignored.
        sectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                if(sections == null || sections.size() == 0) { return; }

                PrefListSection section = sections.get(position);
                if(section.isItemsLoaded()) {
                    //The procedures of this section are already loaded, so just show them.
                    showSection(section);
                }
                else {
                    //Load the procedures from this section if they haven't been retrieved yet.
                    loadProcedures(section);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        //Placeholder section shown while no sections are loaded
        emptySection = new PrefListSection();
        // The ID "0" is what the restore path compares against to recognize the placeholder.
        emptySection.setName(getString(R.string.no_section));
        emptySection.setSectionID("0");

        //loadingFinished is true when all data needed to add charges to a patient was loaded before the state was saved.
        boolean loadingFinished = false;
        // No saved state means a fresh start, so loading is needed.
        if (savedInstanceState != null) {
            loadingFinished = savedInstanceState.getBoolean(LOADING_FINISHED);
        }

        // Also taken when state was saved before both defaults and sections arrived; day and
        // defaults are then read from the intent again and loading starts over.
        if (!loadingFinished) {

            //Get the day and defaults that were passed in.
            day = (CalendarDay) intent.getSerializableExtra(DAY);
            defaults = (Charge)intent.getSerializableExtra(DEFAULTS);

            //Load current defaults if none were passed
            if(defaults == null) {
                // Only defaults passed as null are fetched; defaults from the intent are used as
                // they are.
                loadChargeDefaults();
            }

            loadSections();

            //Use a list with only the placeholder section until the sections are loaded.
            ArrayList<PrefListSection> sections = new ArrayList<>();
            sections.add(emptySection);
            // This local list backs the adapter while the sections field stays null;
            // processLoadPrefListSections later swaps the placeholder out of this list through the
            // adapter.
            adapter = new SectionSpinnerAdapter(this, R.layout.spinner_item_section, R.id.sectionTextView, sections);

            //Sections can't be changed until data has loaded.
            sectionSpinner.setEnabled(false);
        }
        else {

            //Restore the saved state.
            day = (CalendarDay)savedInstanceState.getSerializable(DAY);
            defaults = (Charge)savedInstanceState.getSerializable(DEFAULTS);

            // Always present in saved state, since onSaveInstanceState writes either the loaded
            // sections or the placeholder.
            ArrayList<PrefListSection> sections = (ArrayList<PrefListSection>)savedInstanceState.getSerializable(SECTION_DATA);
            // A placeholder first entry means sections had loaded as an empty list: the spinner
            // stays disabled and the field is set to an empty list rather than null.
            if(sections.get(0).getSectionID().equals("0")) {
                adapter = new SectionSpinnerAdapter(this, R.layout.spinner_item_section, R.id.sectionTextView, sections);
                sectionSpinner.setEnabled(false);
                this.sections = new ArrayList<>();
            }
            else {
                // The field and the adapter share one list here.
                this.sections = sections;
                adapter = new SectionSpinnerAdapter(this, R.layout.spinner_item_section, R.id.sectionTextView, this.sections);
            }
        }

        sectionSpinner.setAdapter(adapter);

        //Set up listeners to use the search activity.
        View searchView = findViewById(R.id.searchView);
        // Enabled now only when restoring a finished load; otherwise enableSearch turns it on
        // later.
        searchView.setEnabled(loadingFinished);

        searchView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Stays null, giving a plain start without the shared element transition, when
                // that transition is skipped.
                Bundle options = null;

                //"Don't keep activities" testing option from developer settings.
                boolean neverKeep = (Settings.System.getInt(getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) == 1);

                //Setup the animation from this view to the activity being opened.
                if(!neverKeep && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    // The transition needs API 23 or later here and is also skipped when
                    // activities are not kept.
                    ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat
                            .makeSceneTransitionAnimation(ProcedureSelectionActivity.this,
                                    findViewById(R.id.searchView),
                                    "SearchFrame");//Shared element name.

                    options = transitionActivityOptions.toBundle();
                }

                //Open the search activity.
                Intent intent = ProcedureSearchActivity.createIntent(ProcedureSelectionActivity.this, patientId, patientDat);
                // Request code 1 routes the result to the search branch of onActivityResult.
                startActivityForResult(intent, 1, options);
            }
        });

        //Tapping the charge count returns the results to the caller.
        View chargeCountView = findViewById(R.id.chargeCount);
        chargeCountView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The result is set before finishing so the caller receives the day.
                setResultData();
                finish();
            }
        });

        // Shows the count for the day passed in or restored, before any new charges are made.
        updateChargeCount();
    }

    @Override
    public void onProcedureChosen(@NonNull Charge chargeToCopy) {
        // Takes only the procedure, diagnoses, modifiers, quantity and comment from the chosen
        // charge; everything else comes from the defaults, and createCharge sets the service date.
        // The copy is undoable.
        Charge newCharge = Charge.copy(defaults);
        newCharge.setProcedure(chargeToCopy.getProcedure());
        newCharge.setDiagnoses(chargeToCopy.getDiagnoses());
        newCharge.setModifiers(chargeToCopy.getModifiers());
        newCharge.setQuantity(chargeToCopy.getQuantity());
        newCharge.setComment(chargeToCopy.getComment());
        createCharge(newCharge, true);
        ((SecureFragment)getSupportFragmentManager().findFragmentByTag(CopyChargeFragment.class.getName())).dismiss();
    }

    //Handles results from the search activity (1) and the defaults editor (2).
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Posted to the main looper so the charge is created on a later pass rather than inside
        // the result callback. Result code 1 carries a procedure and 2 a preference list item; any
        // other code adds nothing.
        if(requestCode == 1) {
            new Handler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    if(resultCode == 1) {
                        //A procedure was chosen
                        addProcedureCharge(ProcedureSearchActivity.getProcedureExtra(data), true);
                    }
                    else if(resultCode == 2) {

                        //A preference list item was chosen
                        addItemCharge(ProcedureSearchActivity.getPrefListItemExtra(data), true);
                    }
                }
            });
        }
        else if(requestCode == 2) {
            // Only result code 1 from the editor replaces the defaults; other codes keep them.
            if(resultCode == 1) {
                defaults = ChargeEditorActivity.getCharge(data);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Set before the default back handling finishes the activity, so the caller gets the day.
        setResultData();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.procedure_selection, menu);
        editItem = menu.findItem(R.id.editMenuItem);
        // The menu is built once, so entries left off here are not switched on by the code shown
        // when defaults load later.
        if(defaults != null) { editItem.setEnabled(true);}
        copyItem = menu.findItem(R.id.copyMenuItem);
        if(defaults != null) { copyItem.setEnabled(true);}
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.doneMenuItem)
        {
            // Same exit as the count badge and back: set the result, then finish.
            setResultData();
            finish();
            return true;
        } else if (id == R.id.editMenuItem) {
            // Request code 2 routes the editor's result to the defaults branch of
            // onActivityResult.
            startActivityForResult(ChargeEditorActivity.createIntent(getApplicationContext(), defaults, ChargeEditorActivity.EditorMode.Defaults, patientId, patientDat), 2);
            return true;
        } else if (id == R.id.copyMenuItem)
        {
            // The fragment's tag is its class name, which onProcedureChosen uses to find and
            // dismiss it.
            Bundle args = CopyChargeFragment.newArguments(patientId, patientDat);
            SecureFragment fragment = (SecureFragment)FragmentUtils.instantiateFragment(this, CopyChargeFragment.class.getName(), args);
            fragment.show(getSupportFragmentManager(), CopyChargeFragment.class.getName());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        //Display the data that we still have in memory so we don't have to reload it.
        if(sections != null)
        {
            PreferenceListFragment fragment = (PreferenceListFragment)getSupportFragmentManager().findFragmentById(R.id.preferenceListFragment);
            fragment.showLoadedContent();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Loading counts as finished only when both defaults and sections are present; otherwise
        // the next restore starts loading again.
        boolean loadingFinished = defaults != null && sections != null;
        outState.putBoolean(LOADING_FINISHED, loadingFinished);
        outState.putSerializable(DAY, day);
        outState.putSerializable(DEFAULTS, defaults);
        // A missing or empty list is saved as the single placeholder, so the restore path can spot
        // it by its ID "0".
        if(sections != null && sections.size() != 0) {
            outState.putSerializable(SECTION_DATA, sections);
        }
        else {
            ArrayList<PrefListSection> sections = new ArrayList<>();
            sections.add(emptySection);
            outState.putSerializable(SECTION_DATA, sections);
        }
    }

    @CommandName(name = "Epic.Mobile.ChargeCapture.LoadChargeDefaults")
    public void processLoadChargeDefaults(Command<LoadChargeDefaults.Request, LoadChargeDefaults.Response> cmd)
    {
        if(cmd.hasError())
        {
            PreferenceListFragment fragment = (PreferenceListFragment)getSupportFragmentManager().findFragmentById(R.id.preferenceListFragment);
            fragment.showErrorMessage(R.string.charge_load_failed, cmd.getError());
        }
        else
        {
            LoadChargeDefaults.Response response = cmd.getResponse();

            defaults = response.getDefaults();

            // Search is enabled here only if sections have already arrived; otherwise the sections
            // handler does it.
            if(sections != null)
            {
                enableSearch();
            }
        }
    }

    //Procedure Preference List items are only loaded when the user selects that section.
    @CommandName(name = "Epic.Mobile.ChargeCapture.LoadPrefListProcedures")
    public void processLoadPrefListSection(Command<LoadPrefListProcedures.Request, LoadPrefListProcedures.Response> cmd)
    {
        PreferenceListFragment fragment = (PreferenceListFragment)getSupportFragmentManager().findFragmentById(R.id.preferenceListFragment);
        if(cmd.hasError())
        {
            fragment.showErrorMessage(R.string.charge_load_failed, cmd.getError());
        }
        else
        {
            LoadPrefListProcedures.Response response = cmd.getResponse();

            //Copy the loaded items into the matching sections.
            for(PrefListSection s : response.getSections())
            {
                // Each returned section is matched to the local one by equals, and its items are
                // stored on that local object.
                int index = sections.indexOf(s);
                PrefListSection section = sections.get(index);
                section.setPreferenceListItems(s.getPreferenceListItems());
                section.initalizeLoadedItems(day);
            }

            // The first returned section is the one shown.
            PrefListSection section = sections.get(sections.indexOf(response.getSections()[0]));
            showSection(section);

            if(defaults != null)
            {
                enableSearch();
            }
        }
    }

    //Fill in the list of sections with all the values that should be displayed to the user.
    @CommandName(name = "Epic.Mobile.ChargeCapture.LoadPrefListSections")
    public void processLoadPrefListSections(Command<LoadPrefListSections.Request, LoadPrefListSections.Response> cmd)
    {
        PreferenceListFragment fragment = (PreferenceListFragment)getSupportFragmentManager().findFragmentById(R.id.preferenceListFragment);
        if(cmd.hasError())
        {
            fragment.showErrorMessage(R.string.charge_load_failed, cmd.getError());
        }
        else
        {
            LoadPrefListSections.Response response = cmd.getResponse();

            // Replaces the field, but the spinner's list is updated separately through the adapter
            // below.
            this.sections = new ArrayList<>(Arrays.asList(response.getSections()));

            // Search can be enabled even when no sections came back.
            if(defaults != null)
            {
                enableSearch();
            }

            // With no sections the placeholder stays in the spinner and the spinner stays
            // disabled.
            if(sections.size() == 0) { return; }

            //Initialize the first section.
            sections.get(0).initalizeLoadedItems(day);

            //Initialize subsections
            for(int i = 1; i < sections.size(); i++) {
                PrefListSection s = sections.get(i);
                // Stops at the first entry whose level is not deeper than the first section's, as
                // showSection does.
                if(s.getSectionLevel() <= sections.get(0).getSectionLevel()) { break; }
                s.initalizeLoadedItems(day);
            }

            //Remove the temporarily added empty section and show the loaded sections in the spinner.
            adapter.remove(emptySection);
            // The spinner's list now holds the loaded sections, in the same order as the field, so
            // positions match.
            adapter.addAll(sections);
            adapter.notifyDataSetChanged();

            //Enable the section spinner so the user can start viewing data too.
            sectionSpinner.setEnabled(true);
            showSection(sections.get(0));
        }
    }

    @Override
    public void onReloadRequested()
    {
        PreferenceListFragment fragment = (PreferenceListFragment)getSupportFragmentManager().findFragmentById(R.id.preferenceListFragment);
        // The loading view is shown before deciding what to reload.
        fragment.showLoading();

        //If the user selects the reload button when sections aren't loaded, start at the beginning and reload the sections.
        if(sections == null) {
            // Without sections nothing else can be reloaded, so the sections are requested first.
            loadSections();
        }
        else if(sections.size() != 0) {
            // Reloads the procedures of the section at the spinner's first visible position; an
            // empty list reloads nothing here.
            loadProcedures(sections.get(sectionSpinner.getFirstVisiblePosition()));
        }

        //Reload these things again if they didn't load the first time
        if(defaults == null) {
            loadChargeDefaults();
        }
    }
}

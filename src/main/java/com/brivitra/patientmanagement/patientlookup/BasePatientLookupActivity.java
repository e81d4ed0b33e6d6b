/*
 * Hosts a patient search screen whose criteria are a primary search field plus an optional masked
 * secondary field, a date of birth and a sex spinner, and passes each change to a
 * PatientLookupFragment through resetSearch, clearResults and cancelSearch. Text watchers,
 * onDateSelected and the spinner listener all route into that fragment, while showProgress and
 * hideProgress swap the progress bar with the clear button. Warning text is kept in warningMessage
 * and shown in an indefinite snackbar; SearchFieldResetWatcher and SnackbarDismissCallback clear
 * it from outside. Subclasses supply the header, the search workflow, what a match does and what a
 * newly created patient does.
 */
package com.brivitra.patientmanagement.patientlookup;

import com.brivitra.haiku.android.R;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.android.TitleValue;
import com.brivitra.communication.Connection;
import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.view.GenericCategorySpinnerAdapter;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.haiku.android.util.SnackbarUtils;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.patientmanagement.LayoutIds;
import com.brivitra.patientmanagement.PatientInfo;
import com.brivitra.patientmanagement.PatientMatchListener;
import com.brivitra.patientmanagement.ScanFlagResourceIds;
import com.brivitra.patientmanagement.StringIds;
import com.brivitra.patientmanagement.ViewIds;
import com.brivitra.patientmanagement.datepicker.DatePickerDialogFragment;
import com.brivitra.patientmanagement.datepicker.DatePickerDialogFragment.DateSelectionListener;
import com.brivitra.patientmanagement.patientlookup.PatientListAdapter.WarningProvider;
import com.brivitra.patientmanagement.patientlookup.source.PatientLookupSource;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Calendar;
import java.util.Date;

public abstract class BasePatientLookupActivity extends HaikuActivity implements PatientMatchListener, WarningProvider, DateSelectionListener {
    /**
     * Result extras written by returnPatientResult; KEY_SEARCH_WORKFLOW is read as an int by
     * PatientSelectionActivity.
     */
    public static final String KEY_NEW_PATIENT_NAME = "PatientName";
    public static final String KEY_NEW_PATIENT_ID = "PatientID";
    public static final String KEY_SEARCH_WORKFLOW = "PatientSearchWorkflow";
    /**
     * Extra whose text is appended into the primary field on a fresh start and compared by
     * isInitialSearchUnchanged.
     */
    private static final String PARAM_SEARCH_TEXT = "initialSearchText";

    /**
     * onCreateHook reads its MyChart values from the Intent's extras, so the launching Intent
     * needs an extras Bundle such as this one.
     */
    public static Bundle createBundle(String text) {
        return createBundleWithOptions(text, false /*disableMyChartInactive*/);
    }

    /**
     * Only the search text and the MyChart-inactive flag are written; PARAM_MYCHART_BRAND is not,
     * so myChartBrand reads as null unless the caller adds it.
     */
    public static Bundle createBundleWithOptions(String text, boolean disableMyChartInactive) { 
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_SEARCH_TEXT, text);
        bundle.putBoolean(PARAM_DISABLE_MYCHART_INACTIVE, disableMyChartInactive);
        return bundle;
    }

    /**
     * With the scan flag resource set the activity simply finishes; otherwise
     * finishAfterTransition lets any shared-element exit transition run first.
     */
    private void handleHomeNavigation() {
        if (getResources().getBoolean(ScanFlagResourceIds.flagResourceId)) {
            finish();
        } else {
            androidx.core.app.ActivityCompat.finishAfterTransition(this);
        }
    }

    /**
     * True when the date and secondary fields are empty and the sex spinner is absent, has no
     * adapter, has no selection (-1), or sits on its last position, which clearFields uses as the
     * no-choice entry. Example: with three items, position 2 counts as empty and positions 0 and 1
     * do not.
     */
    private boolean isFormEmpty() {
        return (TextUtils.isEmpty(dobField == null ? "" : dobField.getText())
                && TextUtils.isEmpty(secondarySearchField == null ? "" : secondarySearchField.getText()) && !(sexSpinner != null && sexSpinner.getAdapter() != null
                && sexSpinner.getSelectedItemPosition() >= 0 && sexSpinner.getSelectedItemPosition() < sexSpinner.getAdapter().getCount() - 1));
    }

    /**
     * Every criteria change goes through here; it does nothing until onResume has found or added
     * the fragment.
     */
    private void refreshLookupResults() {
        if (lookupFragment != null) {
            lookupFragment.resetSearch();
        }
    }

    /**
     * Keeps the Calendar and the field's text in step; needs dobField bound, so it only runs after
     * onCreateHook.
     */
    private void setSelectedDob(Calendar dob) {
        selectedDob = dob;
        if (selectedDob == null) {
            dobField.setText(null);
        } else {
            dobField.setText(lookupSettings.formatDateWithPattern(selectedDob.getTime(), "M/d/yyyy"));
        }
    }

    /**
     * A new indefinite snackbar is made each time; dismissCallback clears the warning only on a
     * swipe, so other dismissals leave warningMessage for onResume to show again.
     */
    private void showWarningSnackbar() {
        warningSnackbar = Snackbar.make(findViewById(android.R.id.content), warningMessage, Snackbar.LENGTH_INDEFINITE);
        warningSnackbar.setCallback(dismissCallback);
        SnackbarUtils.show(this, warningSnackbar);
    }

    /**
     * Package-private so SearchFieldResetWatcher and SnackbarDismissCallback can reach them;
     * warningMessage is also what getWarningMessage returns for the WarningProvider interface.
     */
    PatientLookupFragment lookupFragment;
    Snackbar warningSnackbar;
    String warningMessage;

    private EditText searchField;
    private EditText secondarySearchField;
    private EditText dobField;
    private Spinner sexSpinner;
    private ImageButton clearButton;
    private ProgressBar progressBar;
    /**
     * Null means no date chosen; saved and restored as a Serializable across recreation.
     */
    private Calendar selectedDob;
    private LocaleFormatting lookupSettings;

    private boolean disableMyChartInactive;
    /**
     * Starts true so a fresh screen does not count as needing a refresh.
     */
    private boolean searchSuccessful = true;

    /**
     * Created while the activity is constructed on the main thread, so posted tasks run on the UI
     * thread.
     */
    private final Handler handler = new Handler();
    private final Snackbar.Callback dismissCallback = new SnackbarDismissCallback(this);
    /**
     * Posted by hideProgress after 400 ms and removed by showProgress and onDestroy; the null
     * check covers the reference cleared in onDestroy.
     */
    private final Runnable clearButtonRevealTask = new Runnable() {
        @Override
        public void run() {
            if (clearButton != null) {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * The primary field gets the reset variant, which also drops warnings on insertion. Called
     * once per creation path: from onCreateHook on a fresh start, or from onRestoreInstanceState
     * after the framework has put the saved text back, so restored text does not run the watchers.
     */
    private void addSearchTextWatchers() {
        if (searchField != null) {
            searchField.addTextChangedListener(new SearchFieldResetWatcher(this));
        }
        if (secondarySearchField != null) {
            secondarySearchField.addTextChangedListener(new SearchTextWatcher());
        }
    }

    /**
     * Empties every criterion and moves the spinner to its last, no-choice position; setText on
     * the two search fields runs their watchers, while selectedDob is cleared directly.
     */
    private void clearFields() {
        if (searchField != null) {
            searchField.setText("");
        }
        if (dobField != null) {
            dobField.setText("");
        }
        selectedDob = null;
        if (secondarySearchField != null) {
            secondarySearchField.setText("");
        }
        if (sexSpinner != null && sexSpinner.getAdapter() != null) {
            sexSpinner.setSelection(sexSpinner.getAdapter().getCount() - 1, false);
        }
    }

    /**
     * Called by SearchFieldResetWatcher; a programmatic dismiss is not a swipe, so
     * SnackbarDismissCallback leaves the fields alone and they are nulled here.
     */
    final void clearWarningMessage() {
        warningMessage = null;
        if (warningSnackbar != null) {
            warningSnackbar.dismiss();
            warningSnackbar = null;
        }
    }

    protected final void selectPatient(PatientInfo patient) {
        returnPatientResult(patient.getID(), patient.getName());
    }

    /**
     * Puts the ID and name under the public KEY constants with RESULT_OK and closes, so an
     * activity that started this one for a result can read them.
     */
    protected final void returnPatientResult(String patientID, String patientName) {
        Intent intent = new Intent();
        intent.putExtra(KEY_NEW_PATIENT_ID, patientID);
        intent.putExtra(KEY_NEW_PATIENT_NAME, patientName);
        setResult(RESULT_OK, intent);
        finish();
    }

    public abstract String getHeaderText();

    /**
     * Never null: an absent field gives an empty string.
     */
    public String getSecondarySearchText() {
        return secondarySearchField != null ? secondarySearchField.getText().toString() : "";
    }

    public View getSearchFieldView() {
        return searchField;
    }

    public String getSearchText() {
        return (searchField != null) ? searchField.getText().toString() : "";
    }

    @Override
    public void onDateSelected(Calendar dob) {
        setSelectedDob(dob);
        refreshLookupResults();
    }

    public Calendar getSelectedDob() {
        return selectedDob;
    }

    /**
     * Null when the spinner is absent or has no selection.
     */
    public GenericCategory getSelectedSex() {
        return sexSpinner != null ? (GenericCategory) sexSpinner.getSelectedItem() : null;
    }

    /**
     * The clear button returns 400 ms later rather than at once, and only when some criterion is
     * filled.
     */
    protected void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
        if (!isSearchEmpty()) {
            handler.postDelayed(clearButtonRevealTask, 400);
        }
    }

    /**
     * A failed search is run again when the lookup fragment resumes.
     */
    void setSearchSuccessful(boolean successful) {
        searchSuccessful = successful;
    }

    boolean needsRefresh() {
        return !searchSuccessful;
    }

    /**
     * Compares the primary field with the launch text; when the extra is absent the initial text
     * is null and TextUtils.equals is false for any field content.
     */
    protected boolean isInitialSearchUnchanged() {
        String initialText = getIntent() == null ? "" : getIntent().getStringExtra(PARAM_SEARCH_TEXT);

        return (searchField != null && TextUtils.equals(searchField.getText(), initialText));
    }

    /**
     * && binds tighter than ||, so this is true when the field is missing, or when it and the rest
     * of the form are all empty.
     */
    protected boolean isSearchEmpty() {
        return (searchField == null || TextUtils.isEmpty(searchField.getText()) && isFormEmpty());
    }

    /**
     * Counts trimmed characters: "  abc  " has length 3 and is under the six-character minimum.
     */
    protected boolean isSearchTooShort() {
        return (searchField == null || TextUtils.getTrimmedLength(searchField.getText()) < 6);
    }

    @Override
    protected void onCreateHook(Bundle savedInstanceState) {
        super.onCreateHook(savedInstanceState);

        // The same flag resource that makes home just finish also locks portrait orientation.
        if (getResources().getBoolean(ScanFlagResourceIds.flagResourceId)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        lookupSettings = ((HaikuApplication) getApplication()).getLocaleSettings();

        disableMyChartInactive = getIntent().getExtras().getBoolean(PARAM_DISABLE_MYCHART_INACTIVE);
        myChartBrand = getIntent().getExtras().getString(PARAM_MYCHART_BRAND);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        // The search inputs live in the app bar layout; without it searchField,
        // secondarySearchField and sexSpinner stay null, which is why their users check for null.
        LinearLayout appBar = getAppBarLayout();
        if (appBar != null) {
            Toolbar tb = appBar.findViewById(ViewIds.headerToolbar);
            TextView header = appBar.findViewById(ViewIds.headerText);
            // The toolbar is only made visible for a non-empty header; PatientLookupActivity and
            // PatientSelectionActivity both return null, leaving it as the layout sets it.
            if (!TextUtils.isEmpty(getHeaderText())) {
                tb.setVisibility(View.VISIBLE);
                header.setText(getHeaderText());
            }

            searchField = appBar.findViewById(ViewIds.searchField);
            searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Consumes only the search key. Under two trimmed characters a warning
                    // snackbar is shown instead of searching: " a " trims to 1 and warns, "ab"
                    // resets the search.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        KeyboardUtils.hideKeyboard(BasePatientLookupActivity.this, searchField);
                        if (TextUtils.getTrimmedLength(v.getText()) < 2) {
                            warningMessage = getString(StringIds.searchTooShortMessage);
                            showWarningSnackbar();
                        } else {
                            refreshLookupResults();
                        }
                        return true;
                    }
                    return false;
                }
            });

            // The extra criteria row is only visible with the multi-parameter lookup capability,
            // but its views are bound either way, so the secondary watcher and spinner exist even
            // while hidden.
            final ViewGroup multiSearchHeader = appBar.findViewById(ViewIds.multiSearchHeader);
            if (getEpicApplicationContext().getSettings().hasCapability(HaikuCapability.MULTI_PARAMETER_PATIENT_LOOKUP)) {
                multiSearchHeader.setVisibility(View.VISIBLE);
            } else {
                multiSearchHeader.setVisibility(View.GONE);
            }
            secondarySearchField = multiSearchHeader.findViewById(ViewIds.secondarySearchField);
            ((TextInputLayout) multiSearchHeader.findViewById(ViewIds.secondarySearchLayout)).setHint(getString(StringIds.searchHint));
            secondarySearchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The search key here only hides the keyboard; searching is driven by this
                    // field's text watcher.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        KeyboardUtils.hideKeyboard(BasePatientLookupActivity.this, secondarySearchField);
                        return true;
                    }
                    return false;
                }
            });
            if (lookupSettings.supportsFeature()) {
                secondarySearchField.setInputType(InputType.TYPE_CLASS_PHONE);
            }
            // Text is masked whatever input type was chosen above.
            secondarySearchField.setTransformationMethod(PasswordTransformationMethod.getInstance());

            sexSpinner = multiSearchHeader.findViewById(ViewIds.sexSpinner);
            // Categories come from one server setting split on a literal "[" (escaped because
            // split takes a regex); without the setting the spinner is hidden but still non-null.
            if (getEpicSettings().hasSetting("SexCategories")) {
                GenericCategory[] categories = GenericCategory.createCategoryArrayFromServerStringArray(getEpicSettings().getSetting("SexCategories").split("\\["));
                sexSpinner.setAdapter(new SexCategoryAdapter(this, categories));
                // Starts on index categories.length, one past the last category.
                sexSpinner.setSelection(categories.length, false);
            } else {
                sexSpinner.setVisibility(View.GONE);
            }
            // A saved position overrides the starting one; -1 is used when nothing was saved.
            if (savedInstanceState != null) {
                sexSpinner.setSelection(savedInstanceState.getInt("sexSpinnerCurrentPosition", -1), false);
            }
        }

        dobField = findViewById(ViewIds.dobField);
        dobField.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current choice, or with no initial date when none is
                // set; onDateSelected applies a chosen date and reruns the search.
                Date initialDate = selectedDob != null ? selectedDob.getTime() : null;
                DialogFragment datePicker = (DialogFragment) FragmentUtils.instantiateFragment(BasePatientLookupActivity.this, DatePickerDialogFragment.class.getName(), DatePickerDialogFragment.DatePickerFactory.createArguments(initialDate));
                datePicker.show(getSupportFragmentManager(), "datePicker");
            }
        });
        progressBar = findViewById(ViewIds.progressBar);
        // Watchers are attached before the launch text is appended; lookupFragment is still null
        // then, so the watchers skip their fragment calls.
        if (savedInstanceState == null) {
            addSearchTextWatchers();
            // Set the initial value in the search field.
            if (getIntent().getExtras() != null && getIntent().getExtras().getString(PARAM_SEARCH_TEXT) != null && searchField != null) {
                searchField.append(getIntent().getExtras().getString(PARAM_SEARCH_TEXT));
            }
        } else { // Restore the state of the Activity
            // DOB and warning come back from the saved Bundle; watchers are added later in
            // onRestoreInstanceState.
            selectedDob = (Calendar) savedInstanceState.getSerializable("selectedDob");
            warningMessage = savedInstanceState.getString("currentWarningMessage", warningMessage);
        }

        clearButton = findViewById(ViewIds.clearButton);
        // Clears the form, then puts focus and the keyboard back on the primary field.
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFields();
                if (searchField != null) {
                    searchField.requestFocus();
                    KeyboardUtils.showKeyboard(searchField.getContext(), searchField);
                }
            }
        });

        // Shown only below API 21.
        findViewById(ViewIds.preLollipopOnlyView).setVisibility(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP ? View.VISIBLE : View.GONE);
    }

    /**
     * Covers the four inputs that exist; the clear button is not touched.
     */
    protected void setFieldsEnabled(boolean enable) {
        if (searchField != null) {
            searchField.setEnabled(enable);
        }
        if (secondarySearchField != null) {
            secondarySearchField.setEnabled(enable);
        }
        if (dobField != null) {

            dobField.setEnabled(enable);
        }
        if (sexSpinner != null) {
            sexSpinner.setEnabled(enable);
        }
    }

    protected void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.GONE);
        // Removing a pending reveal keeps a delayed task from an earlier hideProgress from showing
        // the clear button during this search.
        handler.removeCallbacks(clearButtonRevealTask);
    }

    @Override
    protected int getAppBarLayoutId() {
        return LayoutIds.appBarLayout;
    }

    @Override
    public CharSequence getWarningMessage() {
        return warningMessage;
    }

    @Override
    protected int getContentLayoutId() {
        return LayoutIds.contentLayout;
    }

    @Override
    public void onBackPressed() {
        // While the list is scrolling, back finishes the activity directly instead of the default
        // handling.
        if (lookupFragment != null && lookupFragment.isListScrolling()) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops view and fragment references and any pending reveal so the delayed task cannot
        // touch this destroyed activity.
        super.onDestroy();
        lookupSettings = null;
        searchField = null;
        secondarySearchField = null;
        clearButton = null;
        handler.removeCallbacks(clearButtonRevealTask);
        warningSnackbar = null;
        lookupFragment = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            handleHomeNavigation();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        addSearchTextWatchers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the screen once the connection is no longer authenticated.
        if (!Connection.isAuthenticated(getEpicConnection())) {
            finish();
        }

        // Reuses the fragment found by tag after recreation and adds a new one only when none
        // exists.
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        lookupFragment = (PatientLookupFragment) getSupportFragmentManager().findFragmentByTag("lookupFragment");
        if (lookupFragment == null) {
            lookupFragment = new PatientLookupFragment();
            fm.add(ViewIds.lookupFragmentContainer, lookupFragment, "lookupFragment");
            fm.commit();
        }

        // Without the search-context capability every subclass is treated as the Legacy workflow;
        // the arguments are set again on each resume.
        final PatientLookupSource source = getEpicSettings().hasCapability(HaikuCapability.MOBILE_PATIENT_SEARCH_CONTEXT) ? getSearchWorkflow() : PatientLookupSource.Legacy;
        lookupFragment.setArguments(PatientLookupFragment.createArgumentsWithMyChart(source, disableMyChartInactive, myChartBrand));

        // Shows a kept warning again, e.g. after rotation or a non-swipe dismissal, but only over
        // a non-empty list.
        if (!TextUtils.isEmpty(warningMessage) && !lookupFragment.isAdapterEmpty()) {
            showWarningSnackbar();
        }
        // The clear button appears when something is entered and no search is running.
        if (!isSearchEmpty() && !lookupFragment.isSearchInProgress()) {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves what the views do not keep themselves: the warning text, the spinner position and
        // the Calendar.
        super.onSaveInstanceState(outState);
        outState.putString("currentWarningMessage", warningMessage);
        if (sexSpinner != null) {
            outState.putInt("sexSpinnerCurrentPosition", sexSpinner.getSelectedItemPosition());
        }
        outState.putSerializable("selectedDob", selectedDob);
    }

    @Override
    protected void onStart() {
        // The listener is attached here, after onCreateHook has set the spinner's starting and
        // restored positions; each later selection reruns the search.
        super.onStart();
        if (sexSpinner != null) {
            sexSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    refreshLookupResults();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * No title or subtitle is offered for a missing patient; both getters return TitleValue.EMPTY.
     */
    @Override
    public TitleValue getMissingSubtitle() {
        return TitleValue.EMPTY;
    }

    @Override
    public TitleValue getMissingTitle() {
        return TitleValue.EMPTY;
    }

    protected abstract void onNewPatientRequested(String patientID, String patientName);

    /**
     * Read in onResume only when the search-context capability is present.
     */
    protected abstract PatientLookupSource getSearchWorkflow();

    /**
     * Non-static and package-private so SearchFieldResetWatcher can extend it with this activity
     * as the enclosing instance.
     */
    class SearchTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable arg0) {

            // Results are held back while the primary text trims under six characters but
            // something is entered anywhere. E.g. "smi" alone: disabled, results cleared and
            // search cancelled; "smithj": reset and rerun; everything empty: cleared, then reset.
            boolean disableResults = (TextUtils.getTrimmedLength(searchField == null ? "" : searchField.getText()) < 6) && !isSearchEmpty();
            if (lookupFragment != null) {
                lookupFragment.dismissResortSnackbar();
                if (isSearchEmpty() || disableResults) {
                    lookupFragment.clearResults();
                }
                if (!disableResults) {
                    refreshLookupResults();
                } else {
                    // The form is not empty on this branch, so hideProgress also schedules the
                    // clear button.
                    hideProgress();
                    lookupFragment.cancelSearch();
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Clears before the edit when the form is empty, so the first character starts from an
            // empty list.
            if (lookupFragment != null && isSearchEmpty()) {
                lookupFragment.clearResults();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Shows each sex by its abbreviation, single-line at 18sp, aligned to the bottom with extra
     * top padding.
     */
    private static class SexCategoryAdapter extends GenericCategorySpinnerAdapter {
        private final int extraTopPadding;

        public SexCategoryAdapter(Context context, GenericCategory[] categories) {
            super(context, categories, false, context.getString(StringIds.sexSpinnerPrompt));

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // 8sp in pixels; e.g. at a scaled density of 2.0 this gives 16, truncated by the int
            // cast.
            extraTopPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, metrics);
        }

        @Override
        protected String getTitleText(GenericCategory sex) {
            return sex.getAbbreviation();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            textView.setSingleLine(true);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            // The extra amount is added to whatever top padding the view already has.
            textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop() + extraTopPadding, textView.getPaddingRight(), textView.getPaddingBottom());
            textView.setGravity(Gravity.BOTTOM);

            return view;
        }
    }

    /**
     * Extras read in onCreateHook; createBundleWithOptions writes only the first.
     */
    private static final String PARAM_DISABLE_MYCHART_INACTIVE = "DisableMyChartInactivePatients";
    private static final String PARAM_MYCHART_BRAND = "MyChartBrand";
    private String myChartBrand;
}

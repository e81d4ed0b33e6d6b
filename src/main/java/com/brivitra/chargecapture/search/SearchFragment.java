/*
 * Hosts a search field in the app bar and drives a results fragment found by the tag
 * "searchFragment", which must implement SearchListener. Text changes reset the results when the
 * trimmed text has 0 or 1 characters and request results when it is longer. Pressing the search
 * key with a single character shows a persistent too-short snackbar, except that "?" alone
 * requests results. showProgress hides the clear button, and hideProgress brings it back after a
 * delay when text remains.
 */
package com.brivitra.chargecapture.search;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.brivitra.android.TitleValue;
import com.brivitra.chargecapture.ChargeCaptureIds;
import com.brivitra.chargecapture.ChargeLayouts;
import com.brivitra.chargecapture.ChargeStrings;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.haiku.android.util.SnackbarUtils;
import com.google.android.material.snackbar.Snackbar;

public class SearchFragment extends HaikuActivity {

    /**
     * resetResults is called for 0 or 1 trimmed characters and after the clear button; showResults
     * is called for longer text or a lone "?".
     */
    public interface SearchListener {
        void resetResults();
        void showResults();
    }

    private EditText searchField;

    /**
     * The too-short snackbar, kept so that longer text can dismiss it; it is set to null on a
     * swipe or when longer text dismisses it.
     */
    private Snackbar snackbar;
    private final Snackbar.Callback snackbarCallback = new Snackbar.Callback() {
        @Override
        public void onDismissed(Snackbar snackbar, int event) {
            if (event == DISMISS_EVENT_SWIPE) {
                // Forget the snackbar once the user swipes it away.
                SearchFragment.this.snackbar = null;
            }
        }
    };

    private ProgressBar progressBar;
    private ImageButton clearButton;
    /**
     * Tied to the thread that created the activity; used only to delay showing the clear button.
     */
    private final Handler handler = new Handler();
    private final Runnable showClearRunnable = new Runnable() {
        @Override
        public void run() {
            // Guards against the button never being found because the app bar layout was absent.
            if (clearButton != null) {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    };


    @Override
    protected void onCreateHook(Bundle savedInstanceState) {
        super.onCreateHook(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        LinearLayout layout = getAppBarLayout();
        if (layout != null) {
            searchField = layout.findViewById(ChargeCaptureIds.searchField);
            searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Any search action is consumed. A single trimmed character either requests
                    // results for "?" or warns that it is too short; longer text is left to the
                    // text watcher.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        KeyboardUtils.hideKeyboard(searchField.getContext(), searchField);

                        if (TextUtils.getTrimmedLength(v.getText()) == 1) {
                            if (v.getText().toString().equals("?")) {
                                SearchListener listener = (SearchListener)getSupportFragmentManager().findFragmentByTag("searchFragment");
                                listener.showResults();
                                return true;
                            }

                            // LENGTH_INDEFINITE keeps the warning until it is swiped away or until
                            // the text grows past one character.
                            snackbar = show(SearchFragment.this.getString(ChargeStrings.searchTooShort), Snackbar.LENGTH_INDEFINITE);
                            snackbar.addCallback(snackbarCallback);
                            SnackbarUtils.show(SearchFragment.this, snackbar);
                        }
                        return true;
                    }

                    return false;
                }
            });

            if (savedInstanceState == null) {
                // When restoring, the listener is added in onRestoreInstanceState.
                searchField.addTextChangedListener(new SearchTextWatcher());
            }

            progressBar = layout.findViewById(ChargeCaptureIds.searchProgress);

            clearButton = (ImageButton)layout.findViewById(ChargeCaptureIds.searchClear);
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text also fires the watcher. The explicit hide below still runs
                    // if no listener fragment is found; the reset runs only when one is found.
                    searchField.setText("");
                    searchField.requestFocus();

                    KeyboardUtils.showKeyboard(searchField.getContext(), searchField);

                    clearButton.setVisibility(View.GONE);

                    SearchListener listener = (SearchListener)getSupportFragmentManager().findFragmentByTag("searchFragment");
                    if (listener != null) {
                        listener.resetResults();
                    }
                }
            });
        }
    }

    @Override
    protected int getAppBarLayoutId() {
        return ChargeLayouts.searchAppBar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up button finishes the activity and runs any return transition, rather than
            // navigating to a parent.
            androidx.core.app.ActivityCompat.finishAfterTransition(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Added after super restores the field's text, so the restored text does not fire a reset
        // or a search.
        searchField.addTextChangedListener(new SearchTextWatcher());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restore clear button if search text isn't empty.
        if (searchField.getText().length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    public void clearSearchText() {
        searchField.setText("");
    }

    public EditText getSearchField() {
        return this.searchField;
    }

    public String getSearchText() {
        return searchField.getText().toString();
    }

    public void hideProgress() {
        // INVISIBLE keeps the bar's space in the layout, so the app bar does not shift.
        progressBar.setVisibility(View.INVISIBLE);

        if (!TextUtils.isEmpty(searchField.getText())) {
            // If there's still text in the UI, show the clear button again after a short delay.
            handler.postDelayed(showClearRunnable, 400);
        }
    }

    /**
     * Removing the pending runnable stops a delayed show from bringing the clear button back
     * during a new search.
     */
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.GONE);
        handler.removeCallbacks(showClearRunnable);
    }

    @Override
    public TitleValue getMissingSubtitle() {
        return TitleValue.EMPTY;
    }

    @Override
    public TitleValue getMissingTitle() {
        return TitleValue.EMPTY;
    }

    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            // Nothing happens while the results fragment is absent, including the clear-button
            // change for empty text.
            SearchListener listener = (SearchListener)getSupportFragmentManager().findFragmentByTag("searchFragment");
            if (listener == null) {
                return;
            }

            // Case 0 falls through into case 1: empty text also hides the clear button, then both
            // cases reset results and stop the progress. Example: " a " trims to length 1 and
            // resets the results; "ab" dismisses any snackbar and requests results.
            switch (TextUtils.getTrimmedLength(s)) {
                case 0:
                    clearButton.setVisibility(View.INVISIBLE);
                case 1: { // search length == 0 OR 1
                    listener.resetResults();
                    hideProgress();
                }

                break;
                default: {
                    if (snackbar != null) {
                        snackbar.dismiss();
                        snackbar = null;
                    }

                    listener.showResults();
                }
            }
        }
    }
}

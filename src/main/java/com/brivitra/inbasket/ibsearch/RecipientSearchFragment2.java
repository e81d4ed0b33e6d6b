/*
 * Hosts the recipient search screen: a text box, a search-type popup menu and a progress bar over
 * a child results fragment. Every edit, search-key press or type change runs performSearch, which
 * either forwards the trimmed text and type to the existing results child or, the first time,
 * creates and attaches one with the current type and message context. The progress bar appears
 * when a search starts and is hidden by onSearchFinished. The search type is restored from saved
 * state across recreation, while text, message ID and message type are read from the arguments.
 */
package com.brivitra.inbasket.ibsearch;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.android.TitleValue;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.MenuIds;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.ViewIds;

import java.util.Objects;

public class RecipientSearchFragment2 extends HaikuFragment implements SearchResultsFragment.SearchFinishedListener {

    private ProgressBar progressBar;
    private EditText searchInput;
    private String searchText;
    /**
     * Current filter; it starts from the arguments and is saved so a menu choice survives
     * recreation.
     */
    private SearchTerm.SearchType searchType;

    private String messageId;
    private String messageType;

    /**
     * Each text change triggers a full search; the watcher is attached only between onResume and
     * onPause.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            performSearch();
        }

        public void afterTextChanged(Editable s) {
        }
    };

    private void performSearch() {
        // Trimmed, so text made only of spaces becomes an empty term, which the results child
        // handles without a request.
        String searchTerm = searchInput.getText().toString().trim();
        setProgressVisible(true);
        // The lookup tag must match the tag the child is added under below; the class name only
        // serves as a key.
        SearchResultsFragment results = (SearchResultsFragment) getChildFragmentManager().findFragmentByTag(RecipientSearchFragment.class.getName());
        if (results != null) {
            // An existing child gets the term through search; a new child gets it through its
            // arguments instead.
            results.search(searchTerm, searchType);
        } else {
            Fragment searchChild = new SearchResultsFragment();
            searchChild.setArguments(SearchResultsFragment.createArguments(searchTerm, searchType, messageId, messageType));
            FragmentTransaction childTransaction = getChildFragmentManager().beginTransaction();
            childTransaction.replace(ViewIds.searchResultsContainer, searchChild, RecipientSearchFragment.class.getName());
            childTransaction.commit();
        }
    }

    /**
     * Re-choosing the checked item returns at once, so picking the current type never reruns the
     * search.
     */
    private void selectSearchType(MenuItem item, SearchTerm.SearchType newSearchType) {
        if (item.isChecked()) return;
        searchType = newSearchType;
        item.setChecked(true);
        this.performSearch();
    }

    private void setProgressVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift as
        // searches start and finish.
        progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Create the arguments to launch a recipient search.
     *
     * @param initialSearch Initial search text
     * @return Arguments bundle
     */
    public static Bundle createArguments(String initialSearch, SearchTerm.SearchType searchType, String messageId, String messageType) {
        // These keys must match those read in onCreate; the type travels as a Serializable enum.
        Bundle args = new Bundle();
        args.putString("searchText", initialSearch);
        args.putSerializable("searchType", searchType);
        args.putString("messageID", messageId);
        args.putString("messageType", messageType);
        return args;
    }

    /**
     * Checks the item for the current type; ExcludedUser shares the User item, and every other
     * type, All included, checks the All item.
     */
    public void updateMenuChecks(PopupMenu popupMenu) {
        switch (searchType) {
            case User:
            case ExcludedUser:
                popupMenu.getMenu().findItem(ViewIds.searchTypeUser).setChecked(true);
                break;
            case Pool:
                popupMenu.getMenu().findItem(ViewIds.searchTypePool).setChecked(true);
                break;
            case Class:
                popupMenu.getMenu().findItem(ViewIds.searchTypeClass).setChecked(true);
                break;
            default:
                popupMenu.getMenu().findItem(ViewIds.searchTypeAll).setChecked(true);
                break;
        }
    }

    @Override
    public void onSearchFinished() {
        // SearchResultsFragment calls onSearchFinished after empty, found and failed searches, so
        // the spinner started in performSearch is hidden in each case.
        setProgressVisible(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fails with a message when no arguments were supplied, since every field set below comes
        // from them.
        Objects.requireNonNull(getArguments(), "Cannot have a null argument bundle.");
        searchText = getArguments().getString("searchText");

        messageId = getArguments().getString("messageID");
        messageType = getArguments().getString("messageType");

        // A fresh start takes the type from the arguments; recreation takes the one saved in
        // onSaveInstanceState, which differs after a menu choice.
        if (savedInstanceState == null) searchType = (SearchTerm.SearchType) getArguments().getSerializable("searchType");
        else searchType = (SearchTerm.SearchType) savedInstanceState.getSerializable("searchType");

        setTitle(StringIds.recipientSearchTitle);
        setSubtitle(TitleValue.BLANK);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View contentView = inflater.inflate(LayoutIds2.recipientSearchFragment, parent, false);
        progressBar = (ProgressBar) contentView.findViewById(ViewIds.progressBar);
        setContentView(contentView);
        firstLoadFinished = true;
        showContent();

        return contentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detached while paused so no search runs off screen; onResume re-adds both, keeping
        // exactly one watcher attached at a time.
        searchInput.removeTextChangedListener(textWatcher);
        searchInput.setOnEditorActionListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Search again whenever the text changes
        searchInput.addTextChangedListener(textWatcher);
        // Register to detect when search is pressed
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for other actions
                // leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the type is saved here; the results child saves its own list, text and type.
        outState.putSerializable("searchType", searchType);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assigned here, before onResume, so the listener calls in onResume and onPause find the
        // view.
        searchInput = (EditText) view.findViewById(ViewIds.searchInput);
        // Register to handle the clicks for the title bar
        ImageButton menuButton = (ImageButton) view.findViewById(ViewIds.menuButton);
        ImageButton backButton = (ImageButton) view.findViewById(ViewIds.backButton);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getHostActivity can be null once detached; the check stops a late click from
                // failing.
                if (getHostActivity() != null) {
                    getHostActivity().finish();
                }
            }
        });

        // The type menu is hidden for excluded-user searches, so that type can only come from the
        // arguments.
        menuButton.setVisibility(searchType == SearchTerm.SearchType.ExcludedUser ? View.GONE : View.VISIBLE);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is rebuilt on each click, so updateMenuChecks marks fresh items each
                // time.
                PopupMenu optionsMenu = new PopupMenu(getContext(), v);
                MenuInflater inflater = optionsMenu.getMenuInflater();
                inflater.inflate(MenuIds.searchTypeMenu, optionsMenu.getMenu());

                updateMenuChecks(optionsMenu);
                optionsMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each known item sets one type and returns true; an unknown ID returns
                        // false so the menu handles it.
                        if (item.getItemId() == ViewIds.searchTypeAll) {
                            selectSearchType(item, SearchTerm.SearchType.All);
                            return true;
                        }

                        if (item.getItemId() == ViewIds.searchTypeUser) {
                            selectSearchType(item, SearchTerm.SearchType.User);
                            return true;
                        }

                        if (item.getItemId() == ViewIds.searchTypePool) {
                            selectSearchType(item, SearchTerm.SearchType.Pool);
                            return true;
                        }

                        if (item.getItemId() == ViewIds.searchTypeClass) {
                            selectSearchType(item, SearchTerm.SearchType.Class);
                            return true;
                        }

                        return false;
                    }
                });
                optionsMenu.show();
            }
        });

        // Only on a fresh start: the watcher is not attached yet, so append triggers no search,
        // and performSearch then creates the results child once. After recreation the restored
        // child keeps its own results.
        if (savedInstanceState == null) {
            searchInput.append(searchText);
            searchInput.requestFocus();
            performSearch();
        }
    }

}

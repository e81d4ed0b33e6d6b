/*
 * Hosts a user search screen whose search bar and tabs live in the activity's app bar, while the
 * fragment supplies the pager content. onCreateView casts the activity to UserSearchHost, borrows
 * its AppBarLayout, wires the search field and the back and clear buttons, and hands the pager and
 * tabs to the host. Every edit to the search field goes through SearchTextWatcher, which toggles
 * the clear button and forwards the text to host.onQueryChanged. The host activity must implement
 * UserSearchHost, and host and appBar must be assigned before setUpSearchBar runs.
 */
package com.brivitra.clinical.securechat.conversationbuilder.usersearch;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brivitra.android.TitleValue;
import com.brivitra.clinical.securechat.LayoutRes;
import com.brivitra.clinical.securechat.ViewIds;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class UserSearchFragment2 extends HaikuFragment {
    private UserSearchHost host;
    private View rootView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private AppBarLayout appBar;
    private EditText searchField;

    /**
     * Needs appBar already set, since every view here is looked up in the host's app bar rather
     * than in this fragment's layout.
     */
    private void setUpSearchBar() {
        searchField = (EditText) appBar.findViewById(ViewIds.searchEditText);
        searchField.addTextChangedListener(new SearchTextWatcher());
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is consumed: it drops focus and hides the keyboard, and the
                // query has already reached the host through the watcher. Returning false for
                // other actions lets the default handling run.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                } else {
                    searchField.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
            }
        });
        // Caps the query at 200 characters, which also bounds the strings passed to
        // onQueryChanged.
        searchField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});

        ImageButton backButton = (ImageButton) appBar.findViewById(ViewIds.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden through the focused view's window token; with no focused
                // view that step is skipped and the activity still finishes.
                View view = getHostActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                getHostActivity().finish();
            }
        });

        ImageButton clearVal = (ImageButton) appBar.findViewById(ViewIds.clearButton);
        clearVal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides this button and sends an
                // empty query to the host; focus and the keyboard then return to the field.
                searchField.setText("");
                searchField.requestFocus();

                InputMethodManager imm = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchField, 2);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned to the framework is the one from super; rootView is placed inside it
        // later through setContentView.
        View window = super.onCreateView(inflater, container, savedInstanceState);
        setTitle(TitleValue.BLANK);
        setSubtitle(TitleValue.BLANK);
        // Throws ClassCastException if the activity does not implement UserSearchHost.
        host = (UserSearchHost) getHostActivity();
        appBar = host.getAppBarLayout2();
        rootView = inflater.inflate(LayoutRes.fragmentUserSearch, container, false);
        // Must follow the appBar assignment; the tab layout is also taken from the app bar, while
        // the pager comes from this fragment's own layout.
        setUpSearchBar();
        tabLayout = (TabLayout) appBar.findViewById(ViewIds.tabLayout);
        viewPager = (ViewPager) rootView.findViewById(ViewIds.viewPager);
        host.attachPager(viewPager, tabLayout);
        // Opens the keyboard only on first creation; after recreation the soft input state is left
        // as it was.
        if (savedInstanceState == null) {
            getHostActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else {
            getHostActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        }
        setContentView(rootView);
        return window;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showContent();
    }

    /**
     * Contract the host activity must meet: supply the app bar that holds the search views, attach
     * the pager to the tabs, and receive each query change.
     */
    public interface UserSearchHost {
        AppBarLayout getAppBarLayout2();
        void attachPager(ViewPager pager, TabLayout tabs);
        void onQueryChanged(String query);
    }

    /**
     * Inner class, so it reads the fragment's appBar and host; both are set in onCreateView before
     * this listener is added.
     */
    public class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text that isBlankText reports blank hides the clear button, but the query is
            // forwarded either way, so the host also receives blank and empty strings.
            if (StringUtilsKt.isBlankText(s.toString(), false)) {
                appBar.findViewById(ViewIds.clearButton).setVisibility(View.GONE);
            } else {
                appBar.findViewById(ViewIds.clearButton).setVisibility(View.VISIBLE);
            }

            host.onQueryChanged(s.toString());
        }
    }
}

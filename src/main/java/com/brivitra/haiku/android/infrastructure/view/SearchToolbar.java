/*
 * Toolbar that finds its search field and clear button in its inflated layout and turns keyboard
 * search actions and clear taps into calls on one SearchQueryListener. The views are bound in
 * onFinishInflate, so the layout must contain both ids, and the other methods work only after
 * inflation.
 */
package com.brivitra.haiku.android.infrastructure.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.util.KeyboardUtils;

/**
 * A {@link Toolbar} with a search field and a clear button.
 */
public class SearchToolbar extends Toolbar {

    EditText searchField;
    ImageView clearButton;

    SearchQueryListener queryListener;

    public interface SearchQueryListener {
        void onQuerySubmitted(SearchToolbar toolbar, CharSequence query);

        void onQueryCleared(SearchToolbar toolbar);
    }

    /**
     * Only the attribute constructor exists, so the toolbar is built from XML, where
     * onFinishInflate binds the views.
     */
    public SearchToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        searchField = (EditText) findViewById(ViewIds.searchField);
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs.
                if(queryListener == null)
                    return false;

                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // getText returns the field's live Editable, so a listener that keeps it sees
                    // later edits.
                    queryListener.onQuerySubmitted(SearchToolbar.this, searchField.getText());
                }

                return false;
            }
        });
        searchField.setFocusableInTouchMode(true);
        searchField.setFocusable(true);
        // Below Lollipop the hint and text colours are set in code.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            searchField.setHintTextColor(Color.parseColor("#77ffffff"));
            searchField.setTextColor(Color.parseColor("#ffffffff"));
        }

        clearButton = (ImageView) findViewById(ViewIds.clearSearchButton);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the field first, so the listener sees an empty query when it is told the
                // query was cleared.
                searchField.setText(null);
                if(queryListener != null) {
                    queryListener.onQueryCleared(SearchToolbar.this);
                }
            }
        });
    }

    public void focusSearchField() {
        searchField.requestFocus();
        KeyboardUtils.showKeyboard(getContext(), searchField);
    }

    /**
     * Replaces the text without notifying the listener.
     */
    public void setCurrentQuery(CharSequence query) {
        searchField.setText(query);
    }

    public EditText getSearchField() {
        return searchField;
    }

    public void setSearchQueryListener(SearchQueryListener searchQueryListener) {
        this.queryListener = searchQueryListener;
    }
}

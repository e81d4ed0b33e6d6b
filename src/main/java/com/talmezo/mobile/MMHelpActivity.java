/*
 * Lists help entries through an MMHelpAdapter whose mode comes from the launching intent's
 * EXTRA_MODE, with the all-entries mode as default when the intent has no extras. Tapping a row
 * either reopens this activity in the abbreviations or commands mode, or, for an ordinary entry
 * with a non-empty description, opens MMHelpDetailActivity. That activity uses the entry's text as
 * title and its description as body.
 */
package com.talmezo.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

public class MMHelpActivity extends AppCompatActivity {

    /**
     * Intent extra key; its value is one of the three EXTRA_MODE_* strings below, which the
     * adapter receives as its mode.
     */
    static final String EXTRA_MODE = "mm_extra_mode";
    static final String EXTRA_MODE_ALL = "mm_extra_mode_all";
    static final String EXTRA_MODE_ABBREVIATIONS = "mm_extra_mode_abbreviations";
    static final String EXTRA_MODE_COMMANDS = "mm_extra_mode_commands";

    /**
     * Keys under which selected() passes the title and body to MMHelpDetailActivity.
     */
    static final String EXTRA_DETAILED_TITLE = "mm_extra_detailed_title";
    static final String EXTRA_DETAILED_TEXT = "mm_extra_detailed_text";

    private MMHelpAdapter mHelpAdapter;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mm_activity_help);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        String mode = EXTRA_MODE_ALL;
        Bundle extras = getIntent().getExtras();
        // If extras exist but lack EXTRA_MODE, getString returns null, and null is then passed as
        // the mode.
        if (extras != null)
            mode = extras.getString(EXTRA_MODE);

        mHelpAdapter = new MMHelpAdapter(this, mode);
        mListView = (ListView) findViewById(R.id.mm_help_list);
        mListView.setAdapter(mHelpAdapter);
        mListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            final int position, long id) {
                        selected(position);
                    }
                });

    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        if ( item.getItemId() == android.R.id.home )
        {
            // Finishes only this instance; each drill-down into abbreviations or commands is a
            // separate instance, so Up returns to the previous list.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    void selected(int position) {
        // The adapter decides the row kind, and the abbreviation check runs before the command
        // check.
        if (mHelpAdapter.isAbbreviation(position)) {
            // re-launch this activity, with the abbreviations
            final Intent intent = new Intent(MMMobile.context,
                    MMHelpActivity.class);
            intent.putExtra(EXTRA_MODE, EXTRA_MODE_ABBREVIATIONS);
            // The start goes through MMMobile.context rather than this activity, and Android
            // requires this flag when that context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MMMobile.context.startActivity(intent);
        } else if (mHelpAdapter.isCommand(position)) {
            // re-launch this activity, with the commands
            final Intent intent = new Intent(MMMobile.context,
                    MMHelpActivity.class);
            intent.putExtra(EXTRA_MODE, EXTRA_MODE_COMMANDS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MMMobile.context.startActivity(intent);
        } else {
            // get info about this item from the adapter
            MMHelpEntry item = (MMHelpEntry) mHelpAdapter.getItem(position);
            String helpDescription = item.mHelpDescription;
            // Entries with a null or empty description do nothing when tapped.
            if (helpDescription != null && helpDescription.length() > 0) {
                // we have more info, launch detail activity
                final Intent intent = new Intent(MMMobile.context,
                        MMHelpDetailActivity.class);
                intent.putExtra(EXTRA_DETAILED_TITLE, item.mHelpText);
                intent.putExtra(EXTRA_DETAILED_TEXT, item.mHelpDescription);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MMMobile.context.startActivity(intent);
            }
        }
    }

}

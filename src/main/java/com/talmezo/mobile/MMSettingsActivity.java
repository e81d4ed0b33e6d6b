/*
 * Screen with a spinner that chooses whether the record button sits on the right or the left. On
 * creation it loads the author's settings, fills the spinner with "Right" and "Left", and
 * preselects the matching entry. Each selection saves new settings on the author and switches the
 * current toolbar layout. The home arrow closes the screen.
 */
package com.talmezo.mobile;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class MMSettingsActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    Spinner mRightLeftSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mm_activity_settings);

        // Default settings stay in use if fetching the author's settings throws, so the spinner
        // still gets an initial selection.
        MMAuthorSdkSettings settings = new MMAuthorSdkSettings();

        try {
            settings = MMInteractive.getInstance().getAuthor().getAuthorSettings();
        }
        catch (Exception e) {
            MMMobile.logMessage(e.getMessage());
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mRightLeftSpinner = (Spinner)findViewById(R.id.mm_toolbar_select_right_spinner);
        // The listener is attached before the initial setSelection below, so that selection can
        // also reach onItemSelected and write the same choice back.
        mRightLeftSpinner.setOnItemSelectedListener(this);

        List<String> categories = new ArrayList<>();
        categories.add("Right");
        categories.add("Left");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mRightLeftSpinner.setAdapter(dataAdapter);

        // Position 0 is "Right" and position 1 is "Left", matching the order of the categories
        // list.
        if (settings.mRightSideRecordButton) {
            mRightLeftSpinner.setSelection(0);
        }
        else {
            mRightLeftSpinner.setSelection(1);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A fresh settings object is saved, so only mRightSideRecordButton reflects the user's
        // choice. Other fields keep their default values.
        MMAuthorSdkSettings settings = new MMAuthorSdkSettings();
        if (position == 0) {
            // Right selected
            settings.mRightSideRecordButton = true;
        }
        else if (position == 1) {
            // Left selected
            settings.mRightSideRecordButton = false;
        }
        MMInteractive.getInstance().getAuthor().setAuthorSettings(settings);
        // The argument is true when "Left" was picked, for example position 1 gives true.
        MMInteractive.getInstance().mCurrentToolbar.switchToolbarLayout(!settings.mRightSideRecordButton);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home button enabled in onCreate arrives with this id.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

}

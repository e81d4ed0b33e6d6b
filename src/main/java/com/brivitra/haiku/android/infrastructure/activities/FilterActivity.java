/*
 * Screen that lists filter categories, opens a dialog of checkable values for the tapped category,
 * and returns the edited categories to its caller. The FilterCategories object arrives as a
 * parcelable extra. The click listeners and the reset action change it in place, and it is
 * parcelled back in the result together with whether anything changed and whether any value is
 * still selected. Dialog 0 is rebuilt from currentCategory, which the category listener sets
 * before showing it, and state survives recreation through onSaveHook.
 */
package com.brivitra.haiku.android.infrastructure.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.core.view.MenuItemCompat;

import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.MenuIds;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.android.util.ViewUtils;

/**
 * Displays a list of filter categories with the intent of setting
 * filters for the main summary list.
 *
 */

public class FilterActivity extends HaikuActivity {

    /**
     * Picks the tapped category, sorts its values with the app's locale settings, then opens the
     * value dialog for it.
     */
    private class CategoryClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
            currentCategory = categories.getCategory(position);
            currentCategory.applyTo(((HaikuApplication) getApplication()).getLocaleSettings());
            showFilterDialog();
        }
    }

    /**
     * Each tap flips one value and mirrors the new state on the row's checkbox without rebuilding
     * the adapter; any tap marks filters as changed, even if it is undone later.
     */
    private class ValueClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
            filtersChanged = true;
            String value = currentCategory.getValue(position);
            currentCategory.toggle(value);
            ((CheckBox) view.findViewById(ViewIds.filterValueCheckBox)).setChecked(
                    currentCategory.isSelected(value));
        }
    }

    private ListView listView = null;
    private FilterCategory currentCategory = null;
    /**
     * Set on any toggle or reset and never cleared while the activity lives, so it records that an
     * edit happened, not that the final selection differs.
     */
    private boolean filtersChanged;
    private FilterCategories categories;

    /**
     * The categories go under the same FiltersCategories key that onCreateHook reads back when
     * there is no saved state.
     */
    public static Intent newIntent(Context context, FilterCategories categories) {
        Intent intent = new Intent(context, FilterActivity.class);
        Bundle extras = new Bundle();
        extras.putParcelable("FiltersCategories", categories);
        BundleUtils.setIntentExtras(context, intent, extras);
        return intent;
    }

    private void refreshList() {
        AccessibilityUtils.configureListView(listView);

        // A fresh adapter each time, so category subtitles reflect selections changed in the
        // dialog.
        listView.setAdapter(ItemListAdapter.createFromSource(this, ResourceIds2.filterCategoryListItem, categories));
    }

    private void showFilterDialog() {
        // Removing the dialog first forces onCreateDialog to run again, so the dialog shows the
        // newly chosen category instead of a cached one.
        removeDialog(0);
        showDialog(0);
    }

    private void finishWithResult() {
        // currentlyFiltered tells the caller whether any category still has a selection,
        // separately from whether edits were made.
        boolean currentlyFiltered = categories.hasSelection();

        Intent data = new Intent();
        Bundle extras = new Bundle();
        extras.putBoolean("filtersChanged", filtersChanged);
        extras.putParcelable("FiltersCategories", categories);
        extras.putBoolean("currentlyFiltered", currentlyFiltered);
        data.putExtras(extras);
        setResult(Activity.RESULT_OK, data);

        finish();
    }

    private void resetFilters() {
        categories.clearAllSelections();
        filtersChanged = true;
        // Refreshing returns every row subtitle to the no-selection summary.
        refreshList();
    }

    @Override
    protected void onCreateHook(Bundle savedInstanceState) {
        super.onCreateHook(savedInstanceState);

        ViewUtils.setContentFromLayout(this, ResourceIds2.filterActivityLayout);

        listView = (ListView) this.findViewById(ViewIds.filterCategoryList);
        listView.setOnItemClickListener(new CategoryClickListener());

        // On recreation the saved categories take priority over the intent extras, which hold the
        // state from before any edits.
        if (savedInstanceState != null) {
            currentCategory = savedInstanceState.getParcelable("CurrentCategory");
            categories = savedInstanceState.getParcelable("FiltersCategories");
            filtersChanged = savedInstanceState.getBoolean("filtersChanged");
            refreshList();
        }
        else {
            Bundle extras = BundleUtils.getIntentExtras(this, getIntent());
            categories = extras.getParcelable("FiltersCategories");

            filtersChanged = false;
            refreshList();
        }

        setTitle(StringIds.filterActivityTitle);
    }

    @Override
    protected void onSaveHook(Bundle outState) {
        super.onSaveHook(outState);
        outState.putParcelable("CurrentCategory", currentCategory);
        outState.putParcelable("FiltersCategories", categories);
        outState.putBoolean("filtersChanged", filtersChanged);
        // The dialog is removed rather than saved, so after recreation it is not shown again until
        // a category is tapped.
        removeDialog(0);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 0) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            // Both the button and cancelling refresh the category list so its summaries pick up
            // the toggles.
            builder.setTitle(currentCategory.getName()).setPositiveButton(StringIds.dialogPositiveButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg) {
                    dialog.dismiss();
                    refreshList();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    refreshList();
                }
            });

            // This local list view shadows the field and shows only the current category's values.
            ListView listView = new ListView(this);
            listView.setAdapter(ItemListAdapter.createWithItems(
                    this, ResourceIds2.filterValueListItem,
                    currentCategory.getValues(), currentCategory));
            listView.setOnItemClickListener(new ValueClickListener());
            builder.setView(listView);

            return builder.create();
        }

        return super.onCreateDialog(id);
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        new android.view.MenuInflater(this).inflate(MenuIds.filterMenu, menu);

        // Always show the done item in the action bar.
        MenuItem menuItem = menu.findItem(ViewIds.doneMenuItem);
        MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns the result the same way Done does, so edits are kept.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.resetFiltersMenuItem) {
            resetFilters();
            return true;
        }

        if (item.getItemId() == ViewIds.doneMenuItem) {
            finishWithResult();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

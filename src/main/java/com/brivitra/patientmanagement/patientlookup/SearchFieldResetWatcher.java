/*
 * Extends the activity's search watcher for the primary field so that inserting text also clears
 * the activity's warning and the fragment's warning.
 */
package com.brivitra.patientmanagement.patientlookup;

class SearchFieldResetWatcher extends BasePatientLookupActivity.SearchTextWatcher {
    final BasePatientLookupActivity activity;

    SearchFieldResetWatcher(BasePatientLookupActivity activity) {
        // activity.super() supplies the enclosing instance that the inner SearchTextWatcher needs.
        activity.super();
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        super.beforeTextChanged(s, start, count, after);
        // count is how many characters are about to be replaced; 0 means a pure insertion, so
        // typing clears warnings while backspace (count 1) keeps them.
        if (count == 0) {
            activity.clearWarningMessage();
            if (activity.lookupFragment != null) {
                activity.lookupFragment.dismissWarningMessage();
            }
        }
    }
}

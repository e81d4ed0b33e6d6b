/*
 * A container fragment that shows either the status board or the status board list as a child
 * fragment, starting with the board. The filter string is kept across calls: applyFilter stores
 * non-empty values, pushes the current filter into the existing board fragment as its report id,
 * shows the board again and runs pending child transactions at once.
 */
package com.brivitra.clinical.anesthesia.statusboard;

import android.os.Bundle;

import com.brivitra.haiku.android.MenuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.util.StringUtilsKt;

@MenuFragment
public class AnesthesiaStatusBoardHostFragment extends CommandWrapper implements BackNavigable {

    /**
     * Null until applyFilter receives a non-empty value; showStatusBoard passes it to
     * StatusBoardFragment.createArguments.
     */
    private String filter;

    /**
     * Navigates back to the status board list.
     */
    public void resetToList() {
        showStatusBoardList();
    }

    public void showStatusBoard() {
        showFragment(StatusBoardFragment.class, StatusBoardFragment.createArguments(filter), StatusBoardFragment.class.getName(), true, false);
    }

    public void showStatusBoardList() {
        showFragment(StatusBoardListFragment.class, null, StatusBoardListFragment.class.getName(), false, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The board, not the list, is the first screen once the activity exists.
        showStatusBoard();
    }

    public void applyFilter(String filter) {
        // An empty filter keeps the previous one. The board fragment must already be attached
        // under its class-name tag, because the lookup result is cast and used without a null
        // check.
        if(!StringUtilsKt.isEmptyString(filter)) {
            this.filter = filter;
        }

        ((StatusBoardFragment) getChildFragmentManager().findFragmentByTag(StatusBoardFragment.class.getName()))
                .setReportId(this.filter);
        showStatusBoard();

        // Runs the queued showFragment transaction now rather than later on the main thread.
        getChildFragmentManager().executePendingTransactions();
    }
}

/*
 * Hosts two child fragments, the folder list and the workstation list, and switches between them
 * on compose and back requests. A flag records which list is open, and that flag is saved to and
 * restored from the instance state. Selecting a folder summary launches a separate activity
 * through an intent built for that folder. A session warning snackbar is shown on the folder
 * list's coordinator layout when the fragment resumes or becomes visible. The snackbar is
 * dismissed when the fragment becomes hidden or its view is destroyed.
 */
package com.brivitra.inbasket;

import android.os.Bundle;

import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;
import com.google.android.material.snackbar.Snackbar;

public class InBasketHostFragment extends CommandWrapper implements InBasketFragment.InBasketHostListener,
        InBasketFragment2.FolderNavigationListener {

    private Snackbar snackbar;
    private boolean workstationOpen = false;

    /**
     * Looks up the folder list child by its class-name tag, which is the same tag showFolderList
     * uses, and yields null when no child with that tag is found.
     */
    private InBasketFragment getFolderListFragment() {
        return getChildFragmentManager().findFragmentByTag(InBasketFragment.class.getName()) != null
                ? (InBasketFragment) getChildFragmentManager().findFragmentByTag(InBasketFragment.class.getName()) : null;
    }

    private void showFolderList() {
        showChildFragment(InBasketFragment.class, null, InBasketFragment.class.getName(), true);
    }

    private void showWorkstationList() {
        showChildFragment(InBasketFragment2.class, new Bundle(), InBasketFragment2.class.getName(), true);
    }

    @Override
    public void onSummarySelected(final MessageFolder folder) {
        // Opens the folder in its own activity and leaves this host's child fragments unchanged.
        startActivity(InBasketActivity.createFolderIntent(getActivity(), folder));
    }

    @Override
    public void onBackRequested() {
        // The flag is cleared after the switch, so the next saved state, and the next
        // onActivityCreated, restore the folder list.
        showFolderList();
        workstationOpen = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The saved flag overrides the field only when there is saved state; on a first creation
        // workstationOpen keeps its false default and the folder list is shown.
        if (savedInstanceState != null) {
            workstationOpen = savedInstanceState.getBoolean("KEY_WORKSTATION_OPEN");
        }
        if (workstationOpen) {
            showWorkstationList();
        } else {
            showFolderList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(StringIds.inBasketTitle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing the reference lets onResume create a fresh snackbar once the view is recreated.
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // if snackbar is already showing then we do not need to reshow it
        if (getActivity() != null && getUserVisibleHint()) {
            if (snackbar == null || !snackbar.isShown()) {
                // The snackbar is anchored on the folder list's coordinator layout, so nothing is
                // shown when that fragment or its layout cannot be found.
                if (!SessionWarningHelper.shouldShowSessionWarning(getHaikuActivity()) &&
                        getFolderListFragment() != null && getFolderListFragment().getCoordinatorLayout() != null) {
                    snackbar = SessionWarningHelper.showSessionWarningSnackbar(getHaikuActivity(),
                            getFolderListFragment().getCoordinatorLayout());
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that onActivityCreated reads; changing one key without the
        // other loses the open list when the fragment is recreated.
        outState.putBoolean("KEY_WORKSTATION_OPEN", workstationOpen);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Becoming visible shows the warning under the same helper condition as onResume. Becoming
        // hidden, or a missing activity, folder list or layout, dismisses and drops the current
        // snackbar.
        if (isVisibleToUser && getActivity() != null && getFolderListFragment() != null &&
                getFolderListFragment().getCoordinatorLayout() != null) {
            if (!SessionWarningHelper.shouldShowSessionWarning(getHaikuActivity())) {
                snackbar = SessionWarningHelper.showSessionWarningSnackbar(getHaikuActivity(),
                        getFolderListFragment().getCoordinatorLayout());
            }
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
                snackbar = null;
            }
        }
    }

    @Override
    public void onComposeRequested() {
        // Mirrors onBackRequested: switches to the workstation list and sets the flag so the
        // choice survives recreation.
        showWorkstationList();
        workstationOpen = true;
    }
}

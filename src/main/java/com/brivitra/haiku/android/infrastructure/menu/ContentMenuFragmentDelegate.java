package com.brivitra.haiku.android.infrastructure.menu;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.infrastructure.fragments.BaseFragmentNavigator;
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigationTransaction;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.util.Preconditions;

import java.io.Serializable;

import app.platform.Platform2;

/**
 * Decides which content fragment is shown for a menu item. Subclasses own the selection state
 * through getCurrentMenuItem and setCurrentMenuItem.
 */
public abstract class ContentMenuFragmentDelegate implements BackNavigable {

	private final BaseFragmentNavigator pushFragmentDelegate;
	private final androidx.fragment.app.FragmentManager fragmentManager;
	private ContentMenuListener listener;

	/**
	 * Responsible for deciding which fragment to display, and actually making the fragment visible
	 *
	 * @param fm fragment manager to use
	 * @param pushFragmentDelegate navigator used to push the content fragments
	 * @param listener may be null
	 */
	public ContentMenuFragmentDelegate(@NonNull androidx.fragment.app.FragmentManager fm,
									   @NonNull BaseFragmentNavigator pushFragmentDelegate,
									   @Nullable ContentMenuListener listener) {
		this.fragmentManager = fm;
		this.pushFragmentDelegate = pushFragmentDelegate;
		this.listener = listener;
	}

	/**
	 * Restores the selected menu item stored by {@link #saveState(Bundle)}
	 *
	 * @param savedInstanceState savedInstanceState, if any
	 */
	public void restoreState(Bundle savedInstanceState) {
		// This key must match the one written in saveState. A missing entry, or anything that is
		// not a NavigationMenuItem, restores as null, which clears the selection.
		Serializable state = savedInstanceState.getSerializable("ContentMenuFragmentDelegate.SELECTED_MENU_ITEM");
		NavigationMenuItem selectedItem = state instanceof NavigationMenuItem ? (NavigationMenuItem) state : null;
		setCurrentMenuItem(selectedItem);
	}

	public void saveState(Bundle savedInstanceState) {
		savedInstanceState.putSerializable("ContentMenuFragmentDelegate.SELECTED_MENU_ITEM", getCurrentMenuItem());
	}

	public abstract NavigationMenuItem getCurrentMenuItem();

	public abstract void setCurrentMenuItem(NavigationMenuItem pushMenuItem);

	public void removeMenuItem(@NonNull NavigationMenuItem menuItemToRemove) {
		// Content fragments are tagged with their menu entry key (see withTag below), so the same
		// key finds them here.
		String key = null;
		if (menuItemToRemove.getMenuEntry() != null) {
			key = menuItemToRemove.getMenuEntry().getKey();
		}
		// let's see if we already have a fragment opened for the item requested for display
		androidx.fragment.app.Fragment activeFragment = fragmentManager.findFragmentByTag(key);
		if (activeFragment != null) {
			// menu item was previously displayed
			androidx.fragment.app.FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.remove(activeFragment);
			ft.commit();
			fragmentManager.executePendingTransactions();
		}
		// Runs whether or not a fragment was found.
		onMenuItemRemoved(menuItemToRemove);
	}

	protected abstract void onMenuItemSelected(@NonNull NavigationMenuItem menuItem, @Nullable Bundle extras, boolean fromBackStack);

	protected abstract void onMenuItemRemoved(@NonNull NavigationMenuItem menuItemToRemove);

	/**
	 * Shows the content fragment of the given menu item.
	 *
	 * @param newlySelectedMenuItem  menu item to associate with the fragment to display
	 * @param extras                 data passed to fragment as parameter
	 * @param keepPrior if true, prior menu item will be remembered by {@link #onMenuItemSelected(NavigationMenuItem, Bundle, boolean)}
	 * @return true if the fragment is now visible, false if it was already visible or could not be shown
	 */
	public boolean setContentFragmentForMenu(@NonNull NavigationMenuItem newlySelectedMenuItem, @Nullable Bundle extras, boolean keepPrior) {
		// Only ContentFragment items can be shown here; any other type fails this check.
		Preconditions.check(newlySelectedMenuItem.getType() == MenuEntry.NavigationTrigger.ContentFragment, "Menu item must be of type ContentFragment");

		androidx.fragment.app.Fragment currentFragment = fragmentManager.findFragmentById(pushFragmentDelegate.getContainerId());
		// This is an identity comparison: only the same instance counts, not an equal one.
		boolean contentButtonWasAlreadyClicked = newlySelectedMenuItem == getCurrentMenuItem();
		// Reselecting the item already on screen does nothing and returns false. The visible
		// fragment's class must match the entry's class.
		if (contentButtonWasAlreadyClicked && currentFragment != null) {
			//The fragment of the button that was clicked is already visible and active, no need to handle it
			Class<? extends androidx.fragment.app.Fragment> previousFragmentClass = currentFragment.getClass();
			Preconditions.check(previousFragmentClass.equals(newlySelectedMenuItem.getMenuEntry().getFragmentClass()),
					"Current visible fragment and menu selection must be matching if fragment is visible");
			return false;
		}

		// Hide the currently visible fragment
		if (currentFragment != null) {
			// The old fragment is hidden, not removed, so it stays in the fragment manager under
			// its tag. This happens before the checks below, so if they return false the old
			// fragment stays hidden and the selection is unchanged.
			androidx.fragment.app.FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.detach(currentFragment);
			ft.commit();
		}

		MenuEntry menuEntry = newlySelectedMenuItem.getMenuEntry();
		if (menuEntry == null) return false;
		Class<? extends androidx.fragment.app.Fragment> fragmentClass = menuEntry.getFragmentClass();
		if (fragmentClass == null) {
			// The warning is logged only on mobile; on every platform the method returns false.
			if (Platform2.getAppInfo().isMobile()) {
				Log.w("Haiku", "Unable to set content fragment for menu item " + newlySelectedMenuItem);
			}
			return false;
		}
		String key = newlySelectedMenuItem.getMenuEntry().getKey();
		// The key is required because it becomes the fragment tag that removeMenuItem looks up.
		if (key == null) {
			throw new IllegalArgumentException("Menu entry item " + newlySelectedMenuItem.getMenuEntry() + " does not have a key");
		}
		FragmentNavigationTransaction<?> transaction = new FragmentNavigationTransaction<>(fragmentClass, pushFragmentDelegate);
		transaction.withArguments(extras);
		transaction.withTag(key);
		transaction.pushAndReuse();

		// The selection is recorded only after the fragment transaction has been pushed.
		onMenuItemSelected(newlySelectedMenuItem, extras, keepPrior);
		return true;
	}

	/**
	 * Equal to {@link #setContentFragmentForMenu(NavigationMenuItem, Bundle, boolean)} without extras and with keepPrior false
	 */
	public boolean showMenuItem(@NonNull NavigationMenuItem pushMenuItem) {
		return setContentFragmentForMenu(pushMenuItem, null, false);
	}

	/**
	 * Set or replace content menu listener
	 */
	public final void setListener(@Nullable ContentMenuListener listener) {
		this.listener = listener;
	}

	public final @Nullable ContentMenuListener getListener() {
		return listener;
	}

	@Override
	public boolean canGoBack() {
		// The base class keeps no history, so there is never a step back.
		return false;
	}

}

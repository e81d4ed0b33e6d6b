package com.brivitra.haiku.android.infrastructure.menu;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.infrastructure.fragments.BaseFragmentNavigator;

import java.util.ArrayDeque;

/**
 * Keeps track of previously selected menu items, and is able to restore the top-level of the menu stack.
 */
public final class MenuStackDelegate extends ContentMenuFragmentDelegate {
	/**
	 * The head of the deque (push, pop, peek) is the current item; an empty deque means nothing is
	 * selected.
	 */
	private final ArrayDeque<MenuItemStackEntry> menuStack = new ArrayDeque<>();

	public MenuStackDelegate(@NonNull androidx.fragment.app.FragmentManager fm, @NonNull BaseFragmentNavigator pushFragmentDelegate, @Nullable ContentMenuListener listener) {
		super(fm, pushFragmentDelegate, listener);
	}

	public MenuStackDelegate(@NonNull androidx.fragment.app.FragmentManager fm, @NonNull BaseFragmentNavigator pushFragmentDelegate) {
		this(fm, pushFragmentDelegate, null);
	}

	/**
	 * @return the menu item at the top of the menu stack, or null if the stack is empty
	 */
	@Override
	public @Nullable NavigationMenuItem getCurrentMenuItem() {
		MenuItemStackEntry stackItem = menuStack.peek();
		return stackItem != null ? stackItem.getMenuItem() : null;
	}

	@Override
	protected void onMenuItemRemoved(@NonNull NavigationMenuItem menuItemToRemove) {
		// Removing the current item clears the whole history, not just the top entry.
		if (menuItemToRemove.equals(getCurrentMenuItem())) {
			setCurrentMenuItem(null);
		}
	}

	@Override
	protected void onMenuItemSelected(@NonNull NavigationMenuItem newlySelectedMenuItem, @Nullable Bundle extraInfo, boolean keepPrior) {
		// Clear the menu stack if we are not keeping any previous navigation items
		if (!keepPrior) {
			// Without keepPrior, the new item becomes the only entry.
			menuStack.clear();
		}

		// Add currently selected menu item
		menuStack.push(new MenuItemStackEntry(newlySelectedMenuItem, extraInfo));

		ContentMenuListener listener = getListener();
		if (listener != null) {
			listener.onContentSelected(newlySelectedMenuItem);
			listener.onContentPushed(newlySelectedMenuItem);
		}
	}

	/**
	 * Set the bottom of the menu navigation stack, and clear the existing navigation history. No historical back navigation nodes
	 *
	 * @param pushMenuItem item to set as base of navigation
	 */
	@Override
	public void setCurrentMenuItem(@Nullable NavigationMenuItem pushMenuItem) {
		// The listener gets onContentSelected but not onContentPushed. Passing null only clears
		// the stack.
		menuStack.clear();
		if (pushMenuItem != null) {
			menuStack.push(new MenuItemStackEntry(pushMenuItem, null));
			ContentMenuListener listener = getListener();
			if (listener != null) {
				listener.onContentSelected(pushMenuItem);
			}
		}
	}

	/**
	 * Remove the most recent item from the top of the menu stack, and resume navigating where we left off
	 * @return true if navigation was backwards successful, otherwise false
	 */
	public boolean popMenuItem() {
		boolean result = false;
		// If nothing or only one menu item to pop, do nothing
		// We'd like not to clear the stack because the top has to be the selected menu item
		if (menuStack.size() <= 1) return false;

		// Out with the current top of the stack
		menuStack.pop();

		// In with the item at the top of the stack
		MenuItemStackEntry previousItem = menuStack.pop();
		// On failure only the previous entry is pushed back; the entry popped from the top is not
		// restored.
		if (setContentFragmentForMenu(previousItem.getMenuItem(), previousItem.getExtraInfo(), true)) {
			// Next top of the stack is now showing, we are good!
			result = true;
		} else {
			// If fragment is already onscreen somehow (but it shouldn't be), don't screw up the stack
			menuStack.push(previousItem);
		}

		return result;
	}

	/**
	 * Uses {@link #popMenuItem()} to act as the actual backwards-navigable implementation
	 * @return true if backwards navigation from top of stack was successful, otherwise false
	 */
	@Override
	public boolean canGoBack() {
		// This performs the back step, so calling it changes the stack.
		return popMenuItem();
	}
}

/*
 * Immutable pair of a navigation menu item and the optional extras it was shown with, used as a
 * menu stack element; equality covers both fields.
 */
package com.brivitra.haiku.android.infrastructure.menu;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;

import java.util.Objects;

final class MenuItemStackEntry {
	private final @NonNull NavigationMenuItem menuItem;
	private final @Nullable Bundle extraInfo;


	public MenuItemStackEntry(@NonNull NavigationMenuItem menuItem, @Nullable Bundle extraInfo) {
		this.menuItem = menuItem;
		this.extraInfo = extraInfo;
	}

	public @Nullable Bundle getExtraInfo() {
		return extraInfo;
	}

	public @NonNull NavigationMenuItem getMenuItem() {
		return menuItem;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof MenuItemStackEntry)) {
			return false;
		}
		MenuItemStackEntry other = (MenuItemStackEntry) o;
		// Both fields must match; null extras equal only null extras.
		return Objects.equals(menuItem, other.menuItem) && Objects.equals(extraInfo, other.extraInfo);
	}

	@Override
	public int hashCode() {
		int result = menuItem != null ? menuItem.hashCode() : 0;
		// Combines the two hashes as item hash times 31 plus extras hash, null counting as 0,
		// consistent with equals.
		return result * 31 + (extraInfo != null ? extraInfo.hashCode() : 0);
	}

	@Override
	public String toString() {
		return "MenuItemStackEntry(menuItem=" + menuItem + ", extraInfo=" + extraInfo + ")";
	}
}

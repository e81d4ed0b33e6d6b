/*
 * Defines action-type navigation menu items and the factory that assembles them. Each item is
 * built through ActionMenuItemBuilder, which supplies defaults for anything not set, and passes
 * the title resource, accessibility and the Action trigger up to NavigationMenuItem. Fields left
 * at their defaults make the overriding getters fall back to the superclass: a zero icon or an
 * empty account-type set defers to NavigationMenuItem. createActionItems always yields the
 * change-department item and adds the vaccination-provider item only when the settings enable it.
 */
package com.brivitra.haiku.android.infrastructure.menu;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.DrawableResources;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.infrastructure.navigation.AccountType;
import com.brivitra.haiku.communication.model.HaikuMenuAction;
import com.brivitra.util.Accessibility;
import com.brivitra.util.MenuActionProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class ActionMenuItem extends NavigationMenuItem {

	/**
	 * Drawable resource returned by getActionMessageId; 0 means none was set, so the superclass
	 * value is used.
	 */
	private final int iconResId;
	/**
	 * Holds the builder's label string, not a resource id; it serves as the item key and decides
	 * isSpecialEntry.
	 */
	@NonNull
	private final String titleResId2;
	/**
	 * Account types this item applies to; an empty set means the inherited workspaces apply.
	 */
	@NonNull
	private final Set<AccountType> identifier;

	private ActionMenuItem(@StringRes int titleResId, @NonNull String label, @DrawableRes int iconResId, @NonNull Accessibility accessibility, @NonNull Set<AccountType> identifier) {
		super(MenuEntry.NavigationTrigger.Action, titleResId, accessibility);
		this.iconResId = iconResId;
		this.titleResId2 = label;
		this.identifier = identifier;
	}

	@Override
	@NonNull
	public Set<AccountType> getWorkspaces() {
		// The builder default is an empty set, so items built without setSubItems report the
		// superclass workspaces.
		if (identifier.isEmpty()) {
			return super.getWorkspaces();
		}
		return identifier;
	}

	@Override
	@StringRes
	public int getDisabledMessageId(boolean modern) {
		if (modern) {
			return StringIds.actionDisabledMessageModern;
		}
		return StringIds.actionDisabledMessage;
	}

	@Override
	@Nullable
	public String getKey() {
		return titleResId2;
	}

	@Override
	@DrawableRes
	public int getActionMessageId() {
		if (iconResId != 0) {
			return iconResId;
		}
		return super.getActionMessageId();
	}

	@Override
	public boolean isSpecialEntry() {
		// Constant-first equals compares exactly and case-sensitively; neither item created below
		// has this label, so both return false.
		return "PHONE".equals(titleResId2);
	}

	public static @NonNull List<ActionMenuItem> createActionItems(@NonNull MenuActionProvider actionProvider, @NonNull EpicSettings settings) {
		List<ActionMenuItem> items = new ArrayList<>();
		// Only title, label and accessibility are set here; the icon stays 0 and the account types
		// stay empty, so both fall back to the superclass.
		ActionMenuItemBuilder actionMenuItemBuilder = new ActionMenuItemBuilder();
		actionMenuItemBuilder.setTitleResId(StringIds.changeDepartment);
		actionMenuItemBuilder.setLabel("CHANGE DEPARTMENT");
		actionMenuItemBuilder.setAccessibility(actionProvider.getAccessibility(HaikuMenuAction.ChangeDepartment));
		items.add(actionMenuItemBuilder.build());

		// hasSetting is checked first so getSetting is only read for a present key; any value
		// other than exactly "1" leaves the item out, giving a one-element list.
		if (settings.hasSetting("showChangeVaccinationProviderButton") && settings.getSetting("showChangeVaccinationProviderButton").equals("1")) {
			actionMenuItemBuilder = new ActionMenuItemBuilder();
			actionMenuItemBuilder.setTitleResId(StringIds.changeVaccinationSupervisingProvider);
			actionMenuItemBuilder.setLabel("CHANGE VACCINATION SUPERVISING PROVIDER");
			actionMenuItemBuilder.setIconResId(DrawableResources.changeVaccinationProviderIcon);
			actionMenuItemBuilder.setAccessibility(actionProvider.getAccessibility(HaikuMenuAction.ChangeVaccinationSupervisingProvider));
			items.add(actionMenuItemBuilder.build());
		}

		return items;
	}

	public static class ActionMenuItemBuilder {
		private int titleResId = 0;
		private int iconResId = 0;
		private String label = "";
		private Accessibility accessibility = Accessibility.Enabled;
		private Set<AccountType> subItems = Collections.emptySet();

		public ActionMenuItem build() {
			return new ActionMenuItem(titleResId, label, iconResId, accessibility, subItems);
		}

		public ActionMenuItemBuilder setAccessibility(Accessibility accessibility) {
			this.accessibility = accessibility;
			return this;
		}

		public ActionMenuItemBuilder setSubItems(Set<AccountType> subItems) {
			this.subItems = subItems;
			return this;
		}

		public ActionMenuItemBuilder setIconResId(int iconResId) {
			this.iconResId = iconResId;
			return this;
		}

		public ActionMenuItemBuilder setLabel(String label) {
			this.label = label;
			return this;
		}

		public ActionMenuItemBuilder setTitleResId(int titleResId) {
			this.titleResId = titleResId;
			return this;
		}

	}
}

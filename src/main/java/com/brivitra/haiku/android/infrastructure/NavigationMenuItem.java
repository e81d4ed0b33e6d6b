/*
 * Represents one navigation menu entry. It is built either from a bare trigger type or from a
 * MenuEntry, and entry-based items always get the ContentFragment trigger. The title is either
 * override text or a string resource, and getDisplayTitle picks between them. getMenuItems builds
 * the whole menu: one item per accessible MenuEntry with its accessibility, then extra action
 * items when chart security is off. Equality and hashing use only type, title resource and menu
 * entry, so two items for the same entry compare equal even if their accessibility or override
 * title differ.
 */
package com.brivitra.haiku.android.infrastructure;

import android.content.Context;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.DrawableResources;
import com.brivitra.haiku.android.EncounterImageFragment;
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.clinicalreview.PatientPhotoFragment2;
import com.brivitra.haiku.android.infrastructure.menu.ActionMenuItem;
import com.brivitra.haiku.android.infrastructure.navigation.AccountType;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.util.Accessibility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NavigationMenuItem implements Serializable {
		/**
		 * Null for items built from a trigger type alone. The methods that read the entry then
		 * return null, 0 or false.
		 */
		private final MenuEntry menuEntry;
		private final MenuEntry.NavigationTrigger type;
		private final Accessibility accessibility;
		private final int titleResId;
		/**
		 * Wins over titleResId when non-null. It is only set from a MenuEntry, through
		 * MenuEntry.getOverrideTitle.
		 */
		private final String overrideTitle;
		
		public NavigationMenuItem(MenuEntry.NavigationTrigger type) {
			// Dashboard, Logout and ExitPatient get a string resource. Any other type, or null,
			// gets 0, which leaves the item with no display title.
			this(type, getTitleResIdForType(type));
		}
		
		protected NavigationMenuItem(MenuEntry.NavigationTrigger type, int titleResId) {
			this(type, titleResId, Accessibility.Enabled);
		}

		protected NavigationMenuItem(MenuEntry.NavigationTrigger type, int titleResId, Accessibility accessibility) {
			this.menuEntry = null;
			this.type = type;
			this.accessibility = accessibility;
			this.titleResId = titleResId;
			this.overrideTitle = null;
		}

		@Deprecated
		public NavigationMenuItem(MenuEntry menuEntry) {
			this(menuEntry, Accessibility.Enabled);
		}

		public NavigationMenuItem(MenuEntry menuEntry, Accessibility accessibility) {
			this(menuEntry, accessibility, null);
		}

		/**
		 * epicSettings may be null, as the two-argument constructor passes, and goes straight to
		 * MenuEntry.getOverrideTitle.
		 */
		public NavigationMenuItem(MenuEntry menuEntry, Accessibility accessibility, EpicSettings epicSettings) {
			this.menuEntry = menuEntry;
			this.type = MenuEntry.NavigationTrigger.ContentFragment;
			this.titleResId = menuEntry.getTitleResID();
			this.overrideTitle = MenuEntry.getOverrideTitle(menuEntry, epicSettings);
			this.accessibility = accessibility;
		}

		public static String getDisabledMessage(Context context, NavigationMenuItem item, boolean isChartSecurityEnabled) {
			// An id of 0 means no message, so getString is only called with a real resource id.
			if (context == null || item == null || item.getDisabledMessageId(isChartSecurityEnabled) == 0) {
				return null;
			}
			return context.getString(item.getDisabledMessageId(isChartSecurityEnabled));
		}

		private String getOverrideTitle() {
			return overrideTitle;
		}

		public static String getDisplayTitle(Context context, NavigationMenuItem item) {
			if (context == null || item == null || !item.hasTitle()) {
				return null;
			}
			return item.getOverrideTitle() != null ? item.getOverrideTitle() : context.getString(item.getTitleResId());
		}

		private static int getTitleResIdForType(MenuEntry.NavigationTrigger type) {
			if (type == null) {
				return 0;
			}
			switch (type) {
				case Dashboard:
					return StringIds.wa;
				case Logout:
					return StringIds.LOGOUT_TITLE;
				case ExitPatient:
					return StringIds.exitPatientTitle;
			}
			return 0;
		}

		private int getTitleResId() {
			return titleResId;
		}

		private boolean hasTitle() {
			return (getOverrideTitle() != null || (getTitleResId() != 0));
		}

		public Accessibility getAccessibility() {
			return accessibility;
		}

		public Class getActivityClass() {
			// Only PatientHeader maps to a class, chosen by RoverCheck.isRover(). Every other type
			// returns null.
			switch (type) {
				case PatientHeader:
					if (RoverCheck.isRover()) {
						return EncounterImageFragment.class;
					}
					return PatientPhotoFragment2.class;
			}
			return null;
		}
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof NavigationMenuItem)) {
				return false;
			}
			NavigationMenuItem objects = (NavigationMenuItem) obj;
			if (titleResId != objects.titleResId) {
				return false;
			}
			if (type != objects.type) {
				return false;
			}
			// MenuEntry is an enum, so comparing by identity is exact. Accessibility and
			// overrideTitle stay out of equality, matching hashCode.
			return (menuEntry == objects.menuEntry);
		}

		
		/**
		 * The flag is passed straight to MenuEntry.getDisabledActivityMessageID.
		 */
		public int getDisabledMessageId(boolean showDisabledMessage) {
			if (menuEntry == null) {
				return 0;
			}
			return menuEntry.getDisabledActivityMessageID(showDisabledMessage);
		}

		public String getKey() {
			if (menuEntry == null) {
				return null;
			}
			// Only ContentFragment items expose the entry's key.
			switch (type) {
				case ContentFragment:
					return menuEntry.getKey();
			}
			return null;
		}

		public MenuEntry.NavigationTrigger getTrigger() {
			return type;
		}

		public MenuEntry getMenuEntry() {
			return menuEntry;
		}
		
		@Override
		public int hashCode() {
			int result = (type != null ? type.hashCode() : 0);
			result = 31 * result + (menuEntry != null ? menuEntry.hashCode() : 0);
			result = 31 * result + titleResId;
			return result;
		}
		
		public int getActionMessageId() {
			// Returns the logout icon for Logout and the change-department icon for the Action
			// item keyed CHANGE DEPARTMENT. Everything else returns 0.
			switch (type) {
				case Logout:
					return DrawableResources.logoutIcon;
				default:
					if (type == MenuEntry.NavigationTrigger.Action && getKey().equals("CHANGE DEPARTMENT")) {
						return DrawableResources.CHANGE_DEPARTMENT_ICON;
					}
					return 0;
			}
		}
		
		public MenuEntry.NavigationTrigger getType() {
			return type;
		}
		
		public Set<AccountType> getWorkspaces() {
			if (menuEntry == null) {
				return null;
			}
			return menuEntry.getWorkspaces();
		}

		public boolean isSpecialEntry() {
			if (menuEntry == null) {
				return false;
			}
			// Notifications, SecureChat and UnifiedDirectory are the only entries treated as
			// special.
			switch (menuEntry) {
				case Notifications:
				case SecureChat:
				case UnifiedDirectory:
					return true;
			}
			return false;
		}

		public static NavigationMenuItem[] getMenuItems(EpicSettings epicSettings, boolean isChartSecurityEnabled) {
			// Items follow the iteration order of the map returned by getAccessibleMenus.
			Map<MenuEntry, Accessibility> cinCardlets = MenuEntry.getAccessibleMenus(epicSettings, isChartSecurityEnabled);
			ArrayList<NavigationMenuItem> navigationMenuItems = new ArrayList<>();
			for (Map.Entry<MenuEntry, Accessibility> entry : cinCardlets.entrySet()) {
				navigationMenuItems.add(new NavigationMenuItem(entry.getKey(), entry.getValue(), epicSettings));
			}
			// Extra items always come after the entry-based ones.
			navigationMenuItems.addAll(getExtraMenuItems(epicSettings, isChartSecurityEnabled));
			return navigationMenuItems.toArray(new NavigationMenuItem[navigationMenuItems.size()]);
		}

		private static List<NavigationMenuItem> getExtraMenuItems(EpicSettings epicSettings, boolean isChartSecurityEnabled) {
			List<NavigationMenuItem> navigationMenuItems = new ArrayList<>();
			// With chart security on, no extra items are added.
			if (isChartSecurityEnabled) {
				return navigationMenuItems;
			}
			// The phone action appears only on Rover devices whose settings contain
			// voipDialerLink. Its accessibility comes from the VoipDialer security point, and its
			// sub-items are set to the User account type.
			if (RoverCheck.isRover() && epicSettings.hasSetting("voipDialerLink")) {
				ActionMenuItem.ActionMenuItemBuilder actionMenuItemBuilder = new ActionMenuItem.ActionMenuItemBuilder();
				actionMenuItemBuilder.setTitleResId(StringIds.phoneActionTitle);
				actionMenuItemBuilder.setLabel("PHONE");
				actionMenuItemBuilder.setIconResId(DrawableResources.PHONE_ICON);
				actionMenuItemBuilder.setSubItems(EnumSet.of(AccountType.User));
				actionMenuItemBuilder.setAccessibility(epicSettings.getAccessibility(HaikuSecurityPoint.VoipDialer));
				navigationMenuItems.add(actionMenuItemBuilder.build());
			}
			return navigationMenuItems;

		}
	}

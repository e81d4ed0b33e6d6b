/*
 * Turns the server's settings map into a security-point provider and supplies wrappers that limit
 * access while offline. providerFromSettings reads the securityPoints entry; parseSecurityPoints
 * splits it on semicolons and maps each integer code to a HaikuSecurityPoint, always adding the
 * non-configurable points. The offline wrappers decorate an inner provider and downgrade Enabled
 * to Disabled for any item that is not offline capable. Each copy() copies the inner provider and
 * wraps the copy again, so the restriction survives copying. isAvailable and isEnabled give
 * null-tolerant yes/no answers over the three-state accessibility.
 */
package com.brivitra.haiku.communication.model;

import com.brivitra.util.Accessibility;
import com.brivitra.util.EnumUtil;
import com.brivitra.util.KeyedServerItem;
import com.brivitra.util.MenuAction;
import com.brivitra.util.OfflineCapable;
import com.brivitra.util.SecurityPoint;
import com.brivitra.util.SecurityPointProvider;
import com.brivitra.util.provider.CopyableMenuActionProvider;
import com.brivitra.util.provider.CopyableSecurityPointProvider;
import com.brivitra.util.provider.CopyableSettingsProvider;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

public class HaikuSecurityUtils {
	
	/**
	 * Answers only Enabled or Unavailable, never Disabled. Disabled comes only from an offline
	 * wrapper.
	 */
	public static class HaikuSecurityPointProvider implements CopyableSecurityPointProvider, Serializable {
		
		public static final String SECURITY_POINTS_SETTINGS_KEY = "securityPoints";
		
		public HaikuSecurityPointProvider(HashSet<SecurityPoint> securityPoints) {
			_securityPoints = securityPoints;
		}
		
		@Override
		public Accessibility getAccessibility(SecurityPoint securityPoint) {
			return (_securityPoints.contains(securityPoint) ? Accessibility.Enabled : Accessibility.Unavailable);
		}
		
		@Override
		public CopyableSecurityPointProvider copy() {
			// Builds a new HashSet so the copy and the original do not share one set.
			return new HaikuSecurityPointProvider(new HashSet<SecurityPoint>(_securityPoints));
		}
		
		private final HashSet<? extends SecurityPoint> _securityPoints;
	}
	
	public static class HaikuMenuActionProvider implements CopyableMenuActionProvider, Serializable {
		
		@Override
		public CopyableMenuActionProvider copy() {
			return new HaikuMenuActionProvider();
		}
		
		@Override
		public Accessibility getAccessibility(MenuAction menuAction) {
			return (_menuActions.contains(menuAction) ? Accessibility.Enabled : Accessibility.Unavailable);
		}
		
		
		/**
		 * Every HaikuMenuAction value is included, so each menu action is Enabled unless an
		 * offline wrapper downgrades it.
		 */
		private final HashSet<? extends MenuAction> _menuActions = new HashSet<HaikuMenuAction>(Arrays.asList(HaikuMenuAction.values()));
		
	}
	
	public static class OfflineSettingsProviderWrapper implements CopyableSettingsProvider, Serializable {
		
		public OfflineSettingsProviderWrapper(CopyableSettingsProvider innerProvider) {
			_innerProvider = innerProvider;
		}
		
		@Override
		public Accessibility getAccessibility(KeyedServerItem keyedServerItem) {
			return applyOfflineRestriction(keyedServerItem, _innerProvider.getAccessibility(keyedServerItem));
		}
		
		@Override
		public void updateFeatures(Map<String, String> stringsNamesToValues) {
			// Updates pass straight through; the offline rule is applied only when accessibility
			// is read.
			_innerProvider.updateFeatures(stringsNamesToValues);
		}
		
		@Override
		public CopyableSettingsProvider copy() {
			// Copies the inner provider and wraps the result again, so the copy keeps the offline
			// restriction.
			return new OfflineSettingsProviderWrapper((CopyableSettingsProvider) _innerProvider.copy());
		}
		
		private final CopyableSettingsProvider _innerProvider;
		
	}
	
	public static class OfflineSecurityPointWrapper implements CopyableSecurityPointProvider, Serializable {
		
		public OfflineSecurityPointWrapper(CopyableSecurityPointProvider innerProvider) {
			_innerProvider = innerProvider;
		}
		
		@Override
		public Accessibility getAccessibility(SecurityPoint securityPoint) {
			return applyOfflineRestriction(securityPoint, _innerProvider.getAccessibility(securityPoint));
		}
		
		@Override
		public CopyableSecurityPointProvider copy() {
			return new OfflineSecurityPointWrapper((CopyableSecurityPointProvider) _innerProvider.copy());
		}
		
		private final CopyableSecurityPointProvider _innerProvider;
		
	}
	
	public static class OfflineMenuActionWrapper implements CopyableMenuActionProvider, Serializable {
		
		public OfflineMenuActionWrapper(CopyableMenuActionProvider innerProvider) {
			_innerProvider = innerProvider;
		}
		
		@Override
		public Accessibility getAccessibility(MenuAction menuAction) {
			return applyOfflineRestriction(menuAction, _innerProvider.getAccessibility(menuAction));
		}
		
		@Override
		public CopyableMenuActionProvider copy() {
			return new OfflineMenuActionWrapper((CopyableMenuActionProvider) _innerProvider.copy());
		}
		
		private final CopyableMenuActionProvider _innerProvider;
		
	}
	
	/**
	 * Enabled and Disabled both count as available; a null provider counts as unavailable.
	 */
	public static boolean isAvailable(SecurityPointProvider securityPointProvider, SecurityPoint securityPoint) {
		return (securityPointProvider != null && securityPointProvider.getAccessibility(securityPoint) != Accessibility.Unavailable);
	}
	
	/**
	 * Only Enabled counts. For example, Results is not offline capable, so behind an offline
	 * wrapper it is available but not enabled.
	 */
	public static boolean isEnabled(SecurityPointProvider securityPointProvider, SecurityPoint securityPoint) {
		return (securityPointProvider != null && securityPointProvider.getAccessibility(securityPoint) == Accessibility.Enabled);
	}
	
	public static HaikuSecurityPointProvider providerFromSettings(Map<String, String> settings) {
		// A null map or a missing key gives a null provider rather than an empty one. The helpers
		// above then report every point unavailable, the non-configurable points included.
		if (settings == null || !settings.containsKey(HaikuSecurityPointProvider.SECURITY_POINTS_SETTINGS_KEY))
			return null;
		
		String securityPoints = settings.get(HaikuSecurityPointProvider.SECURITY_POINTS_SETTINGS_KEY);
		HashSet<SecurityPoint> parsedPoints = parseSecurityPoints(securityPoints);
		return new HaikuSecurityPointProvider(parsedPoints);
	}
	
	private static HashSet<SecurityPoint> parseSecurityPoints(String securityPoints) {
		HashSet<SecurityPoint> result = new HashSet<SecurityPoint>();
		
		// Added first, so an empty or blank setting still grants the non-configurable points.
		result.addAll(HaikuSecurityPoint.NON_CONFIGURABLE);
		
		if (securityPoints == null || securityPoints.trim().isEmpty())
			return result;

		// "1;4;;27" splits into "1", "4", "" and "27". The empty piece is skipped, giving
		// PatientList, Snapshot and MAR plus VoipDialer.
		String[] allSecurityPoints = securityPoints.split(Character.toString(';'));
		for (String securityPointString : allSecurityPoints) {
			if (securityPointString == null || securityPointString.trim().isEmpty())
			{
				continue;
			}
				
			// Integer.parseInt does not trim, so a padded entry such as " 4" or a non-numeric
			// entry throws NumberFormatException out of providerFromSettings. When the lookup
			// yields null, the entry is dropped.
			HaikuSecurityPoint securityPoint = EnumUtil.findByValueOrDefault(HaikuSecurityPoint.class, Integer.parseInt(securityPointString), null);
			if (securityPoint != null)
				result.add(securityPoint);
		}
		
		return result;
	}
	
	// Items that are enabled but cannot work offline are reported as disabled
	private static <T extends OfflineCapable> Accessibility applyOfflineRestriction(T item, Accessibility accessibility) {
		// Unavailable and Disabled pass through unchanged. For example, Enabled Snapshot stays
		// Enabled, while Enabled Results becomes Disabled.
		if (accessibility == Accessibility.Enabled && !item.isOfflineCapable())
			return Accessibility.Disabled;
		return accessibility;
	}
}

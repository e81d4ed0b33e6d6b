/*
 * Lists the server-side features the client can check, each keyed by a string the server
 * recognises and optionally tied to a minimum server version. The offline set is empty, so no
 * feature here reports itself as usable offline.
 */
package com.brivitra.haiku.communication.model;

import com.brivitra.util.KeyedServerItem;

import java.util.Collections;
import java.util.Set;

public enum HaikuFeature implements KeyedServerItem {
	
	RoverFlowsheetsSTEF("ROVER_FLOWSHEETS_STEF"),
	AnesthesiaMobileFeature("AN_MOBILE", "8.4"),
	EpicEarthFeature("HKU_EPICEARTH_VIEW"),
	HPIntervalFeature("OR_CLINICAL_INTEGRATION_INTERVAL_HP_HKU_CTO", "8.4"),
	RoverWoundImageLinkingFeature("ROVER_WOUND_IMAGE_LINKING", "8.4"),
	WhatsNewFeature("HKU_WHATS_NEW", "8.4"),
	EDMyNoteFeature("EDMYNOTE"),
	UserAvailabilitySettings("UC_AVAILABILITY_STATUSES"),
	RoverFlowsheetsCascading("ROVER_FLOWSHEETS_CASCADING"),
	SecureChatHighPriorityMessages("UC_HIGH_PRIORITY_MESSAGES"),
	EDTriageFeature("EDTRIAGE"),
	RoverEnhancedAckOrders("ROVER_ENHANCED_ACKNOWLEDGE_ORDERS"),
	CustomColumn("HKU_PATIENTLIST_CUSTOMCOLUMN")
	;
	
	/**
	 * Because this set is empty, isOfflineCapable returns false for every constant. An offline
	 * wrapper therefore turns any Enabled feature into Disabled.
	 */
	private static final Set<? extends KeyedServerItem> OFFLINE_CAPABLE_FEATURES = Collections.emptySet();
	
	/**
	 * Features declared with only a key get a null minimum server version.
	 */
	private HaikuFeature(String key) {
		this(key, null);
	}
	
	private HaikuFeature(String key, String serverVersion) {
		_key = key;
		_serverVersion = serverVersion;
	}
	
	@Override
	public String getKey() {
		return _key;
	}

	@Override
	public String getMinimumServerVersion() {
		return _serverVersion;
	}
	
	@Override
	public boolean isOfflineCapable() {
		return OFFLINE_CAPABLE_FEATURES.contains(this);
	}

	private final String _key;
	private final String _serverVersion;
	
}

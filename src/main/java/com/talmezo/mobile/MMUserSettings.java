/*
 * Wraps a user manager for one author and keeps edits to replacement rules and properties that
 * have not been saved yet. update() refreshes the settings cache, takes the effective settings,
 * and replays pending rule additions, removals and property values onto them, so local edits
 * survive a reload. saveSettings() persists the current settings and empties all three pending
 * collections. The constructor calls update(), so settings are loaded at creation unless that load
 * fails or returns null. In that case, methods that use mUserSettings log the error or skip the
 * work.
 */
package com.talmezo.mobile;

import com.talmezo.cds.cdslib.AuthorSet;
import com.talmezo.cds.cdslib.UserAccount;
import com.talmezo.cds.interactive.AsyncRecognizerFactory;
import com.talmezo.cds.interactive.IUserManager;
import com.talmezo.cds.interactive.IUserSettings;
import com.talmezo.cds.interactive.ReplacementRule;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Holds the author's settings and tracks replacement rule and property edits not yet saved, so
 * that update() can replay them onto freshly loaded settings.
 */
class MMUserSettings {

	/**
	 * Used as the key for refreshing and reading the settings cache in update().
	 */
	String mAuthorOid = null;
	String mFDLogin = null;


	MMServerConnection mServerConnection = null;
	IUserManager mUserManager = null;
	IUserSettings mUserSettings = null;
	
	UserAccount mUserAccount = null; 
	
	/**
	 * Pending additions keyed by spoken text, removed spoken texts, and pending property values.
	 * The edit methods fill them, update() replays them, and saveSettings() clears them.
	 */
	HashMap<String, String> nonePersistedAddReplacmenetRules = new HashMap<String, String>();
	ArrayList<String> nonePersistedRemovedReplacemenentRules = new ArrayList<String>();
	HashMap<String, String> nonePersistedProperties = new HashMap<String, String>();

	/// 
	// Constructor
	///
	MMUserSettings(MMServerConnection aServerConnection, String userOid, String userName) {
		mServerConnection = aServerConnection;
		mAuthorOid = userOid;
		mFDLogin = userName;
		mUserManager = AsyncRecognizerFactory.constructUserManager(MMInteractive.getInstance().mStorageManager, mServerConnection.serverConnection);
		// Sync with the server is switched on before the constructor's first update() call.
		mUserManager.setSyncSettingsWithServer(true);
		update();
	}

	/// 
	// Update user settings
	///
	void update() {
		try {
			// Refreshes the cache before reading. A null result keeps the previous settings and
			// leaves the pending edits untouched.
			mUserManager.updateUserSettingsCacheFor(mAuthorOid);
			IUserSettings rsSettings = mUserManager.getEffectiveSettings(mAuthorOid);
			if(rsSettings != null) {
				// The pending collections are copied and cleared before the replay.
				// addReplacementRule and deleteReplacementRule write back into these same
				// collections, and iterating them while doing so would modify them mid-iteration.
				HashMap<String, String> rulesToAddCurSession = new HashMap<String, String>(nonePersistedAddReplacmenetRules);
				ArrayList<String> rualesToRemoveCurSession = new ArrayList<String>(nonePersistedRemovedReplacemenentRules);
				nonePersistedAddReplacmenetRules.clear();
				nonePersistedRemovedReplacemenentRules.clear();
				mUserSettings =  rsSettings;
				for(Map.Entry<String, String> item : rulesToAddCurSession.entrySet()) {
					addReplacementRule(item.getKey(), item.getValue());
				}
				// Removals run after additions. A spoken text found in both copies would therefore
				// end up removed.
				for(int i = 0; i < rualesToRemoveCurSession.size(); i++) {
					deleteReplacementRule(rualesToRemoveCurSession.get(i));
				}
				// Properties are set directly rather than through setProperty, because setProperty
				// calls update() and would recurse.
				for(Map.Entry<String, String> item : nonePersistedProperties.entrySet()) {
					mUserSettings.setProperty(item.getKey(), item.getValue());
				}
			}
		} catch (Exception e) {
			MMMobile.logMessage("updateUserSettings failed: " + e.getMessage());
		}
	}

	/// 
	// List the replacement rules
	///
	Dictionary<String, String> listReplacementRules() {
		// Hashtable rejects null keys and values. A rule with a null text throws, and the catch
		// returns the rules gathered so far.
		Dictionary<String, String> replist = new Hashtable<String, String>();
		
		try {
			for(ReplacementRule item : mUserSettings.getReplacementRules()) {
				replist.put(item.getSourceText(), item.getTargetText());
			}
		} catch(Exception e) {
			MMMobile.logMessage(e.toString());
		}
		return replist;
	}
	
	/// 
	// Add a replacement rule
	///
	void addReplacementRule(String spokenText, String replacementText) {
        try {
        	// Deleting first turns the add into a replace. Matching is case-insensitive, so adding
        	// "Foo" after "foo" leaves only the new rule.
        	deleteReplacementRule(spokenText);
    		// The delete just above may have recorded this text as removed. Dropping it prevents
    		// update() from replaying the replace as a removal.
    		if(nonePersistedRemovedReplacemenentRules.contains(spokenText)) {
    			nonePersistedRemovedReplacemenentRules.remove(spokenText);
    		}
    		if(nonePersistedAddReplacmenetRules.containsKey(spokenText)) {
    			nonePersistedAddReplacmenetRules.remove(spokenText);
    		}
            mUserSettings.addReplacementRule(new ReplacementRule(spokenText, replacementText));
            nonePersistedAddReplacmenetRules.put(spokenText, replacementText);
        } catch (Exception e) {
           	MMMobile.logMessage(e.toString());
        }
	}

	/// 
	// Delete a replacement rule
	///
	void deleteReplacementRule(String spokenText) {
		if(nonePersistedAddReplacmenetRules.containsKey(spokenText)) {
			nonePersistedAddReplacmenetRules.remove(spokenText);
		}
        try {
			for(ReplacementRule curRule : mUserSettings.getReplacementRules()) {
				// Case-insensitive and first match only. The removed list records the text as
				// passed in, not the stored rule's casing.
				if( curRule.getSourceText().equalsIgnoreCase(spokenText)) {
					mUserSettings.removeReplacementRule(curRule);
					nonePersistedRemovedReplacemenentRules.add(spokenText);
					break;
				}
			}
        } catch (Exception e) {
        	MMMobile.logMessage(e.toString());
        }
	}

	/// 
	// Save the updated settings
	///
	void saveSettings() {
		try {
			if(null != mUserSettings) {
				String strClientInfo = AuthorSet.createClientInfo(MMMobile.getVersion(), "mmMobileSDK", "Android" , "");
				mUserManager.saveUserSettingsWithClientInfo(mUserSettings, strClientInfo);
			}
		} catch (Exception e) {
			MMMobile.logMessage(e.toString());
		}
		// Pending edits are cleared even if the save threw, so a failed save is never replayed by
		// a later update().
		nonePersistedAddReplacmenetRules.clear();
		nonePersistedRemovedReplacemenentRules.clear();
		nonePersistedProperties.clear();
	}

	/// 
	// Get the value for a user setting property
	///
	String getProperty(String propName) throws MMException {
		String result = null;
		
		if(mUserSettings != null) {
			try {
				// for strings, get the string value
				String[] propNames = mUserSettings.getPropertyNames();
				if( (propNames != null) ) {
					for(String name : propNames) {
						// Only string-typed properties are considered, and names are compared
						// case-insensitively. The last match wins. The result is null when nothing
						// matches or no settings are loaded.
						if( mUserSettings.getPropertyType(name) == IUserSettings.PropertyType.STRING_TYPE.getValue() ) {
							if(name.equalsIgnoreCase(propName))
								result = mUserSettings.getProperty(name);
						}
					}
				}

			} catch (Exception e) {
				MMMobile.logMessage("get AuthorSettings failed - " + e.getLocalizedMessage());
				throw new MMException("get AuthorSettings failed", e);
			}
		}
		
		return result;
	}

	/// 
	// Set the value for a user setting property
	///
	void setProperty(String key, String value) {
		// Reloads first, which also replays the pending edits. The new value then stays pending so
		// later updates reapply it until saveSettings().
		update();
		try {
			if(mUserSettings != null) {
				mUserSettings.setProperty(key, value);
				nonePersistedProperties.put(key, value);
			}
		} catch (Exception e) {
			MMMobile.logMessage(e.toString());
		}
	}
}

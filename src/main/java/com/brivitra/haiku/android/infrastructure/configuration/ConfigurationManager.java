/*
 * Keeps the app-wide list of configuration trees and the preference-backed state around them.
 * getSharedInstance builds one instance lazily, and init scans app storage for ".econfig" files
 * while the node built from legacy settings is kept at index 0. Per-configuration NodeSettings
 * live in one XML string under the "configuration" preference. The active selection is a pair of
 * guid preferences, which getEnvironmentNode checks against the list and resets when they no
 * longer resolve.
 */
package com.brivitra.haiku.android.infrastructure.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.IGenericDataLoadCallback;

import java.io.File;
import java.util.ArrayList;

public class ConfigurationManager {
	
	private static ConfigurationManager singleton;
	/**
	 * The static field is assigned before init runs, so nodes that call getSharedInstance while
	 * init is loading files get this same partly built instance rather than a second one. A null
	 * context on the first call returns null.
	 */
	public static ConfigurationManager getSharedInstance(Context appContext) {
		if (singleton == null && appContext!= null) {
			singleton = new ConfigurationManager();
			singleton.init(appContext);
		}
		return singleton;
	}
	
	public ArrayList<ConfigurationNodeBase> configurations;
	/**
	 * configurations must exist before loadState and the file scan. The nodes returned by the scan
	 * are not kept here; a node enters the list only when its parse ends in save, which calls
	 * addConfiguration.
	 */
	private void init(Context appContext) {
		File configurationPath = appContext.getFilesDir();
		
		configurations = new ArrayList<ConfigurationNodeBase>();
		loadState(appContext);
	
		String[] files = configurationPath.list();
		for (String file: files) {
			if(file.endsWith(".econfig")) {
				ConfigurationNode.configurationWithFileAtPath(appContext, file);
			}
		}
	}
	
	/**
	 * Drops any null-guid entry at index 0 and inserts a fresh legacy node built from current
	 * preferences, so repeated calls leave at most one. Nothing is inserted when the settings
	 * yield no environment.
	 */
	public void loadState(Context appContext) {
		if (configurations.size()>0) {
			ConfigurationNode legacy = (ConfigurationNode)configurations.get(0);
			if (legacy.guid==null) {
				configurations.remove(0);
			}
		}
		
		ConfigurationNode legacy = ConfigurationNode.configurationWithLegacySettings(appContext);
		if (legacy!=null) {
			configurations.add(0, legacy);
		}		
	}
	
	public void handleConfigString(Context context, String config, IGenericDataLoadCallback callback) {
		ConfigurationNode.configurationWithConfigString(context, config, callback);
	}
	
	public NodeSettings getSettingsForConfig(Context context, String guid) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		NodeSettingsCollection settingsCol = new NodeSettingsCollection();
		settingsCol.initFromXML(prefs.getString("configuration", null));
		return settingsCol.getSettings(guid);
	}
		
	/**
	 * Read-modify-write of the whole settings XML: a null newNodeSettings removes the guid's
	 * entry, otherwise the entry is added. commit writes synchronously before returning.
	 */
	public void setSettingsForConfig(Context context, NodeSettings newNodeSettings, String guid) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		NodeSettingsCollection settingsCol = new NodeSettingsCollection();
		settingsCol.initFromXML(prefs.getString("configuration", null));
	
		if (newNodeSettings == null) {
			settingsCol.removeSettings(guid);
		} else {
			settingsCol.addSettings(newNodeSettings);
		}
		
		SharedPreferences.Editor editPrefs = prefs.edit();				
		editPrefs.putString("configuration", settingsCol.toXMLString());
		editPrefs.commit();		
	}
	
	/**
	 * A node without a guid is ignored. A different object with the same guid is removed first,
	 * then the node's downloaded file is copied to "<guid>.econfig" and the node is inserted.
	 */
	public void addConfiguration(Context context, ConfigurationNode config) {
		boolean addedNotification = true;
		
		String guid = config.guid; // maybe force guid here?
		if(guid != null) {
			ConfigurationNode existing = getConfiguration(guid);
			if (existing != null) { 
				if (existing != config) {
					addedNotification = false;
					configurations.remove(existing);
				}
			}		
			
			//write out the configuration, giving the file the same name as the guid
			String fileName = guid.concat(".econfig");
			config.saveTo(context,fileName);
			
			// Position rule, traced: with [legacy(null guid), "Alpha", "Beta"] and a new node
			// named "Beta", index becomes 1 at the legacy entry and 2 at the name match, so the
			// new node goes just before the old "Beta". With no name match it goes to 1 after a
			// legacy entry, else to 0.
			int index = 0;
			for (int i=0; i<configurations.size(); i++) {
				ConfigurationNode other = (ConfigurationNode)configurations.get(i);
				// make sure any nil environment configuration floats to the top
				if (other.guid == null) {
					index = 1;
				} else if(config.name.equals(other.name)) {
					index = i;
					break;
				}
			}
			configurations.add(index, config);
		}
	}
	
	/**
	 * Returns the first entry whose guid equals the argument; null-guid entries never match.
	 */
	private ConfigurationNode getConfiguration(String guid) {
		ConfigurationNode retVal = null;
		for (ConfigurationNodeBase node : configurations) {
			if(node.guid != null && node.guid.equals(guid)) {
				retVal = (ConfigurationNode)node;
				break;
			}
		}
		return retVal;
	}
	
	/**
	 * Acts only when this exact object is the registered one, so a copy with the same guid cannot
	 * delete the stored file, its saved settings or the live entry.
	 */
	public void removeConfiguration(Context appContext, ConfigurationNode config) {
		if (config.guid !=null) {
			ConfigurationNode node = getConfiguration(config.guid);
			if (node!=null && node == config) {
				appContext.deleteFile(config.guid.concat(".econfig"));
				setSettingsForConfig(appContext, null, config.guid);
				configurations.remove(config);
			}	
		}
	}
			
	/**
	 * Both guids are rewritten together whenever either differs, keeping the pair consistent.
	 */
	public void setActiveConfiguration(Context appContext, ConfigurationNode cNode, EnvironmentNode eNode) {
		if(getConfigurationGuid(appContext).equals(cNode.guid) == false || getEnvironmentGuid(appContext).equals(eNode.guid) == false) {
			setConfigurationGuid(appContext, cNode.guid);
			setEnvironmentGuid(appContext, eNode.guid);
		}
	}

	private String getEnvironmentGuid(Context appContext) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		return prefs.getString("environment_guid", "");
	}
	
	private void setEnvironmentGuid(Context appContext, String guid) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		SharedPreferences.Editor editPrefs = prefs.edit();				
		editPrefs.putString("environment_guid", guid);
		editPrefs.commit();				
	}
	
	private String getConfigurationGuid(Context appContext) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		return prefs.getString("configuration_guid", "");
	}
	
	private void setConfigurationGuid(Context appContext, String guid) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		SharedPreferences.Editor editPrefs = prefs.edit();				
		editPrefs.putString("configuration_guid", guid);
		editPrefs.commit();				
	}
	
	public String getEnvironmentURL(Context appContext) {
		EnvironmentNode env = getEnvironmentNode(appContext);		
		return env == null? null : env.address;
	}
	
	/**
	 * The no-environment case is tested first, so that message wins over "none selected" when the
	 * lookup also returned null.
	 */
	public String getEnvironmentName(Context appContext) {
		String retVal = null;		
		EnvironmentNode env = getEnvironmentNode(appContext);
		
		if(getEnvironmentCount() == 0) {
			retVal = appContext.getString(R.string.no_environments_configured);
		} else if(env == null) {
			retVal = appContext.getString(R.string.no_environment_selected);
		} else {
			retVal = env.name;
		}
		return retVal;
	}
	
	/**
	 * Missing preferences read as "", which counts as unset and goes straight to the fallback.
	 */
	private EnvironmentNode getEnvironmentNode(Context appContext) {
		EnvironmentNode retVal = null;
		boolean resetConfig = true;
		
		String confGuid = getConfigurationGuid(appContext);
		String envGuid = getEnvironmentGuid(appContext);
		
		if(confGuid.equals("") == false && envGuid.equals("") == false) {
			ConfigurationNode conf = getConfiguration(confGuid);
			if(conf != null) {
				retVal = (EnvironmentNode)conf.findChild(envGuid);
				if(retVal != null) {
					resetConfig = false;
				}
			}
		}
		
		// On any failed lookup the selection falls back to the first environment found depth-first
		// in the first configuration, normally the legacy node. If that configuration has no
		// environment, null is returned and the stored guids stay unchanged; with an empty list
		// both are cleared.
		if(resetConfig == true) {
			//reset the configuration
			if (configurations.size() > 0) {
				ConfigurationNode conf = (ConfigurationNode)configurations.get(0);
				retVal = conf.getAnyEnvironment();
				if (retVal != null) {
					setActiveConfiguration(appContext, conf, retVal);
				}
			} else {
				setConfigurationGuid(appContext, "");
				setEnvironmentGuid(appContext, "");
				retVal = null;
			}
		}
		
		return retVal;
	}
	
	/**
	 * Only environment nodes are counted, at any depth; groups add nothing themselves.
	 */
	public int getEnvironmentCount() {
		int retVal = 0;
		for (ConfigurationNodeBase node : configurations) {
			retVal = retVal + node.getEnvironmentCount();
		}
		return retVal; 
	}
	
}

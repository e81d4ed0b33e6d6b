/*
 * A leaf node carrying a server address, read from an Address element in the XML or built from
 * legacy connection preferences.
 */
package com.brivitra.haiku.android.infrastructure.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brivitra.haiku.android.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EnvironmentNode extends ConfigurationNodeBase {

	public String address;
	
	public String getNodeTitle() {
		return "Environment";
	}
	
	/**
	 * Address, when present, must come right after Description.
	 */
	@Override
	protected int readMoreXML(XmlPullParser reader, int type) throws XmlPullParserException, IOException {
		int retVal = super.readMoreXML(reader, type);
		
		if(reader.getName().equals("Address")) {
			address = reader.nextText();
			retVal = reader.nextTag();				
		}
		return retVal;
	}
	
	/**
	 * Null when the preferences name no server or give a malformed URL, so the legacy
	 * configuration has nothing to add.
	 */
	public static ConfigurationNodeBase environmentWithLegacySettings(Context context) {
		EnvironmentNode env = new EnvironmentNode();
		env.initWithLegacySettings(context);
		if(env.address == null) {
			env = null;
		}	
		return env;
	}
	
	private void initWithLegacySettings(Context context) {
		name = context.getString(R.string.custom_environment);
		description = context.getString(R.string.entered_in_the_settings_app);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		String server = prefs.getString("prefServer", null);
		if (server == null || server.length()==0) {
			address = null;
		} else {
			String path =  prefs.getString("prefPath", "").trim();
			if (path.length()>0) {
				path += "/";
			}
			path += "httplistener.ashx";
			
			String protocol;
			if (prefs.getBoolean("prefHTTPS", false)){
				protocol = "https";
			} else {
				protocol = "http";
			}
			
			try {
				address = new URL(protocol, server.trim() + "/", path).toString();
			} catch (MalformedURLException e) {
				address = null;
			}
		}
	}
}

/*
 * Ways a link can be opened, each tied to a fixed string code that getValue returns.
 */
package com.brivitra.haiku.android.integrations.command;

import com.brivitra.util.ValueHolder;

public enum IntegrationLaunchType implements ValueHolder<String>{
	External("0"),
	Internal("1"),
	ExternalBrowser("2"),
	ExternalApp("3"),
	OutOfAppBrowser("4");
	
	final String _type;
	
	IntegrationLaunchType(final String type){
		_type = type;
	}

	@Override
	public String getValue() {
		return _type;
	}
}

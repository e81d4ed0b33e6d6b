/*
 * TabHost that ignores setCurrentTab while tab changes are disabled, which lets callers lock the
 * selected tab. Changes are enabled by default.
 */
package com.brivitra.haiku.android.infrastructure.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

public class EpicTabHost extends TabHost {
	
	private boolean currentTabChangeEnabled = true;

	public EpicTabHost(Context context) {
		super(context);
	}

	public EpicTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setCurrentTabChangeEnabled(boolean enabled) {
		currentTabChangeEnabled = enabled;	
	}
	
	public boolean getCurrentTabChangeEnabled() {
		return currentTabChangeEnabled;
	}
	
	@Override
	public void setCurrentTab(int index) {
		// While disabled, the request is dropped silently rather than queued.
		if(currentTabChangeEnabled) {
			super.setCurrentTab(index);	
		} 
	}
}

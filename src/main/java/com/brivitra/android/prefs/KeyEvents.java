package com.brivitra.android.prefs;

import android.view.KeyEvent;

public final class KeyEvents {
	// Checks if the key event was an enter key up or if no event is present.
	public final static boolean isNullOrEnterUp(KeyEvent event) {
		// A null event counts as confirmation; an enter key down returns false.
		boolean nullEvent = event == null;
		boolean isEnterUp = event != null && event.getAction() == KeyEvent.ACTION_UP &&
				event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
		return nullEvent || isEnterUp;
	}
}

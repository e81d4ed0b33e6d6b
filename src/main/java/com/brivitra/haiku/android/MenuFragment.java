package com.brivitra.haiku.android;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A marker annotation for navigation menu content fragments.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface MenuFragment {
	
}

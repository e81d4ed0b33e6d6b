/*
 * Declares a memberless annotation; lacking @Retention, it defaults to class-file retention.
 */
package com.brivitra.haiku.android;

public @interface ApplicationOverride {
}

/*
 * Runtime annotation naming a record class; RecordDefinition logs when a class lacks it.
 */
package com.brivitra.communication.serialization;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(value = RetentionPolicy.RUNTIME)
public @interface RecordClass {
	String name();
}

package com.brivitra.switchboard.resources.annotation;

import com.brivitra.switchboard.Entity;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is used to mark a resource with the amount of time it should be allowed to live in the cache without
 * being referenced or refreshed.
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface PurgeAfter {

	/**
	 * Amount of time in seconds after which the resource should become eligible for purging without being referenced.
	 */
	public double value();

	public static class Static {

		public static <E extends Entity> double get(Class<E> entityClass, double defaultValue) {
			PurgeAfter annotation = entityClass.getAnnotation(PurgeAfter.class);
			return annotation == null ? defaultValue : annotation.value();
		}

	}

}

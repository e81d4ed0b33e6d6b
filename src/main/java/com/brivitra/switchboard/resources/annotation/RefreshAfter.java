package com.brivitra.switchboard.resources.annotation;

import com.brivitra.switchboard.Entity;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is used to mark a resource with the amount of time after which it should be refreshed in the cache.
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface RefreshAfter {

	/**
	 * Amount of time in seconds after which the resource should become eligible for refreshing without being
	 * referenced.
	 */
	public double value();

	public static class Static {

		public static <E extends Entity> double get(Class<E> entityClass, double defaultValue) {
			RefreshAfter annotation = entityClass.getAnnotation(RefreshAfter.class);
			return annotation == null ? defaultValue : annotation.value();
		}

	}

}

package com.brivitra.switchboard.resources.annotation;

import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.messaging.controllers.Controller;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is used to mark a resource controller with its identifier type, ie. an {@link Identifier} for which
 * it handles {@link com.brivitra.switchboard.Entity}s.
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface IdentifierType {
	
	public Class<? extends Identifier> value();
	
	public static class Static {
		
		@SuppressWarnings("unchecked")
		public static Class<? extends Identifier> get(Class<? extends Controller<?, ?>> controllerClass) {
			IdentifierType annotation = controllerClass.getAnnotation(IdentifierType.class);
			return annotation == null ? null : annotation.value();
		}
		
	}
	
}

package com.brivitra.switchboard.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Target;

/**
 * Marks a type as an entity.
 */
@Documented
@Inherited
@Target(ElementType.TYPE)
public @interface EntityAnnotation {
}

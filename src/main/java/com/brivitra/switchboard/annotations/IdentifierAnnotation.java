package com.brivitra.switchboard.annotations;

import com.brivitra.switchboard.EntityType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Target;

/**
 * Annotates the {@link com.brivitra.switchboard.EntityType family} of a type.
 * <p>
 * Types without an explicit family default to {@link com.brivitra.switchboard.EntityType#Resource Resource}.
 */
@Documented
@Inherited
@Target(ElementType.TYPE)
public @interface IdentifierAnnotation {
    /**
     * Omitting the value leaves the family as Resource. No retention is declared, so default CLASS
     * retention keeps it out of runtime reflection.
     */
    EntityType value() default EntityType.Resource;
}

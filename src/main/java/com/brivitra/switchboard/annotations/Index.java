package com.brivitra.switchboard.annotations;

import com.brivitra.switchboard.IndexType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes how to index a field for fast retrievals.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Index {
    /**
     * Required: there is no default, so every use must name an IndexType.
     */
    IndexType value();
}

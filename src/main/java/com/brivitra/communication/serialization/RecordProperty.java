package com.brivitra.communication.serialization;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This annotation specifies information about a property used in the comms layer. 
 */
@Documented
@Retention(value = RetentionPolicy.RUNTIME)
public @interface RecordProperty {
    /**
     * Allows a property with a different name on the server. Ignored if local == true.
     */
    String transportName() default "";
    /**
     * Allows a property that is ONLY held locally and is not passed over the transportLayer
     */
    boolean local() default false;
}

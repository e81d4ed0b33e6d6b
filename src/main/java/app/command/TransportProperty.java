/*
 * Annotation kept at runtime on methods and fields so reflection can read its transport name and
 * three boolean flags, all of which are optional.
 */
package app.command;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface TransportProperty
{
    String transportName() default "";

    boolean useAlternateKeyType() default false;

    boolean local() default false;

    boolean isDefaultProperty() default false;
}

/*
 * Annotation kept at runtime on types, carrying an optional transport name that reflection can
 * read.
 */
package app.command;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface TransportService
{
    String transportName() default "";
}

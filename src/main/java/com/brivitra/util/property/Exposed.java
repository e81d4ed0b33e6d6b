/*
 * Marks a class whose properties are read from its fields instead of from accessor methods; the
 * annotation is kept at runtime so reflection can find it.
 */
package com.brivitra.util.property;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Exposed {

    int value() default 1;
    
    public static class ExposedUtil {

        static boolean isExposed(Class<?> cls) {
            Exposed exposed = cls.getAnnotation(Exposed.class);
            if (exposed == null) return false;
            // Any other value, such as @Exposed(0), leaves the class on the method-based path.
            return exposed.value() == 1;
        }
    }
}

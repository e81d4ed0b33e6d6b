// Stand-in for the speech SDK's binding-generator annotation: marks native wrapper classes.
package com.jalmevan.xcalibur.pinvoke;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Pinvoke {
    boolean isStatic() default false;

    boolean notGetterSetter() default false;
}

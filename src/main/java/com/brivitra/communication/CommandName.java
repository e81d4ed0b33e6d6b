/*
 * Method annotation carrying a command name, kept at runtime so reflection can read it.
 */
package com.brivitra.communication;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CommandName
{
    String name();
}

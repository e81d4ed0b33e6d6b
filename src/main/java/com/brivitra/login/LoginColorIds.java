/*
 * Holds two integer constants, both assigned once in a static initializer.
 */
package com.brivitra.login;

public final class LoginColorIds {
    public static final int FIRST_COLOR;
    public static final int SECOND_COLOR;

    static {
        FIRST_COLOR = 2131099908;
        SECOND_COLOR = 2131100625;
    }
}

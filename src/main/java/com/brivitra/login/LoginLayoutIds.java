/*
 * Holds three integer constants, all assigned once in a static initializer.
 */
package com.brivitra.login;

public final class LoginLayoutIds {
    public static final int FIRST_LAYOUT;
    public static final int SECOND_LAYOUT;
    public static final int THIRD_LAYOUT;

    static {
        FIRST_LAYOUT = 2131558504;
        SECOND_LAYOUT = 2131558713;
        THIRD_LAYOUT = 2131558721;
    }
}

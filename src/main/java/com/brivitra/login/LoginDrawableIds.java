/*
 * Holds one integer constant, assigned in a static initializer.
 */
package com.brivitra.login;

public final class LoginDrawableIds {
    public static final int DRAWABLE;

    static {
        DRAWABLE = 2131231335;
    }
}

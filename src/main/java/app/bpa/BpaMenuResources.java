/*
 * Holds the menu resource id inflated for the advisory fragment's options menu.
 */
package app.bpa;

public final class BpaMenuResources
{
    public static final int menuResId;

    static
    {
        menuResId = 2131623941;
    }
}

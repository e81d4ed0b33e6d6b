/*
 * Menu resource identifiers as constants; SectionListFragment inflates menuResource into its
 * options menu.
 */
package app.clinical.reviewlist;

public final class MenuIds {
    public static final int menuResource;
    public static final int menuSecondary;
    public static final int menuTertiary;

    static {
        menuResource = 2131623946;
        menuSecondary = 2131624009;
        menuTertiary = 2131624011;
    }
}

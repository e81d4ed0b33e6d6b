package com.brivitra.clinical.controls.ViewPager;

/**
 * Supplies the per-tab indicator state shown by {@link ViewPagerTabBar}.
 */
public interface TabStateProvider {

    /**
     * Both are asked for each page index from 0 to the adapter's count minus 1.
     */
    boolean hasMeds(int position);
    boolean hasNotifications(int position);

}

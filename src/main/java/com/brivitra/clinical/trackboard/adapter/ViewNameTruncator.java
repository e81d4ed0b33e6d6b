/*
 * Keeps names of up to 20 characters as they are; longer names become the first 8 characters,
 * "..." and the last 9, which is exactly 20 characters.
 */
package com.brivitra.clinical.trackboard.adapter;

/**
 * Truncates long trackboard names.
 */
public final class ViewNameTruncator {
    public static final ViewNameTruncator instance = new ViewNameTruncator();

    private ViewNameTruncator() {}

    public final String truncateViewName(String viewName) {
        if (viewName.length() <= 20) {
            return viewName;
        }

        String result = viewName.substring(0, 8);
        result += "...";
        result += viewName.substring(viewName.length() - 9, viewName.length());

        return result;
    }
}

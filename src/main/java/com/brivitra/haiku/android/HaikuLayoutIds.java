/*
 * Names the interactions app bar layout id from the R class.
 */
package com.brivitra.haiku.android;

/**
 * Resource ids (layout).
 */
public final class HaikuLayoutIds
{
    public static final int interactionsAppBar = R.layout.interactions_app_bar;
}

/*
 * Holds layout resource ids inflated by the tag-link activity's dialog.
 */
package app.nfc;

// Layout resource ids.
public final class LayoutIds {
  public static final int dialogLayout = 2131558941;
  public static final int titleLayout = 2131558942;
}

/*
 * Holds a list of MMHelpEntry objects with append, count and indexed read. The constructors start
 * the list empty, with one entry, or with an array's entries in order.
 */
package com.talmezo.mobile;

import java.util.ArrayList;
import java.util.Arrays;

/************************************************************************************************************************
' MMHelp object: holds a list of MMHelpEntry items
************************************************************************************************************************/
public class MMHelp {

  public MMHelp() {
    helpItems = new ArrayList();
  }

  public void addEntry(MMHelpEntry entry) {
    helpItems.add(entry);
  }

  public int count() {
    return helpItems.size();
  }

  public MMHelpEntry entryAt(int position) {
    // The cast is needed because the list is raw. A position outside 0 to count() - 1 makes
    // ArrayList.get throw IndexOutOfBoundsException.
    return (MMHelpEntry)helpItems.get(position);
  }

  public MMHelp( MMHelpEntry entry) {
    helpItems = new ArrayList();
    helpItems.add(entry);
  }

  public MMHelp(MMHelpEntry[] hi)
  {
    helpItems = new ArrayList();
    helpItems.addAll(Arrays.asList(hi));
  }

  // Member Vars
  ArrayList helpItems;
}

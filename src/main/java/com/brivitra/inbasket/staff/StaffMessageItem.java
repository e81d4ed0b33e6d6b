/*
 * Staff-list item contract that adds action flags, preview text and sender name to the base
 * message; StaffMessage and StaffMessageSummaryImpl implement it.
 */
package com.brivitra.inbasket.staff;

import com.brivitra.inbasket.model.InBasketMessage;

public abstract interface StaffMessageItem
  extends InBasketMessage
{
  @Deprecated
  public abstract String getActionFlags();
  
  public abstract String getMessagePreview();
  
  public abstract String getSenderName();
}

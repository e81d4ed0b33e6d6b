/*
 * A contract for rows in a mixed list, where each item reports its ViewType ordinal as its view
 * type.
 */
package com.brivitra.patientmanagement.listitem;

public abstract interface ListItem
{
  public abstract int getViewType();
  
  public static enum ViewType
  {
    /**
     * Adapters use these ordinals directly, so ENCOUNTER is 0 and HEADER is 1.
     */
    ENCOUNTER,  HEADER;
    
    private ViewType() {}
  }
}

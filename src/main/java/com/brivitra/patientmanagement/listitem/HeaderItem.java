/*
 * A list item that holds a fixed header string and reports the HEADER ordinal as its view type, so
 * adapters give it the header row layout.
 */
package com.brivitra.patientmanagement.listitem;

public class HeaderItem
  implements ListItem
{
  private String text;
  
  public HeaderItem(String text)
  {
    this.text = text;
  }
  
  public String getText()
  {
    return this.text;
  }
  
  @Override
  public int getViewType()
  {
    return ListItem.ViewType.HEADER.ordinal();
  }
}
